/*
 * Shared base for the app's activities. It applies the stored language around creation and resume,
 * and keeps a coroutine scope whose job lives from onCreate to onDestroy. It also registers itself
 * as a weak NetworkListener with the ConnectivityNotifier singleton, and the first listener
 * registers the connectivity receiver. Subclasses set permissionCallback and request with
 * permissionRequestCode; a denial opens the settings dialog backed by AppSettingsClickListener and
 * DenyClickListener. Billing is released on every stop, and in-app review runs through
 * ReviewFlowListener using the manager field.
 */
package com.vallavo.base

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.app.LocaleManagerCompat
import androidx.core.os.LocaleListCompat
import app.network.callback.NetworkListener
import app.preset.util.PreferenceStore
import billing.BillingClient
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.onesignal.OneSignal
import com.vallavo.R
import com.vallavo.main.FeedbackActivity
import com.vallavo.main.LanguagesActivity
import com.vallavo.main.MainActivity
import com.vallavo.main.SettingsActivity
import com.vallavo.main.SplashActivity
import com.vallavo.main.WebViewActivity
import com.vallavo.model.LanguageItem
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import app.network.ConnectivityNotifier
import app.network.receiver.ConnectivityReceiver
import app.util.AppConstants
import app.preset.util.LocaleHelper

open class BaseActivity : AppCompatActivity(), CoroutineScope, NetworkListener {
    /**
     * Subclasses must request permissions with this code; only results carrying it reach
     * permissionCallback or the settings dialog, and all others go to super.
     */
    val permissionRequestCode = 111
    /**
     * AppSettingsClickListener starts the app details screen with this code, so the return arrives
     * in onActivityResult under 222.
     */
    val settingsRequestCode = 222

    interface PermissionCallback {
        fun onPermissionGranted()
        fun onPermissionDenied()
    }

    /**
     * Set before requesting. A grant is reported from onRequestPermissionsResult, and a denial
     * only when the dialog's negative button is pressed, so closing the dialog any other way
     * reports nothing.
     */
    var permissionCallback: PermissionCallback? = null
    /**
     * Null until createProgressDialog runs; each call replaces the reference with a new dialog.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * Assigned this in onCreate, so reading it earlier throws; the JvmName keeps its generated
     * getter from clashing with getActivity().
     */
    @get:JvmName("activityRef")
    lateinit var activity: AppCompatActivity
    /**
     * Notifier captured in onCreate; onDestroy uses it to remove this activity's listener entry.
     */
    private var lifecycleTracker: ConnectivityNotifier? = null
    private lateinit var storeUserData: PreferenceStore
    /**
     * Recomputed by initBilling; when false, billingClient is not created.
     */
    var isBillingAvailable = true
    var isEnabled = true
    var billingClient: BillingClient? = null
    /**
     * Created in onCreate and cancelled in onDestroy, so coroutines launched on this scope stop
     * with the activity.
     */
    lateinit var job: Job
    /**
     * Value stored under FIRST_TIME_MIGRATION once the language migration in onResume has run.
     */
    val statusDone = "STATUS_DONE"

    /**
     * Assigned by requestInAppReview and read by ReviewFlowListener.onComplete, so the review
     * request must go through that method.
     */
    lateinit var manager: ReviewManager

    /**
     * Main-thread dispatcher plus job; touching it before onCreate assigns job throws.
     */
    final override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    fun getActivity(): AppCompatActivity {
        return activity
    }


    fun getUserStore(): PreferenceStore {
        return storeUserData
    }

    /**
     * Creates and initializes a BillingClient only when some service resolves the Play billing
     * bind intent; any exception is printed and swallowed, leaving isBillingAvailable as it was.
     */
    fun initBilling(activity: AppCompatActivity, iBillingHandler: BillingClient.BillingHandler) {
        try {
            // Billing is only available when the Play Store billing service can be bound
            val packageManager = activity.packageManager
            val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
            intent.setPackage("com.android.vending")
            val list: List<ResolveInfo>? = packageManager.queryIntentServices(intent, 0)
            isBillingAvailable = list != null && list.size > 0
            if (isBillingAvailable) {
                billingClient = BillingClient(activity, iBillingHandler)
                billingClient?.initialize()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Strings come from MyApplication.instance.context, which onCreate and onResume point at the
     * current activity, so they follow its locale.
     */
    fun showSettingsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(MyApplication.instance.context?.getString(R.string.needs_permission_label))
        builder.setMessage(MyApplication.instance.context?.getString(R.string.this_app_needs_permission_to_use_this_feature_you_can_grant_them_in_app_settings))
        builder.setPositiveButton(
            MyApplication.instance.context?.getString(R.string.go_to_settings)
        , AppSettingsClickListener(this))
        builder.setNegativeButton(
            MyApplication.instance.context?.getString(R.string.cancel)
        , DenyClickListener(this))
        val dialog = builder.create()
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        // Buttons exist only after show(), so coloring must follow it; -1 and -2 are the positive
        // and negative button ids.
        dialog.getButton(-1).setTextColor(
            ContextCompat.getColor(
                getActivity(),
                R.color.colorAccent
            )
        )
        dialog.getButton(-2).setTextColor(
            ContextCompat.getColor(
                getActivity(),
                R.color.error400
            )
        )
    }

    /**
     * Builds the dialog but does not show it. Because it is not cancelable, the back key reaches
     * ProgressKeyListener, which dismisses it and consumes every key.
     */
    fun createProgressDialog(message: String?) {
        try {
            progressDialog = ProgressDialog(getActivity(), R.style.progress_dialog)
            progressDialog?.setMessage(message)
            progressDialog?.setCancelable(false)
            progressDialog?.setOnKeyListener(ProgressKeyListener(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs before onCreate so resources load in the stored language, read from default shared
     * preferences with the device language as fallback; a null base context throws.
     */
    final override fun attachBaseContext(newBase: Context?) {
        val lang = LocaleHelper.LANGUAGE_KEY
        val context = newBase!!
        val defaultLang = Locale.getDefault().language
        LocaleHelper.setAppLocale(context, PreferenceManager.getDefaultSharedPreferences(context).getString(lang, defaultLang))
        super.attachBaseContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Must come first: getActivity() and everything below it read this field.
        activity = this
        job = Job()
        storeUserData = PreferenceStore(getActivity())
        val myApplication = MyApplication.instance
        val context: Context = getActivity()
        LocaleHelper.setAppLocale(context, getUserStore().getString("DEFAULT_LANGUAGE"))
        // Points the application's context at this activity, which showSettingsDialog reads its
        // strings through.
        myApplication.context = context
        LocaleHelper.setAppLocale(getActivity(), getUserStore().getString("DEFAULT_LANGUAGE"))
        try {
            val mContext = getActivity()

            // Maps the concrete screen to an analytics name, e.g. a SettingsActivity reports
            // settings_screen; other subclasses get an empty name and skip the call.
            val screen_name = when (getActivity()) {
                is MainActivity -> "home_screen"
                is FeedbackActivity -> "feedback_form_screen"
                is LanguagesActivity -> "languages_screen"
                is SettingsActivity -> "settings_screen"
                is WebViewActivity -> "webview_screen"
                is SplashActivity -> "splash_screen"
                else -> ""
            }
            try {
                if (screen_name.length > 0) {
                    val mFirebaseAnalytics = MyApplication.instance.firebaseAnalytics
                    mFirebaseAnalytics?.setCurrentScreen(mContext, screen_name, null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Creation fails outright when the notifier singleton is not available.
        val tracker = ConnectivityNotifier.instance
                ?: throw IllegalStateException("Error in getting instance")
        lifecycleTracker = tracker
        val activeListeners = lifecycleTracker?.listeners
        // Held weakly so the notifier does not keep a destroyed activity in memory.
        activeListeners?.add(WeakReference(this))
        // The first listener registers the connectivity receiver, later ones get the current state
        if (activeListeners != null && activeListeners.size == 1) {
            val context = lifecycleTracker?.contextRef?.get()
            // The registered flag and a live context prevent a second registration or one against
            // a dead context.
            if (context != null && !lifecycleTracker!!.registered) {
                lifecycleTracker!!.receiver = ConnectivityReceiver()
                val i = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
                lifecycleTracker!!.receiver?.listener = WeakReference(tracker)
                context.registerReceiver(
                    lifecycleTracker!!.receiver,
                    i
                )
                lifecycleTracker!!.registered = true
            }
        } else {
            // Replays the notifier's current enabled flag and state so later activities start in
            // step.
            tracker.notifyEnabled(tracker.enabled)
            tracker.notifyState(tracker.state)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the first permission decides: requesting camera and microphone with camera granted
        // counts as granted. An empty permissions array, as from an interrupted request, does
        // nothing.
        when (requestCode) {
            permissionRequestCode -> {
                if (permissions.isNotEmpty()) {
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        permissionCallback?.onPermissionGranted()
                    } else {
                        showSettingsDialog()
                    }
                }
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * The review request completes asynchronously into ReviewFlowListener.onComplete, which
     * launches the flow with manager, so manager is set first.
     */
    fun requestInAppReview() {
        val context = applicationContext ?: this
        manager = ReviewManagerFactory.create(context)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener(ReviewFlowListener(this))
    }

    /**
     * Ignored here; not final, so subclasses may override it.
     */
    override fun onNetworkTypeChanged(networkType: Int) {

    }

    override fun onConnectivityChanged(newStatus: Boolean) {
        if (isEnabled != newStatus) {
            isEnabled = newStatus
        }
    }

    /**
     * No-op when no dialog exists or it is hidden; any exception is printed rather than thrown.
     */
    fun dismissProgress() {
        try {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun showProgressDialog(message: String?) {
        createProgressDialog(message)
        showProgressDialog()
    }

    fun showProgressDialog() {
        try {
            // Showing only a hidden dialog makes repeated calls harmless; a null dialog is
            // skipped.
            if (progressDialog != null && !progressDialog!!.isShowing) {
                progressDialog!!.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onResume() {
        super.onResume()
        // Every step below, including the locale refresh and notification migration, runs only on
        // API 33 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // One-time move of the stored language to the per-app locale setting
            if (getUserStore().getString("FIRST_TIME_MIGRATION") != statusDone) {
                val languageCode = getUserStore().getString("DEFAULT_LANGUAGE")
                // If no language is stored, the marker is not written and the move is retried on
                // the next resume.
                if (languageCode != null) {
                    val appLocale = LocaleListCompat.forLanguageTags(languageCode)
                    AppCompatDelegate.setApplicationLocales(appLocale)
                    getUserStore().putString("FIRST_TIME_MIGRATION", statusDone)
                }
            } else {
                // Language List
                val languageDataList = LanguageItem().getLangauges(this)
                // After migration the per-app locale is the source of truth, written back to
                // DEFAULT_LANGUAGE and its display name.
                var languageCode: String? = null
                var selectedLanguage: String? = null
                if (AppCompatDelegate.getApplicationLocales().isEmpty) {
                    // No app locale set: use the system locale if it is supported, else English
                    val localeList = LocaleManagerCompat.getSystemLocales(this)

                    // E.g. system locale fr-FR gives fr, which is kept when exactly one list entry
                    // has that code. No match, or a second match that resets languageItem, gives
                    // en.
                    languageCode = localeList.get(0)?.language
                    var isSupportedLanguage = false
                    var languageItem: LanguageItem? = null
                    for (data in languageDataList) {
                        if (data.languageCode == languageCode) {
                            if (isSupportedLanguage) {
                                languageItem = null
                                break
                            }
                            languageItem = data
                            isSupportedLanguage = true
                        }
                    }
                    if (languageItem == null) {
                        languageCode = "en"
                    }
                    selectedLanguage = languageCode
                } else {
                    // A per-app locale is used as is, even when the list lacks it, in which case
                    // DEFAULT_LANGUAGE_NAME keeps its previous value.
                    val locale = AppCompatDelegate.getApplicationLocales().get(0)
                    if (locale != null) {
                        languageCode = locale.language
                        selectedLanguage = languageCode
                    }
                }
                if (selectedLanguage != null) {
                    getUserStore().putString("DEFAULT_LANGUAGE", languageCode)

                    // Case-insensitive match; if several entries match, the last one's name is
                    // kept.
                    for (i in languageDataList.indices) {
                        if (getUserStore().getString("DEFAULT_LANGUAGE")!!.equals(languageDataList[i].languageCode, ignoreCase = true)) {
                            getUserStore().putString("DEFAULT_LANGUAGE_NAME", languageDataList[i].languageName)
                        }
                    }
                }
            }
            // Reapplies the possibly changed language and repoints the application context at this
            // activity.
            val myApplication = MyApplication.instance
            val context: Context = getActivity()
            LocaleHelper.setAppLocale(context, getUserStore().getString("DEFAULT_LANGUAGE"))
            myApplication.context = context
            LocaleHelper.setAppLocale(getActivity(), getUserStore().getString("DEFAULT_LANGUAGE"))
            val notificationMigration = "IS_NOTIFICATION_MIGRATE"
            if (!getUserStore().getBoolean(notificationMigration)) {
                // The flag is written before checking, so the migration runs once even if a later
                // step throws.
                getUserStore().putBoolean(notificationMigration, true)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(
                            this,
                            android.Manifest.permission.POST_NOTIFICATIONS
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        getUserStore().putBoolean("IS_NOTIFICATION", true)
                    } else {
                        getUserStore().putBoolean("IS_NOTIFICATION", false)
                    }
                    // Push is disabled exactly when the notification permission is not granted.
                    OneSignal.disablePush(!getUserStore().getBoolean("IS_NOTIFICATION"))
                } else {
                    getUserStore().putBoolean("IS_NOTIFICATION", true)
                }
            }
        }
    }

    override fun onDestroy() {
        AppConstants.launchCount = 0
        job.cancel(null)
        if (billingClient != null) billingClient?.release()
        // Walks the weak listener list, dropping entries whose activity was already collected, and
        // stops after removing this activity's own entry.
        lifecycleTracker?.let { tracker ->
            val listeners = tracker.listeners
            if (!listeners?.isEmpty()!!) {
                val iterator = listeners?.iterator()
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        val weakRef = iterator.next()
                        val activeListener: NetworkListener? = weakRef.get()
                        if (activeListener == null) {
                            weakRef.clear()
                            iterator.remove()
                            continue
                        }
                        if (activeListener == this) {
                            weakRef.clear()
                            iterator.remove()
                            break
                        }
                        if (listeners != null && listeners.size == 0) {
                            tracker.unregister()
                        }
                    }
                }
            }
        }
        super.onDestroy()
    }


    /**
     * Final: billing is released and nulled on every stop, so a screen that returns must call
     * initBilling again.
     */
    final override fun onStop() {
        try {
            if (billingClient != null) {
                billingClient!!.release()
                billingClient = null
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        super.onStop()
    }
   companion object {
        const val defaultCode = 0
    }
}
