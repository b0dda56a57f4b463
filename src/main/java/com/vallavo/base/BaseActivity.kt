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
import androidx.viewpager2.widget.d_2
import callback.ConnectivityListener
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewInfo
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
import receiver.ConnectivityReceiver
import app.util.AppConstants
import util.LocaleHelper

open class BaseActivity : AppCompatActivity(), CoroutineScope, ConnectivityListener {
    val permissionRequestCode = 111
    val settingsRequestCode = 222

    interface PermissionCallback {
        fun onPermissionGranted()
        fun onPermissionDenied()
    }

    var permissionCallback: PermissionCallback? = null
    var progressDialog: ProgressDialog? = null
    private lateinit var activity: AppCompatActivity
    private var lifecycleTracker: ConnectivityNotifier? = null
    private lateinit var storeUserData: d_2
    var isBillingAvailable = true
    var isEnabled = true
    private var billingClient: ja.k_2? = null
    lateinit var job: Job
    val statusDone = "STATUS_DONE"

    lateinit var manager: com.google.android.play.core.review.b_2

    final override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    fun getActivity(): AppCompatActivity {
        return activity
    }


    fun getUserStore(): d_2 {
        return storeUserData
    }

    fun initBilling(activity: AppCompatActivity, iBillingHandler: ja.k_2.i_2) {
        try {
            // Billing is only available when the Play Store billing service can be bound
            val packageManager = activity.packageManager
            val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
            intent.setPackage("com.android.vending")
            val list: List<ResolveInfo>? = packageManager.queryIntentServices(intent, 0)
            isBillingAvailable = list != null && list.size > 0
            if (isBillingAvailable) {
                billingClient = ja.k_2(activity, iBillingHandler)
                billingClient?.j()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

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
        dialog.getButton(-1).setTextColor(
            b0.a_2.d_2.a(
                getActivity(),
                R.color.colorAccent
            )
        )
        dialog.getButton(-2).setTextColor(
            b0.a_2.d_2.a(
                getActivity(),
                R.color.error400
            )
        )
    }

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

    final override fun attachBaseContext(newBase: Context?) {
        val lang = LocaleHelper.LANGUAGE_KEY
        val context = newBase!!
        val defaultLang = Locale.getDefault().language
        LocaleHelper.setLocale(context, PreferenceManager.getDefaultSharedPreferences(context).getString(lang, defaultLang))
        super.attachBaseContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        activity = this
        job = Job()
        storeUserData = d_2(getActivity())
        val myApplication = MyApplication.instance
        val context: Context = getActivity()
        LocaleHelper.setLocale(context, getUserStore().e("DEFAULT_LANGUAGE"))
        myApplication.context = context
        LocaleHelper.setLocale(getActivity(), getUserStore().e("DEFAULT_LANGUAGE"))
        try {
            val mContext = getActivity()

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
        val tracker = ConnectivityNotifier.instance
                ?: throw IllegalStateException("Error in getting instance")
        lifecycleTracker = tracker
        val activeListeners = lifecycleTracker?.listeners
        activeListeners?.add(WeakReference(this))
        // The first listener registers the connectivity receiver, later ones get the current state
        if (activeListeners != null && activeListeners.size == 1) {
            val context = lifecycleTracker?.contextRef?.get()
            if (context != null && !lifecycleTracker!!.registered) {
                lifecycleTracker!!.receiver = ConnectivityReceiver()
                val i = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
                lifecycleTracker!!.receiver?.notifierRef = WeakReference(tracker)
                context.registerReceiver(
                    lifecycleTracker!!.receiver,
                    i
                )
                lifecycleTracker!!.registered = true
            }
        } else {
            tracker.notifyEnabled(tracker.enabled)
            tracker.notifyState(tracker.state)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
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

    fun requestInAppReview() {
        val context = applicationContext ?: this
        manager = com.google.android.play.core.review.b_2(
            com.google.android.play.core.review.e_2(context)
        )
        val reviewService = manager.a
        val logger = com.google.android.play.core.review.e_2.c
        logger.d("requestInAppReview (%s)", reviewService.b)
        val playService = reviewService.a
        val request: f7.n<ReviewInfo>
        if (playService == null) {
            // Without the official Play Store the request fails right away
            logger.b("Play Store app is either not installed or not the official version")
            val exception = ReviewException(-1)
            request = f7.n()
            synchronized(request.a) {
                if (request.c) {
                    throw IllegalStateException("Task is already complete")
                }
                request.c = true
                request.e = exception
            }
            request.b.b(request)
        } else {
            val completionSource = f7.k_2<ReviewInfo>()
            playService.b(
                com.google.android.play.core.review.c_2(reviewService, completionSource, completionSource),
                completionSource
            )
            request = completionSource.a
        }
        request.a(ReviewFlowListener(this))
    }

    override fun onUpdateChecked() {

    }

    override fun onConnectionChanged(newStatus: Boolean) {
        if (isEnabled != newStatus) {
            isEnabled = newStatus
        }
    }

    fun dismissProgress() {
        try {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun showProgressDialog() {
        try {
            if (progressDialog != null && !progressDialog!!.isShowing) {
                progressDialog!!.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // One-time move of the stored language to the per-app locale setting
            if (getUserStore().e("FIRST_TIME_MIGRATION") != statusDone) {
                val languageCode = getUserStore().e("DEFAULT_LANGUAGE")
                if (languageCode != null) {
                    val appLocale = j0.f_2.a(languageCode)
                    AppCompatDelegate.setApplicationLocales(appLocale)
                    getUserStore().j("FIRST_TIME_MIGRATION", statusDone)
                }
            } else {
                // Language List
                val languageDataList = LanguageItem().getLangauges(this)
                var languageCode: String? = null
                var selectedLanguage: String? = null
                if (AppCompatDelegate.getApplicationLocales().a.isEmpty()) {
                    // No app locale set: use the system locale if it is supported, else English
                    var localeList = j0.f_2.b
                    if (j0.a_2.a()) {
                        getSystemService("locale")?.let {
                            localeList = j0.f_2(j0.h(a0.o_2.a(it)))
                        }
                    } else {
                        localeList = a0.n.a(applicationContext.resources.configuration)
                    }

                    languageCode = localeList.a.get(0)?.language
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
                    val locale = AppCompatDelegate.getApplicationLocales().a.get(0)
                    if (locale != null) {
                        languageCode = locale.language
                        selectedLanguage = languageCode
                    }
                }
                if (selectedLanguage != null) {
                    getUserStore().j("DEFAULT_LANGUAGE", languageCode)

                    for (i in languageDataList.indices) {
                        if (getUserStore().e("DEFAULT_LANGUAGE")!!.equals(languageDataList[i].languageCode, ignoreCase = true)) {
                            getUserStore().j("DEFAULT_LANGUAGE_NAME", languageDataList[i].languageName)
                        }
                    }
                }
            }
            val myApplication = MyApplication.instance
            val context: Context = getActivity()
            LocaleHelper.setLocale(context, getUserStore().e("DEFAULT_LANGUAGE"))
            myApplication.context = context
            LocaleHelper.setLocale(getActivity(), getUserStore().e("DEFAULT_LANGUAGE"))
            val notificationMigration = "IS_NOTIFICATION_MIGRATE"
            if (!getUserStore().a(notificationMigration)) {
                getUserStore().g(notificationMigration, true)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (b0.a_2.a(
                            this,
                            android.Manifest.permission.POST_NOTIFICATIONS
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        getUserStore().g("IS_NOTIFICATION", true)
                    } else {
                        getUserStore().g("IS_NOTIFICATION", false)
                    }
                    OneSignal.g(!getUserStore().a("IS_NOTIFICATION"))
                } else {
                    getUserStore().g("IS_NOTIFICATION", true)
                }
            }
        }
    }

    override fun onDestroy() {
        AppConstants.launchCount = 0
        job.cancel(null)
        if (billingClient != null) billingClient?.q()
        lifecycleTracker?.let { tracker ->
            val listeners = tracker.listeners
            if (!listeners?.isEmpty()!!) {
                val iterator = listeners?.iterator()
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        val weakRef = iterator.next()
                        val activeListener: ConnectivityListener? = weakRef.get()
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


    final override fun onStop() {
        try {
            if (billingClient != null) {
                billingClient!!.q()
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
