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
