/*
 * Runs one of three startup jobs chosen by an integer id, against a target object cast to the type
 * that job expects. The performance job sets up a PerfController with config, session, gauge and
 * transport objects, builds its application info, marks it ready and passes queued events to its
 * executor. The install job sends an install report through Retrofit when the device is online and
 * not yet flagged. The refresh job rewrites a fragment's saved-presets label. Work runs on the
 * calling thread, except for the executor hand-offs and the enqueued network call.
 */
package app.startup

import android.content.pm.PackageManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.network3.ApiCallback
import app.ui2.SavedPresetsFragment
import app.util.AppConstants
import app.util.AppHelper
import com.google.firebase.perf.config.ConfigurationConstants
import com.google.firebase.perf.util.Rate
import com.google.firebase.perf.v1.AndroidApplicationInfo
import com.google.firebase.perf.v1.ApplicationInfo
import com.vallavo.R
import com.vallavo.base.InstallStatusCallback
import com.vallavo.base.MyApplication
import com.vallavo.retrofit.RetrofitHelper
import config.ConfigResolver
import flags.BuildFlags
import metrics.GaugeManager
import okhttp3.ResponseBody
import retrofit2.Call
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.TimeUnit

class StartupTask(
    val taskId: Int,
    val target: Any
) : Runnable {

    /**
     * Ids 0 and 1 pick their own jobs, and every other id goes to the refresh job. A target of the
     * wrong class makes the cast throw ClassCastException.
     */
    override fun run() {
        when (taskId) {
            0 -> handleFirebasePerfInit(target as PerfController)
            1 -> handleMyApplicationInstall(target as MyApplication)
            else -> handleSavedPresetsRefresh(target as SavedPresetsFragment)
        }
    }

    private fun handleFirebasePerfInit(target: PerfController) {
        val app = target.firebaseApp
        app.ensureInitialized()

        // The context and package name are filled in first because later steps read them with the
        // not-null operator.
        target.context = app.applicationContext
        target.packageName = target.context!!.packageName

        target.configResolver = ConfigResolver.getInstance()
        val ctx = target.context!!
        target.sessionManager = SessionManager(
            ctx,
            Rate(100L, 1L, TimeUnit.MINUTES)
        )

        target.gaugeManager = GaugeManager.getInstance()

        val logger = PerfTransport.logger
        val builder = target.provider

        val resolver = target.configResolver
        val logSourceName = ConfigurationConstants.LogSourceName.getInstance()

        // Debug builds always use FIREPERF. Other builds read the remote long value
        // fpr_log_source, which defaults to -1 when unset, and use it as the lookup key.
        val sourceName = if (BuildFlags.isDebugBuild) {
            "FIREPERF"
        } else
        {            val longValue = resolver!!.remoteConfigManager.getRemoteConfigValueOrDefault(
                "fpr_log_source",
                -1L
            )
            val cachedSourceString = ConfigurationConstants.LogSourceName.c[longValue]

            if (cachedSourceString != null) {
                // Cache the value and return the resolved value
                val utils = resolver.cache
                utils.put("com.google.firebase.perf.LogSourceName", cachedSourceString)
                cachedSourceString
            } else {
                // Fall back to the cached value, else the default
                val optional = resolver.findLogSource(logSourceName)
                if (optional.isAvailable()) optional.get() else "FIREPERF"
            }

        }

        target.transport = PerfTransport(builder, sourceName)

        // Only a weak reference to the shared PerfController instance is handed over, so this
        // registration alone does not keep that instance reachable.
        target.gaugeManager!!.registerForAppState(WeakReference(PerfController.instance))

        val traceBuilder = ApplicationInfo.newBuilder()
        target.traceBuilder = traceBuilder

        app.ensureInitialized()
        val options = app.options
        traceBuilder.o()
        ApplicationInfo.w(traceBuilder.v, options.applicationId)
        val applicationInfoBuilder = AndroidApplicationInfo.newBuilder()
        applicationInfoBuilder.o()
        AndroidApplicationInfo.w(applicationInfoBuilder.v as AndroidApplicationInfo, target.packageName)

        applicationInfoBuilder.o()
        AndroidApplicationInfo.x(applicationInfoBuilder.v as AndroidApplicationInfo)

        val pm = target.context!!.packageManager
        // An unknown package name or a null versionName both fall back to an empty version string.
        val version = try {
            val packageInfo = pm.getPackageInfo(target.context!!.packageName, 0)
            packageInfo.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }

        applicationInfoBuilder.o()
        AndroidApplicationInfo.y(applicationInfoBuilder.v as AndroidApplicationInfo, version)
        traceBuilder.o()
        ApplicationInfo.A(traceBuilder.v, applicationInfoBuilder.m() as AndroidApplicationInfo)

        // The ready flag is set before draining. Each event still in the queue is wrapped in an
        // EventRunnable for the executor, and a null result from poll is skipped.
        target.isReady.set(true)

        while (!target.pendingEvents.isEmpty()) {
            val event = target.pendingEvents.poll()

            event?.let {
                val runnable = EventRunnable(target, event)
                target.executor.execute(runnable)
            }

        }
    }

    private fun handleMyApplicationInstall(target: MyApplication) {
        try {
            // The report is sent only while the device is connected and the store has no
            // KEY_IS_INSTALL_SEND_COUNTRY entry.
            if (AppHelper.isNetworkConnected(target) && !target.getStoreUserData().hasKey(
                    "KEY_IS_INSTALL_SEND_COUNTRY")) {
                val client = RetrofitHelper()
                val map: HashMap<String, String> = client.buildAuthHeaders()
                // If any stored value read with the not-null operator is null, it throws, and the
                // catch below prints the stack trace without sending anything.
                map["unique_token"] = target.getStoreUserData().getString("ANDROID_DEVICE_TOKEN")!!
                map["version"] = "2.2.6"
                // The country code is uppercased with the root locale, so "in" is sent as "IN".
                val countryCode = target.getStoreUserData().getString(AppConstants.EXTRA_COUNTRY_CODE)!!.uppercase(Locale.ROOT)
                map["country_code"] = countryCode
                map["country_name"] = target.getStoreUserData().getString(AppConstants.EXTRA_COUNTRY_NAME)!!

                val call: Call<ResponseBody> = client.getApi().send("install", map)
                // The InstallStatusCallback is set on the client before the call is enqueued, so
                // it is in place before the asynchronous response can arrive.
                client.setApiService(InstallStatusCallback(target))
                call.enqueue(ApiCallback(client))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleSavedPresetsRefresh(target: SavedPresetsFragment) {
        val handler = SavedPresetsFragment.RefreshReceiver.REFRESH_FLAG

        // The view comes from the fragment's cached lookup, and if it is absent the cast to
        // AppCompatTextView throws.
        val savedPresetsView: TextView = target.findCachedViewById(R.id.savedPresetsCount) as AppCompatTextView

        savedPresetsView.text = MyApplication.getInstance().context!!.getString(R.string.saved_presets_count)

    }

}
