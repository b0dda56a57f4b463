/*
 * Builds the settings screen. onCreate registers the notification-permission launcher, starts a
 * BillingHelper that onDestroy releases, and gives each row its own click listener. The
 * notification switch and the language label start from the stored user data. A language chosen
 * with request 2015 recreates the screen. The public fields carry state that the listeners and
 * PermissionResultHandler share with the activity.
 */
package com.vallavo.main

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.callbacks.PermissionResultHandler
import app.main.BaseAppActivity
import app.preset.billing.BillingHelper
import app.preset.listeners.HowToUseClickListener
import app.preset.listeners.LanguagePickClickListener
import app.preset.listeners.PrivacyPolicyClickListener
import app.preset.listeners.ProPrivacyPolicyClickListener
import app.preset.listeners.PurchaseRestoreClickListener
import app.preset.listeners.SettingsBackClickListener
import app.preset.listeners.SettingsFeedbackClick
import app.preset.listeners.SettingsInstaClick
import app.preset.listeners.SettingsRateAppClickListener
import app.preset.listeners.SettingsRestoreClick
import app.preset.listeners.SettingsShareAppClickListener
import app.preset.util.PreferenceStore
import app.ui2.ActionClickListener3
import app.ui2.MainClickListener
import com.vallavo.R

/**
 * The settings screen: notifications, language, rate, share, privacy policies, feedback, how to
 * use, restore purchases, the sale page and Instagram.
 */
class SettingsActivity : BaseAppActivity() {

    /** Taps counted by PurchaseRestoreClickListener (on the tenth it consumes owned purchases). */
    @JvmField
    var skuIndex = 0

    /**
     * Created and initialised in onCreate and released in onDestroy; it is null before onCreate.
     */
    @JvmField
    var billingProcessor: BillingHelper? = null

    /**
     * Must be registered during onCreate, because registerForActivityResult throws once the
     * activity is started.
     */
    lateinit var notificationPermissionLauncher: ActivityResultLauncher<String>

    /** The dialog that PermissionResultHandler shows when the permission is refused. */
    @JvmField
    var permissionDialog: Dialog? = null

    /** Set by OpenAppSettingsClickListener when it opens the app's details page. */
    @JvmField
    var openedAppSettings = false

    /**
     * Gives the listeners access to storeUserData.
     */
    fun getPreferenceStore(): PreferenceStore = storeUserData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // The grant or refusal goes to PermissionResultHandler.
        notificationPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission(), PermissionResultHandler(this))
        billingProcessor = BillingHelper(this)
        billingProcessor!!.initialize()

        findViewById<View>(R.id.settings_back).setOnClickListener(SettingsBackClickListener(this))
        // The title row is where PurchaseRestoreClickListener counts its taps in skuIndex.
        findViewById<View>(R.id.settings_title).setOnClickListener(PurchaseRestoreClickListener(this))
        val notificationSwitch = findViewById<Switch>(R.id.notification_switch)
        // The switch starts from the stored IS_NOTIFICATION value, and MainClickListener kind 2
        // receives its taps.
        notificationSwitch.isChecked = storeUserData.getBoolean("IS_NOTIFICATION")
        notificationSwitch.setOnClickListener(MainClickListener(2, this))
        // Shows the name stored under DEFAULT_LANGUAGE_NAME.
        findViewById<TextView>(R.id.settings_language_name).text = storeUserData.getString("DEFAULT_LANGUAGE_NAME")
        findViewById<View>(R.id.settings_language).setOnClickListener(LanguagePickClickListener(this))
        findViewById<View>(R.id.settings_rate).setOnClickListener(SettingsRateAppClickListener(this))
        findViewById<View>(R.id.settings_share).setOnClickListener(SettingsShareAppClickListener(this))
        findViewById<View>(R.id.settings_privacy).setOnClickListener(PrivacyPolicyClickListener(this))
        findViewById<View>(R.id.settings_pro_privacy).setOnClickListener(ProPrivacyPolicyClickListener(this))
        findViewById<View>(R.id.settings_feedback).setOnClickListener(SettingsFeedbackClick(this))
        findViewById<View>(R.id.settings_how_to_use).setOnClickListener(HowToUseClickListener(this))
        findViewById<View>(R.id.settings_restore).setOnClickListener(SettingsRestoreClick(this))
        findViewById<View>(R.id.settings_sale).setOnClickListener(ActionClickListener3(1, this))
        findViewById<View>(R.id.settings_instagram).setOnClickListener(SettingsInstaClick(this))
    }

    /** A language picked in LanguagesActivity (request 2015): the screen is built again in it. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on a successful result of the language request; any other request, or a
        // cancel, is ignored.
        if (requestCode == LANGUAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            // recreate() rebuilds the activity, so every view and text is created again.
            recreate()
        }
    }

    override fun onDestroy() {
        billingProcessor?.release()
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_CODE = 0
        const val LANGUAGE_REQUEST_CODE = 2015
    }
}
