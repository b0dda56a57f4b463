package com.vallavo

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import com.vallavo.stubs.ApiServer
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Starts the API server stand-in for a test and points the app's settings at it: the base URL
 * (vallavo.api.url) and the token that both sides read (vallavo.api.token).
 */
class ApiServerRule : ExternalResource() {
    lateinit var server: ApiServer

    override fun before() {
        System.setProperty("vallavo.api.token", UUID.randomUUID().toString())
        server = ApiServer.start()
        System.setProperty("vallavo.api.url", server.baseUrl())
    }

    override fun after() {
        server.close()
        // The app's process ends with the test: its connectivity watchers go with it.
        app.network.monitor.NetworkMonitor.instance = null
        app.network.ConnectivityNotifier.instance = null
    }

    fun paths(): List<String> = server.requests().map { it.path }
}

/** Runs the main looper until [done] holds, letting background threads and the clock move on. */
fun waitUntil(timeoutSeconds: Long = 20, done: () -> Boolean) {
    val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(timeoutSeconds)
    while (!done()) {
        check(System.nanoTime() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        Thread.sleep(20)
    }
}

/** Lets queued and delayed main-thread work run for [millis] of app time. */
fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS)

/** Takes the network away (or gives it back) as the app's connectivity checks see it. */
fun setOnline(online: Boolean) {
    val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    shadowOf(cm).setActiveNetworkInfo(if (online) cm.activeNetworkInfo ?: org.robolectric.shadows.ShadowNetworkInfo.newInstance(
        android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) else null)
}

/** Installs a launchable Lightroom package (the one the app shares presets to). */
fun installLightroom() {
    val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    val main = android.content.ComponentName("com.adobe.lrmobile", "com.adobe.lrmobile.Main")
    pm.addActivityIfNotPresent(main)
    pm.addIntentFilterForActivity(main, android.content.IntentFilter(android.content.Intent.ACTION_MAIN)
        .apply { addCategory(android.content.Intent.CATEGORY_LAUNCHER) })
}

/** Installs the Play store's billing service stand-in; only the test's own `own(id)` call buys. */
fun installBilling(): com.vallavo.stubs.PlayBillingService = com.vallavo.stubs.PlayBillingService.install()

/** Waits for the next activity the app starts and returns its intent. */
fun nextStartedIntent(): android.content.Intent {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    var next: android.content.Intent? = null
    waitUntil { next = app.nextStartedActivity; next != null }
    return next!!
}

/** FileProvider keeps its roots in a static cache: a test's new data folder needs it cleared. */
fun forgetFileProviderRoots() {
    val cache = androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
    (cache.get(null) as MutableMap<*, *>).clear()
}

/**
 * Does what a device does for a newly registered connectivity receiver: the active network is
 * Wi-Fi, and the connectivity broadcast reports it.
 */
fun announceWifi() {
    val app = RuntimeEnvironment.getApplication()
    val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val wifi = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
    shadowOf(wifi).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI)
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
    app.sendBroadcast(android.content.Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    shadowOf(Looper.getMainLooper()).idle()
}
