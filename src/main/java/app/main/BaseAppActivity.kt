/*
 * Gives subclass activities a shared set of tools: a main-thread coroutine scope tied to a Job, a
 * single progress dialog, a storage-permission request with a callback, locale setup, analytics
 * screen names, connectivity listening and an in-app review prompt. onCreate must run before the
 * other members are used, because it sets activity, job and storeUserData, which the dialog,
 * storage and scope code read. onCreate also adds this activity as a weak listener on the shared
 * NetworkMonitor, and onDestroy removes it again. Permission results for requestCode come back
 * through onRequestPermissionsResult, which calls the stored PermissionCallback or shows a dialog
 * that leads the user to grant the permission.
 */
package app.main

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.preference.PreferenceManager
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.vallavo.R.color
import com.vallavo.R.string
import com.vallavo.R.style
import com.vallavo.base.MyApplication
import com.vallavo.main.FeedbackActivity
import com.vallavo.main.LanguagesActivity
import com.vallavo.main.MainActivity
import com.vallavo.main.SettingsActivity
import com.vallavo.main.SplashActivity
import com.vallavo.main.WebViewActivity
import app.network.callback.NetworkListener
import app.network.monitor.NetworkMonitor
import app.network.receiver.ConnectivityReceiver
import app.preset.util.LocaleHelper
import app.preset.util.PreferenceStore
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * As a CoroutineScope, any coroutine launched from a subclass runs on the main thread and is
 * cancelled with the job in onDestroy; NetworkListener receives the monitor's connectivity
 * callbacks.
 */
open class BaseAppActivity : AppCompatActivity(), CoroutineScope,
    NetworkListener {

    /**
     * Set to this in onCreate and used as the Context for dialogs, permission checks and colors,
     * so reading it before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var activity: AppCompatActivity

    /**
     * Passed to requestPermissions; onRequestPermissionsResult handles only results carrying this
     * value and hands the rest to super.
     */
    private var requestCode: Int = 111

    private val fixedRequestCode: Int = 222

    /**
     * Holds the delegate from the latest requestStoragePermission call, so a later call replaces
     * it and only that caller hears the result.
     */
    private var permissionCallback: PermissionCallback? = null

    /**
     * Built in onCreate; DEFAULT_LANGUAGE and STORAGE_PATH are read through it.
     */
    lateinit var storeUserData: PreferenceStore

    /**
     * Holds at most one dialog, because createProgressDialog dismisses the old one before it
     * builds a new one.
     */
    @JvmField
    var progressDialog: ProgressDialog? = null

    /**
     * Created in onCreate and cancelled in onDestroy; every coroutine launched in this scope is
     * its child, so a single cancel stops them all.
     */
    lateinit var job: Job

    /**
     * Evaluated on each access, so it throws if read before onCreate has set job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private val coroutineErrorHandler = CoroutineExceptionHandler { _, _ ->

    }

    companion object {
        /**
         * Serves both as the first array index and as the value compared with checkSelfPermission
         * results, where 0 is PackageManager.PERMISSION_GRANTED.
         */
        const val CONSTANT_ZERO = 0
    }

    /**
     * Starts true and then follows each online state reported to onConnectivityChanged.
     */
    var active: Boolean = true

    /*****************************************************************
     ***************************** Request To Play Review Window ***********************
     ******************************************************************/

    private lateinit var manager: ReviewManager
    /**
     * While this is null, requestReview does nothing.
     */
    var reviewInfo: ReviewInfo? = null

    /**
     * Launches the Play review flow with the stored ReviewInfo and reports nothing back to the
     * caller; the listeners only observe the task, and any exception is printed and swallowed.
     */
    fun requestReview() {
        try {
            if (reviewInfo != null) {
                // manager is lateinit and is set only by initReviewManager; if that has not run,
                // the access throws and the catch below takes it.
                val flow = manager.launchReviewFlow(this, reviewInfo!!)
                flow.addOnFailureListener(ReviewErrorIgnoreListener.instance)
                flow.addOnCompleteListener(IgnoreResultListener.instance)
                flow.addOnSuccessListener(ReviewVoidSuccessListener.instance)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Records the delegate, then asks for WRITE_EXTERNAL_STORAGE only if it is not granted yet.
     * When it is already granted, the delegate is called before this method returns; otherwise the
     * answer arrives later through onRequestPermissionsResult.
     */
    fun requestStoragePermission(permissonDelegate: PermissionCallback) {
        permissionCallback = permissonDelegate
        val writePermission =
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val listPermissionsNeeded: MutableList<String> = ArrayList()

        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        if (listPermissionsNeeded.isNotEmpty()) {
            // Runtime permission requests exist only from API 23; below that, permissions are
            // granted at install, so success is reported at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(
                    listPermissionsNeeded.toTypedArray(),
                    requestCode
                )
            } else {
                permissonDelegate.onPermissionGranted()
            }
        } else {
            permissonDelegate.onPermissionGranted()
        }
    }

    /**
     * Builds the Pictures/<app name> folder under external storage, creates it if it is missing
     * and saves its absolute path as STORAGE_PATH. This runs only when read and write storage are
     * both granted (0 means granted) and STORAGE_PATH already reads as non-null; otherwise nothing
     * changes. Exceptions are printed and swallowed.
     */
    fun createStorageDirectory() {
        try {
            val writeExternalStorage =
                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val readExternalStorage =
                ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)

            if (writeExternalStorage == CONSTANT_ZERO && readExternalStorage == CONSTANT_ZERO && storeUserData.getString(
                    "STORAGE_PATH"
                ) != null
            ) {
                val mediaStorageDir = File(
                    Environment.getExternalStorageDirectory(),
                    "${Environment.DIRECTORY_PICTURES}/${activity.getString(string.app_name)}"
                )
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs()
                    mediaStorageDir.mkdir()
                }
                val path = mediaStorageDir.absolutePath
                storeUserData.putString("STORAGE_PATH", path)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Dismisses only a dialog that exists and is showing, and keeps the instance, so
     * showProgressDialog() can show the same dialog again.
     */
    fun hideProgressDialog() {
        try {
            if (progressDialog != null) {
                if (progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*****************************************************************
     ***************************** Play review manager ***********************
     ******************************************************************/

    fun initReviewManager() {
        try {
            // Enables the PlayCoreDialogWrapperActivity component of this package before the
            // review manager is created; DONT_KILL_APP keeps the running process alive through the
            // change.
            val componentName =
                ComponentName(packageName, "com.google.android.play.core.common.PlayCoreDialogWrapperActivity")
            packageManager.setComponentEnabledSetting(
                componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )
            manager = ReviewManagerFactory.create(this)
            // Only this first request has the failure listener; the success listener and the
            // ReviewRequestCompleteListener, which is given this activity, are attached to
            // separate requestReviewFlow calls.
            val request = manager.requestReviewFlow()
            request.addOnFailureListener(ReviewErrorListener.instance)
            manager.requestReviewFlow().addOnSuccessListener(ReviewSuccessListener.instance)
            manager.requestReviewFlow().addOnCompleteListener(ReviewRequestCompleteListener(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*****************************************************************
     ***************************** Progress Dialog Utils ***********************
     ******************************************************************/

    fun createProgressDialog(text: String) {
        // Dismisses any current dialog so that only one exists, then builds a styled dialog that
        // the user cannot cancel, with its key events routed to MainProgressBackListener. The
        // dialog is not shown here, and it needs activity, so calling this before onCreate ends in
        // the catch.
        try {
            hideProgressDialog()
            progressDialog = ProgressDialog(activity, style.CustomStyleAlertDialog)
            progressDialog!!.setMessage(text)
            progressDialog!!.setCancelable(false)
            progressDialog!!.setOnKeyListener(MainProgressBackListener(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each call builds a new dialog with the given text and replaces the old one.
     */
    fun showProgressDialog(text: String) {
        createProgressDialog(text)
        showProgressDialog()
    }

    /**
     * Shows the dialog only if one was created and it is not already visible, so repeated calls do
     * not stack; with no dialog created it does nothing.
     */
    fun showProgressDialog() {
        try {
            if (progressDialog != null) {
                if (!progressDialog!!.isShowing) {
                    progressDialog!!.show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs before onCreate, so storeUserData does not exist yet. It reads LANGUAGE_KEY straight
     * from the default SharedPreferences, falls back to the device language code (for example
     * "en"), and applies that locale to the context before super attaches it.
     */
    override fun attachBaseContext(newBase: Context) {
        val language = Locale.getDefault().language
        LocaleHelper.setAppLocale(
            newBase, PreferenceManager.getDefaultSharedPreferences(newBase)
                .getString(LocaleHelper.LANGUAGE_KEY, language)
        )
        super.attachBaseContext(newBase)
    }

    /*****************************************************************
     ***************************** Network Connectivity Utils ***********************
     ******************************************************************/

    private var connectivityMonitor: NetworkMonitor? = null

    /**
     * Network type changes are ignored here; a subclass can override this.
     */
    override fun onNetworkTypeChanged(type: Int) {

    }

    /**
     * Both branches store isOnline, so active always ends up equal to the latest reported state.
     */
    override fun onConnectivityChanged(isOnline: Boolean) {
        if (active != isOnline)
            active = isOnline
        else
            active = isOnline
    }

    /**
     * Cancels the job first, so child coroutines stop before teardown. It then walks the monitor's
     * weak listener list, pruning entries whose activity was already collected, removing the entry
     * for this activity and stopping the scan there. If no listeners remain, monitoring stops,
     * which reverses the registration that the first listener made in onCreate.
     */
    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
        connectivityMonitor?.run {
            if (listeners?.isEmpty()!!.not()) {
                listeners?.run {
                    val iterator = iterator()
                    while (iterator.hasNext()) {
                        val listenerWeakReference = iterator.next()
                        val listener = listenerWeakReference.get()
                        if (listener == null) {
                            listenerWeakReference.clear()
                            iterator.remove()
                            continue
                        }
                        // Compared with the enclosing activity, not the monitor that run makes
                        // `this`.
                        if (listener == this@BaseAppActivity) {
                            listenerWeakReference.clear()
                            iterator.remove()
                            break
                        }
                        if (listeners?.size == 0) {
                            stopMonitoring()
                        }
                    }
                    if (listeners?.size == 0) {
                        stopMonitoring()
                    }
                }
            }
        }
    }

    /*****************************************************************
     ***************************** Handle Permission callback utils ***********************
     ******************************************************************/

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ) {
        // Only the first grant result is checked, which matches the single permission that
        // requestStoragePermission asks for. An empty permissions array, as when the request is
        // interrupted, does nothing.
        if (requestCode == this.requestCode) when {
            permissions.isNotEmpty() -> when {
                // This branch can only be reached after a requestPermissions call, and that call
                // is made only under the same API 23 check.
                grantResults.isNotEmpty() && grantResults[CONSTANT_ZERO] == PackageManager.PERMISSION_GRANTED -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        run { permissionCallback?.onPermissionGranted() }
                    }
                }
                else -> {
                    // The delegate hears of the denial first, and then a dialog follows. No
                    // rationale after a denial means "don't ask again" was chosen, so a new
                    // request cannot show a prompt, and the first dialog sends the user to the
                    // system settings instead.
                    permissionCallback?.onPermissionDenied()
                    val read = permissions[CONSTANT_ZERO]
                    // Below API 23 there is no rationale, so the settings dialog is shown
                    val showRequestPermission =
                        !ActivityCompat.shouldShowRequestPermissionRationale(this, read)
                    when {
                        showRequestPermission -> {
                            val mDialog = AlertDialog.Builder(this)
                                .setTitle("Storage Permission")
                                .setMessage("Storage permission is mandatory, Open setting and allow permission.")
                                .setPositiveButton(
                                    "Ok"
                                ) { _: DialogInterface, _: Int ->
                                    val intent =
                                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    // A URI of the form package:<packageName> opens this app's own
                                    // details page.
                                    val uri = Uri.fromParts("package", packageName, null)
                                    intent.data = uri
                                    startActivity(intent)
                                }
                                .setNegativeButton(
                                    "Cancel"
                                ) { _: DialogInterface, _: Int ->

                                }.create()
                            mDialog.setCancelable(true)
                            mDialog.setCanceledOnTouchOutside(true)
                            mDialog.show()
                            // getButton returns the buttons only once the dialog has been shown,
                            // so the colors are set after show().
                            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                                ContextCompat.getColor(
                                    activity,
                                    color.colorPrimary
                                )
                            )
                            mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                                ContextCompat.getColor(
                                    activity,
                                    color.colorAccent
                                )
                            )
                        }
                        else -> {
                            // A rationale means the user denied without blocking future prompts,
                            // so Ok checks the permission again and asks for it again.
                            val mDialog = AlertDialog.Builder(this)
                                .setTitle("Storage Permission")
                                .setMessage("Storage permission is mandatory, Please Allow Storage Permission.")
                                .setPositiveButton(
                                    "Ok"
                                ) { _: DialogInterface, _: Int ->
                                    val writePermission =
                                        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    val listPermissionsNeeded: MutableList<String> = ArrayList()

                                    if (writePermission != PackageManager.PERMISSION_GRANTED) {
                                        listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    }

                                    if (listPermissionsNeeded.isNotEmpty()) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            // requestCode here is the method parameter, which
                                            // equals this.requestCode in this branch, so the new
                                            // result comes back into this method.
                                            requestPermissions(
                                                listPermissionsNeeded.toTypedArray(),
                                                requestCode
                                            )
                                        }
                                    }
                                }
                                .setNegativeButton(
                                    "Cancel"
                                ) { _: DialogInterface, _: Int ->

                                }.create()
                            mDialog.setCancelable(true)
                            mDialog.setCanceledOnTouchOutside(true)
                            mDialog.show()
                            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                                ContextCompat.getColor(
                                    activity,
                                    color.colorPrimary
                                )
                            )
                            mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                                ContextCompat.getColor(
                                    activity,
                                    color.colorAccent
                                )
                            )
                        }
                    }
                }
            }
        }
        else super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    /**
     * onPermissionGranted may run synchronously inside requestStoragePermission or later from
     * onRequestPermissionsResult; onPermissionDenied runs only from the latter, before a dialog is
     * shown.
     */
    interface PermissionCallback {
        fun onPermissionGranted()
        fun onPermissionDenied()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag, available from API 23, draws dark status bar icons.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // These fields are set before anything that reads them: the locale, the dialogs and the
        // coroutine scope.
        activity = this
        job = Job()
        storeUserData = PreferenceStore(activity)
        val packageNameNew = activity.packageName.replace(Regex("\\."), "_").toLowerCase()
        // The locale stored as DEFAULT_LANGUAGE is applied here, on top of the LANGUAGE_KEY locale
        // from attachBaseContext.
        LocaleHelper.setAppLocale(
            activity, storeUserData.getString(
                "DEFAULT_LANGUAGE"
            )
        )
        try {
            // The analytics screen name comes from the concrete subclass, so a MainActivity
            // reports "home_screen"; any other subclass maps to an empty name and reports nothing.
            val name = when (activity) {
                is MainActivity -> "home_screen"
                is FeedbackActivity -> "feedback_form_screen"
                is LanguagesActivity -> "languages_screen"
                is SettingsActivity -> "settings_screen"
                is WebViewActivity -> "webview_screen"
                is SplashActivity -> "splash_screen"
                else -> {
                    ""
                }
            }
            try {
                if (name.isNotEmpty()) {
                    val eventName = name
                    // When the application has no analytics instance, no screen is recorded.
                    MyApplication.getInstance().firebaseAnalytics?.run {
                        setCurrentScreen(
                            activity,
                            eventName,
                            null
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A missing monitor throws outside the try blocks, so onCreate fails.
        connectivityMonitor = NetworkMonitor.instance
            ?: throw IllegalStateException("Error in getting instance")
        connectivityMonitor?.also {
            // A weak reference keeps a destroyed activity from being held by the shared monitor;
            // onDestroy removes the entry.
            it.listeners?.add(WeakReference(this))
            // The first listener starts listening for connectivity broadcasts
            if (it.listeners?.size == 1) {
                val context = it.contextRef?.get()
                // The receiver is registered on the monitor's own stored context, and
                // receiverRegistered keeps it from being registered twice; the receiver reaches
                // the monitor only through a weak reference.
                if (context != null && !it.receiverRegistered) {
                    it.receiver = ConnectivityReceiver()
                    val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
                    it.receiver?.listener = WeakReference(it)
                    context.registerReceiver(it.receiver, intentFilter)
                    it.receiverRegistered = true
                }
            } else {
                // Later activities register nothing new; the monitor's stored online state and
                // network type are dispatched at once, without waiting for the next broadcast.
                it.dispatchOnline(it.online)
                it.dispatchNetworkType(it.networkType)
            }
        }
        // The in-app review is asked for up front, so requestReview can show it later.
        initReviewManager()
    }
}
