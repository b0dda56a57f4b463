/*
 * Drives the settings screen under Robolectric, with each test seeding the user store as the
 * splash screen would and then building the activity through its whole lifecycle. Each test clicks
 * a row, the notification switch or the title, then checks three things: the intents the shadow
 * application recorded, the flags in the store, and what the snackbar or permission dialog shows.
 * Row taps go through tap, which moves the clock past the rows' tap guard before clicking and a
 * little after, so what the click started can be read. The notification tests check the switch and
 * the stored IS_NOTIFICATION flag together after each answer.
 */
package com.vallavo.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Switch
import android.widget.TextView
import app.preset.util.AppConstants
import com.onesignal.OneSignal
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.forgetFileProviderRoots
import com.vallavo.idleFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    /**
     * A getter, so each read goes to MyApplication.instance as it is at that moment rather than
     * when the test class was built.
     */
    private val store get() = MyApplication.instance.storeUserData
    /**
     * The shadow keeps every started activity; nextStartedActivity removes and returns the oldest
     * unread one, so each tap sees only what that tap started.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun storeWhatTheSplashStores() {
        // Set to 0 before every test so no value carries over from an earlier test.
        AppConstants.lastTimestamp = 0
        forgetFileProviderRoots()
        // The two URLs and the INSTA_ID value are what the first test later expects to find inside
        // the started intents.
        store.putString("ANDROID_DEVICE_TOKEN", "device-token")
        store.putString("PRIVACY_URL", "https://example.com/privacy")
        store.putString("PRO_PRIVACY_URL", "https://example.com/purchase-policy")
        store.putString("INSTA_ID", "example_presets")
    }

    /**
     * setup() runs create, start, resume and makes the activity visible; get() returns that
     * instance.
     */
    private fun open(): Activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    /** Taps a row as a user does (rows refuse taps closer than 700 ms) and returns what it started. */
    private fun tap(screen: Activity, id: Int): Intent? {
        // 800 ms is more than the 700 ms guard, so a tap straight after the previous one is still
        // accepted.
        idleFor(800)
        screen.findViewById<View>(id).performClick()
        // Lets whatever the click queued run before the started intent is read.
        idleFor(100)
        // Null when the tap started nothing, as the restore row does for a user without premium.
        return app.nextStartedActivity
    }

    private fun snackbarText(screen: Activity): String =
        screen.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString()

    @Test
    fun eachItemOpensItsScreenOrFiresItsIntent() {
        val settings = open()

        val language = tap(settings, R.id.settings_language)!!
        assertEquals(LanguagesActivity::class.java.name, language.component!!.className)
        // The language screen is started for a result, and the recorded request code must be 2015.
        assertEquals(2015, shadowOf(settings).nextStartedActivityForResult.requestCode)

        val rate = tap(settings, R.id.settings_rate)!!
        // Rating opens the store page for the package com.vallavo.
        assertEquals(Uri.parse("market://details?id=com.vallavo"), rate.data)

        val share = tap(settings, R.id.settings_share)!!
        // Share wraps an ACTION_SEND intent in a chooser, and the text it sends begins with
        // message_share.
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val shared = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith(settings.getString(R.string.message_share)))

        val privacy = tap(settings, R.id.settings_privacy)!!
        assertEquals(WebViewActivity::class.java.name, privacy.component!!.className)
        // The URL comes from PRIVACY_URL as seeded in setup, and the title comes from the privacy
        // policy string.
        assertEquals("https://example.com/privacy", privacy.getStringExtra("url"))
        assertEquals(settings.getString(R.string.title_privacy_policy), privacy.getStringExtra("title"))

        val proPrivacy = tap(settings, R.id.settings_pro_privacy)!!
        // The purchase policy row reads PRO_PRIVACY_URL instead.
        assertEquals("https://example.com/purchase-policy", proPrivacy.getStringExtra("url"))

        assertEquals(FeedbackActivity::class.java.name, tap(settings, R.id.settings_feedback)!!.component!!.className)
        assertEquals(HowToUseActivity::class.java.name, tap(settings, R.id.settings_how_to_use)!!.component!!.className)

        val instagram = tap(settings, R.id.settings_instagram)!!
        // The profile address is built from the INSTA_ID value seeded in setup.
        assertEquals(Uri.parse("https://www.instagram.com/_u/example_presets/"), instagram.data)

        // IS_PREMIUM_PURCHASED is never set here, so restore starts nothing and only shows the
        // failure snackbar.
        assertNull(tap(settings, R.id.settings_restore))
        assertEquals(settings.getString(R.string.settings_restore_fail), snackbarText(settings))

        tap(settings, R.id.settings_back)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun theNotificationSwitchAsksForThePermissionAndAGrantedAnswerTurnsItOn() {
        // Starts with notifications off so that the first click tries to turn them on.
        store.putBoolean("IS_NOTIFICATION", false)
        val settings = open()
        val switch = settings.findViewById<Switch>(R.id.notification_switch)

        // Android 13 and later: switching on without the permission asks for it.
        switch.performClick()
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(settings).lastRequestedPermission.requestedPermissions.toList())
        // Until the request is answered, the stored flag stays false.
        assertFalse(store.getBoolean("IS_NOTIFICATION"))
        answerPermission(settings, true)
        assertTrue(switch.isChecked)
        assertTrue(store.getBoolean("IS_NOTIFICATION"))

        // With the permission held the switch turns off and on without asking.
        val asked = shadowOf(settings).lastRequestedPermission
        switch.performClick()
        assertFalse(switch.isChecked)
        assertFalse(store.getBoolean("IS_NOTIFICATION"))
        // Turning off also disables OneSignal push, and turning back on enables it again.
        assertTrue(OneSignal.pushDisabled)
        switch.performClick()
        assertTrue(switch.isChecked)
        assertTrue(store.getBoolean("IS_NOTIFICATION"))
        assertFalse(OneSignal.pushDisabled)
        assertEquals(asked, shadowOf(settings).lastRequestedPermission)
    }

    @Test
    fun aDeniedAnswerTurnsItOffAndTheDialogOpensTheAppsDetailsOrCloses() {
        store.putBoolean("IS_NOTIFICATION", false)
        // Cast to reach permissionDialog and openedAppSettings.
        val settings = open() as SettingsActivity
        // The main screen, which opens settings, has set this.
        MyApplication.instance.context = settings
        val switch = settings.findViewById<Switch>(R.id.notification_switch)
        switch.performClick()
        answerPermission(settings, false)
        assertFalse(switch.isChecked)
        assertFalse(store.getBoolean("IS_NOTIFICATION"))
        // A denied answer leaves the switch off and shows the permission dialog.
        val dialog = settings.permissionDialog!!
        assertTrue(dialog.isShowing)

        dialog.findViewById<View>(R.id.settingsButton).performClick()
        val details = app.nextStartedActivity
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.action)
        // The settings button opens this app's details page, marks openedAppSettings, and closes
        // the dialog.
        assertEquals(Uri.parse("package:com.vallavo"), details.data)
        assertTrue(settings.openedAppSettings)
        assertFalse(dialog.isShowing)

        // A second denial shows the dialog again; its positive button only closes it.
        switch.performClick()
        answerPermission(settings, false)
        assertTrue(settings.permissionDialog!!.isShowing)
        settings.permissionDialog!!.findViewById<View>(R.id.positiveButton).performClick()
        assertFalse(settings.permissionDialog!!.isShowing)
    }

    @Test
    fun restoreAsksTheStoreOnlyForAPremiumUser() {
        // With the premium flag stored, restore reports success in the snackbar.
        store.putBoolean("IS_PREMIUM_PURCHASED", true)
        val settings = open()

        tap(settings, R.id.settings_restore)
        assertEquals(settings.getString(R.string.settings_restore_success), snackbarText(settings))
    }

    @Test
    fun theTenthTapOnTheTitleConsumesOwnedPurchasesAndNothingIsOwnedHere() {
        store.putBoolean("IS_PREMIUM_PURCHASED", true)
        val settings = open() as SettingsActivity
        // Tap ten starts the consume attempt and restarts the count at 0, so tap eleven leaves
        // skuIndex at 1.
        repeat(11) { settings.findViewById<View>(R.id.settings_title).performClick() }

        // The count starts again after the attempt; with nothing owned nothing is consumed.
        assertEquals(1, settings.skuIndex)
        assertTrue(store.getBoolean("IS_PREMIUM_PURCHASED"))
        // Nothing is owned, so the premium flag stays set and neither refresh broadcast is sent.
        assertTrue(app.broadcastIntents.none { it.action == "REFRESH_FRAGMENT" || it.action == "IS_PACK_PURCHASED" })
    }

    @Test
    fun shareAttachesTheImageItHasAndKeepsItsType() {
        val settings = open()
        // With no image saved, the shared intent is plain text.
        assertEquals("text/plain", tap(settings, R.id.settings_share)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)

        val media = File(settings.filesDir, "media").apply { mkdirs() }
        File(media, "share_image.png").writeBytes(byteArrayOf(1, 2, 3))
        val shared = tap(settings, R.id.settings_share)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("*/*", shared.type)
        assertEquals("content", shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.scheme)
    }
}
