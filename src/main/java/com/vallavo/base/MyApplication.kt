/*
 * Sets up the process-wide application object. It picks and applies the UI language before the
 * base context is attached, then in onCreate publishes the singleton, creates the network
 * monitors, starts two ad networks and runs StartupTask for the device id, analytics, the local
 * database and push notifications. The remaining methods read server responses stored as JSON
 * strings in the PreferenceStore, parse them with the Gson from AppUtils and keep the parsed
 * objects in fields. storeUserData must exist before any loader runs, and attachBaseContext
 * creates it first. The update checks all go through loadSettingContent and isNewerAppVersion and
 * turn failures into false or null.
 */
package com.vallavo.base

import com.vallavo.R
import android.content.Context
import android.os.Handler
import android.os.StrictMode
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.google.android.gms.ads.MobileAds
import com.facebook.ads.AudienceNetworkAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.onesignal.OneSignal
import com.vallavo.datamodel.DetailTemplateContent
import com.vallavo.datamodel.HomeTemplateContent
import com.vallavo.datamodel.SearchResultContent
import com.vallavo.datamodel.SearchTagsContent
import com.vallavo.db.ContentTable
import com.vallavo.db.LockTable
import com.vallavo.db.PresetTable
import com.vallavo.db.SavedTable
import com.vallavo.model.DataBean
import com.vallavo.model.LanguageItem
import com.vallavo.model.PromoItem
import com.vallavo.model.SettingContent
import com.reactiveandroid.ReActiveAndroid
import com.reactiveandroid.ReActiveConfig
import com.reactiveandroid.internal.database.DatabaseConfig
import app.ads.AdManager
import app.ads.AdManager2
import app.main.InitAdRunnable
import app.main.InstallReportRunnable
import app.main.Migration3To4
import app.main.Migration4To5
import app.main.OneSignalNoopCallback
import app.main.ShowInterstitialRunnable
import app.network.ConnectivityNotifier
import app.network.monitor.NetworkMonitor
import app.preset.db.PresetDatabase
import app.preset.util.AppUtils
import app.preset.util.DeviceIdGenerator
import app.preset.util.LocaleHelper
import app.preset.util.NotificationHandler
import app.preset.util.PreferenceStore
import java.io.UnsupportedEncodingException
import java.security.NoSuchAlgorithmException
import java.util.Locale

class MyApplication : MultiDexApplication() {

    companion object {
        /**
         * Assigned in onCreate; being lateinit, reading it earlier throws
         * UninitializedPropertyAccessException. The JvmName and the static getInstance give Java
         * callers direct access.
         */
        @get:JvmName("instance")
        lateinit var instance: MyApplication

        @JvmStatic
        fun getInstance(): MyApplication = instance
    }

    @JvmField
    var facebookAdManager: AdManager2? = null
    @JvmField
    var admobAdManager: AdManager? = null
    @JvmField
    var firebaseAnalytics: FirebaseAnalytics? = null

    /** The context of the screen in front; the screens set it. */
    var context: Context? = null

    /**
     * The JvmName keeps this getter from clashing on the JVM with the isPremiumPurchased()
     * function below, which it simply calls.
     */
    @get:JvmName("premiumPurchased")
    val isPremiumPurchased: Boolean
        get() = isPremiumPurchased()

    /**
     * Created in attachBaseContext and replaced in StartupTask.onPreExecute with one built on the
     * application context; every loader and update check reads through it.
     */
    lateinit var storeUserData: PreferenceStore

    /**
     * settings, homeContent, detailContent and searchResult are filled lazily by the load methods
     * and returned as-is once non-null, while promo is reparsed on each getAvailablePromos call
     * that finds a stored response.
     */
    var promo: PromoItem? = null
    var settings: SettingContent? = null
    var homeContent: HomeTemplateContent? = null
    var detailContent: DetailTemplateContent? = null
    var searchTags: SearchTagsContent? = null
    var searchResult: SearchResultContent? = null
    @JvmField
    var homeCategories = ArrayList<HomeTemplateContent.Data>()
    /** The running sale, when the app has one (the sale page shows its picture). */
    var sale2: com.vallavo.model.Sale? = null

    /**
     * Runs when the object is constructed, before attachBaseContext, so the native library is
     * loaded before any other code of this class runs.
     */
    init {
        System.loadLibrary("native-lib")
    }

    /**
     * Reports a mandatory update: true only when the settings' updates.force is 1 and the server
     * app_ver is newer. Any exception, such as a missing or non-numeric app_ver, yields false.
     */
    fun isForceUpdateRequired(): Boolean {
        try {
            if (loadSettingContent() == null) {
                return false
            }
            if (loadSettingContent()!!.data.updates == null) {
                return false
            }
            if (loadSettingContent()!!.data.updates!!.force == 1) {
                return isNewerAppVersion(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Chooses the UI language once, on first launch, and applies it before the base context is
     * attached; with a null context it only attaches.
     */
    protected override fun attachBaseContext(context: Context?) {
        if (context != null) {
            val languages = LanguageItem()
            val list_:ArrayList<LanguageItem> = languages.getLangauges(context)

            // Created here, before onCreate, because the stored language is read right below.
            storeUserData = PreferenceStore(context)

            // code to detect mobile local language
            if (storeUserData.getString("DEFAULT_LANGUAGE")!!.isEmpty()) {
                // For example, on a device whose language is "de", if some LanguageItem has code
                // "DE" (case is ignored), "de" and that item's name are stored.
                val deviceLang: String = Locale.getDefault().language.lowercase(Locale.getDefault()).trim()
                val allLanguages_: java.util.ArrayList<LanguageItem> = list_
                var langExists = false
                val totalLang: Int = allLanguages_.size
                for (i in 0 until totalLang) {
                    if (allLanguages_[i].languageCode.equals(deviceLang, ignoreCase = true)) {
                        langExists = true
                    }
                }
                // With no match the first entry of the list is used, so getLangauges must return
                // at least one entry or list_[0] throws.
                if (langExists) {
                    // set mobile local language
                    storeUserData.putString("DEFAULT_LANGUAGE",
                        Locale.getDefault().language.lowercase(Locale.getDefault()).trim())
                    for (i in 0 until totalLang) {
                        if (storeUserData.getString("DEFAULT_LANGUAGE")!!.equals(
                                allLanguages_[i].languageCode, ignoreCase = true)) {
                            storeUserData.putString("DEFAULT_LANGUAGE_NAME",
                                allLanguages_[i].languageName)
                        }
                    }
                } else {
                    // fall back to the first available language
                    storeUserData.putString("DEFAULT_LANGUAGE",
                        list_[0].languageCode)
                    storeUserData.putString("DEFAULT_LANGUAGE_NAME",
                        list_[0].languageName)
                }
            }

            // The locale is applied to the incoming context before super.attachBaseContext, and
            // MultiDex.install comes after the attach.
            LocaleHelper.setAppLocale(context, storeUserData.getString("DEFAULT_LANGUAGE"))
            super.attachBaseContext(context)
            MultiDex.install(context)
        } else {
            super.attachBaseContext(context)
        }
    }

    /**
     * Runs startup work in three phases: onPreExecute synchronously on the thread calling execute
     * (the main thread, from onCreate), an empty doInBackground on Dispatchers.Default, then
     * onPostExecute back on Main, so push setup happens only after onCreate has returned.
     */
    inner class StartupTask : CoroutineAsyncTask<Void?, Void?, Void?>() {
        override fun onPostExecute(params: Void?) {
            val application: MyApplication = this@MyApplication
            try {
                // Push setup failures are printed and ignored, so the delayed install report below
                // is still posted.
                OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE)

                OneSignal.startInit(application)
                    .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                    .setNotificationOpenedHandler(NotificationHandler())
                    .init()

                OneSignal.idsAvailable(OneSignalNoopCallback.instance)
                OneSignal.enableVibrate(true)
                OneSignal.setSubscription(true)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            // The no-argument Handler uses the current looper, which is Main here; the install
            // report runs about 6 s later.
            Handler().postDelayed(InstallReportRunnable(application), 6000L)
        }

        override fun onPreExecute() {
            val application: MyApplication = this@MyApplication
            // Replaces the store made in attachBaseContext with one bound to the application
            // context.
            application.storeUserData = PreferenceStore(instance.applicationContext)
            // A failure to build the device id is rethrown unchecked, and because this runs inside
            // onCreate it stops application startup.
            val deviceToken = try {
                DeviceIdGenerator.generateDeviceId(instance.applicationContext)
            } catch (e: UnsupportedEncodingException) {
                throw IllegalStateException("Could not determine device identifier", e)
            } catch (e: NoSuchAlgorithmException) {
                throw IllegalStateException("Could not determine device identifier", e)
            }
            application.storeUserData.putString("ANDROID_DEVICE_TOKEN", deviceToken)

            try {
                // Analytics errors are printed and do not stop the database setup that follows.
                instance.firebaseAnalytics = FirebaseAnalytics.getInstance(instance.applicationContext)

                var firebaseAnalytics = instance.firebaseAnalytics
                if (firebaseAnalytics != null) {
                    val enabled = true
                    firebaseAnalytics!!.setAnalyticsCollectionEnabled(enabled)
                }
            } catch (e: Exception) {
                try {
                    e.printStackTrace()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            // Registers the four tables and the 3-to-4 and 4-to-5 migrations on PresetDatabase; an
            // initialization failure is only printed.
            try {
                val migration3To4 = Migration3To4()
                val migration4To5 = Migration4To5()

                val databaseConfig = DatabaseConfig.Builder(PresetDatabase::class.java)
                    .addModelClasses(ContentTable::class.java, LockTable::class.java, PresetTable::class.java, SavedTable::class.java)
                    .addMigrations(migration3To4)
                    .addMigrations(migration4To5)
                    .build()
                ReActiveAndroid.init(ReActiveConfig.Builder(application)
                    .addDatabaseConfigs(databaseConfig)
                    .build())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Nothing runs off the main thread; the task serves only to defer onPostExecute.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            return null
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first so that StartupTask and any other code reading instance during startup
        // find it.
        instance = this

        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()

        // create the shared monitor instance once
        if (NetworkMonitor.instance == null) {
            // Double-checked creation under NetworkMonitor.lock keeps a single monitor even if
            // another thread creates one at the same time.
            synchronized(NetworkMonitor.lock) {
                if (NetworkMonitor.instance == null) {
                    NetworkMonitor.instance = NetworkMonitor(this)
                }
            }
        }
        NetworkMonitor.instance!!
        // ConnectivityNotifier is created only when absent, without taking the lock.
        if (ConnectivityNotifier.instance == null) {
            ConnectivityNotifier.instance = ConnectivityNotifier(this)
        }

        // Both managers are created before the try blocks, so they are non-null for the !! calls
        // below even when SDK initialization fails.
        facebookAdManager = AdManager2(this)
        admobAdManager = AdManager(this)

        try {
            // The inner try separates an interstitial load failure from an SDK init failure;
            // either is printed. ShowInterstitialRunnable runs about 10 s later on the main
            // looper.
            AudienceNetworkAds.initialize(this)
            try {
                facebookAdManager!!.loadInterstitial(getString(R.string.facebook_full_id))
                Handler().postDelayed(ShowInterstitialRunnable(this), 10000L)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // Any failure here skips both the rewarded ad load and the delayed InitAdRunnable.
            MobileAds.initialize(this,getString(2131886110))
            admobAdManager!!.loadRewardedAd(getString(R.string.admob_full_id))
            Handler().postDelayed(InitAdRunnable(this), 10000L)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Started last, after the monitors and ads are set up.
        StartupTask().execute()
    }

    /**
     * Reports a non-mandatory update: true when updates.force is 0 and app_ver is newer. Other
     * force values, missing settings and exceptions give false.
     */
    fun isOptionalUpdate(): Boolean {
        return try {
            if (loadSettingContent() == null) {
                false
            } else if (loadSettingContent()!!.data.updates == null) {
                false
            } else if (loadSettingContent()!!.data.updates!!.force == 0) {
                isNewerAppVersion(false)
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Returns updates.link, or null when the settings or updates are missing or reading them
     * throws.
     */
    fun getUpdateLink(): String? {
        return try {
            if (loadSettingContent() == null) {
                null
            } else if (loadSettingContent()!!.data.updates == null) {
                null
            } else {
                loadSettingContent()!!.data.updates!!.link
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * True whenever a newer app_ver exists, whatever the force value; unlike the two checks above,
     * it also resets APP_UPDATE_COUNT to 0 in that case.
     */
    fun isUpdateAvailable(): Boolean {
        return try {
            if (loadSettingContent() == null) {
                false
            } else if (loadSettingContent()!!.data.updates == null) {
                false
            } else {
                isNewerAppVersion(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Parses the server app_ver with toInt and compares it with 23, so "24" gives true and "23"
     * gives false. A null field or non-numeric text throws, and every caller turns that into
     * false.
     */
    private fun isNewerAppVersion(reset_count: Boolean): Boolean {
        val response_app_version = loadSettingContent()!!.data.updates!!.app_ver!!.toInt()
        if (23 < response_app_version) {
            if (reset_count) storeUserData.putInt("APP_UPDATE_COUNT", 0)
            return true
        }
        return false
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Throws when no monitor exists; onCreate creates one at startup.
        val monitor = NetworkMonitor.instance ?: throw IllegalStateException("Error in getting instance")
        val listeners = monitor.listeners
        // Each listener is cleared and removed through the iterator, which avoids a
        // ConcurrentModificationException. Monitoring is stopped only when a listener list exists.
        if (listeners != null) {
            val iterator = listeners.iterator()
            while (iterator.hasNext()) {
                iterator.next().clear()
                iterator.remove()
            }
            monitor.stopMonitoring()
        }
    }

    /**
     * All three calls are only requests to the runtime; none guarantees that a collection happens.
     */
    fun runGarbageCollection() {
        try {
            System.runFinalization()
            Runtime.getRuntime().gc()
            System.gc()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Cached after the first non-null parse, so later calls return that object whatever prefName
     * they pass; a null parse is retried on the next call.
     */
    fun loadDetailContent(prefName: String): DetailTemplateContent? {
        if (detailContent == null) {
            detailContent = AppUtils.createGson().fromJson(
                storeUserData.getString(prefName),
                DetailTemplateContent::class.java)
        }
        return detailContent
    }

    /**
     * Same caching as loadDetailContent, read from RESPONSE_HOME_CATEGORY_CONTENTS.
     */
    fun loadHomeContent(): HomeTemplateContent? {
        if (homeContent == null) {
            homeContent = AppUtils.createGson().fromJson(
                storeUserData.getString("RESPONSE_HOME_CATEGORY_CONTENTS"),
                HomeTemplateContent::class.java)
        }
        return homeContent
    }

    fun getAvailablePromos(): ArrayList<DataBean>? {
        var availablePromos: ArrayList<DataBean>? = null
        try {
            // When no response is stored, the promo from an earlier call is reused.
            val response = storeUserData.getString("RESPONSE_PROMO")
            if (response != null) {
                promo = AppUtils.createGson().fromJson(response, PromoItem::class.java)
            }
            // Returns null when no promo was parsed or it has no data, and an empty list when none
            // of the first 10 items qualifies. On an exception it returns the items collected so
            // far, or null if the failure came before the list was made.
            if (promo == null) {
                return null
            }
            if (promo!!.data.size <= 0) {
                return null
            }
            availablePromos = ArrayList()
            availablePromos.clear()
            val promoItems = promo!!.data
            if (promoItems.size > 0) {
                val promoItemsSize = promoItems.size
                for (itemPosition in 0 until promoItemsSize) {
                    // only the first 10 promotions are considered
                    if (itemPosition < 10) {
                        // Only items with status 1 are candidates.
                        if (promoItems[itemPosition].status == 1) {
                            // A promo with a non-empty link is always kept. A promo without one is
                            // kept only when it has a package that is not installed; a promo with
                            // neither is skipped.
                            if (promoItems[itemPosition].link != null && promoItems[itemPosition].link!!.isNotEmpty()) {
                                availablePromos.add(promoItems[itemPosition])
                            } else if (promoItems[itemPosition].pacakge != null && !AppUtils.isPackageInstalled(applicationContext, promoItems[itemPosition].pacakge!!)) {
                                availablePromos.add(promoItems[itemPosition])
                            }
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return availablePromos
    }

    /**
     * Caches like loadDetailContent: the result for the first tag is returned for every later tag.
     */
    fun loadSearchResult(tag: String): SearchResultContent? {
        if (searchResult == null) {
            searchResult = AppUtils.createGson().fromJson(storeUserData.getString(tag),
                SearchResultContent::class.java)
        }
        return searchResult
    }

    /**
     * Parsed from RESPONSE_EXTRA_CONTENTS once and then reused by all the update checks and by
     * getShareAppData.
     */
    fun loadSettingContent(): SettingContent? {
        if (settings == null) {
            settings = AppUtils.createGson().fromJson(storeUserData.getString("RESPONSE_EXTRA_CONTENTS"),
                SettingContent::class.java)
        }
        return settings
    }

    /**
     * Read from preferences on every call and never cached.
     */
    fun isPremiumPurchased(): Boolean {
        return storeUserData.getBoolean("IS_PREMIUM_PURCHASED")
    }

    /**
     * Returns settings.data.shareapp, or null when the settings are missing or reading them
     * throws.
     */
    fun getShareAppData(): DataBean? {
        return try {
            if (loadSettingContent() != null) {
                loadSettingContent()!!.data!!.shareapp
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
