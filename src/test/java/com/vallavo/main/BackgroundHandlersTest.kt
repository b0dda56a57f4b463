/*
 * Drives the app's background entry points: OneSignal pushes received and opened, connectivity
 * broadcasts, and the update and review checks. Each test builds activities with Robolectric and
 * pumps the main looper so that posted work and started intents show up. ApiServerRule sets the
 * static connectivity watchers to null after each test, so watchers from one test do not hear the
 * next test's broadcasts.
 */
package com.vallavo.main

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import com.google.android.material.snackbar.Snackbar
import com.onesignal.OSNotificationPayload
import com.onesignal.OneSignal
import com.vallavo.ApiServerRule
import com.vallavo.R
import com.vallavo.announceWifi
import com.vallavo.base.MyApplication
import com.vallavo.idleFor
import com.vallavo.nextStartedIntent
import com.vallavo.setOnline
import com.vallavo.utils.CustomViewPager
import com.vallavo.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BackgroundHandlersTest {
    @get:Rule
    val api = ApiServerRule()

    private val app get() = RuntimeEnvironment.getApplication()
    private val store get() = MyApplication.instance.storeUserData

    /**
     * Reads what the shadow NotificationManager holds, so the counts are of notifications the app
     * posted.
     */
    private fun notifications() =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun aPushIsShownOnlyWhileNotificationsAreOnAndOpeningOneLandsOnItsScreen() {
        val payload = OSNotificationPayload().apply { title = "New presets"; body = "Winter pack is out" }
        // With IS_NOTIFICATION false the payload must post nothing; the same payload with it true
        // posts one, so the count goes from 0 to 1.
        store.putBoolean("IS_NOTIFICATION", false)
        OneSignal.receiveNotification(app, payload)
        assertEquals(0, notifications().size)
        store.putBoolean("IS_NOTIFICATION", true)
        OneSignal.receiveNotification(app, payload)
        assertEquals(1, notifications().size)

        // Polls until the app has set OneSignal's opened handler, which openNotification goes
        // through.
        waitUntil { OneSignal.openedHandler != null }
        OneSignal.openNotification(JSONObject().put("type", "premium"))
        val splash = nextStartedIntent()
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
        // With INTRO_SET true and no network, the splash built from the notification's own intent
        // starts MainActivity within 1.5 s of looper time; the premium type lands on pager page 2.
        store.putBoolean("INTRO_SET", true)
        setOnline(false)
        Robolectric.buildActivity(SplashActivity::class.java, splash).setup()
        idleFor(1500)
        val main = Robolectric.buildActivity(MainActivity::class.java, nextStartedIntent()).setup().get()
        assertEquals(2, main.findViewById<CustomViewPager>(R.id.viewPagerMain).currentItem)

        // One without a type opens Home, not the screen of the one opened before it.
        OneSignal.openNotification(JSONObject())
        Robolectric.buildActivity(SplashActivity::class.java, nextStartedIntent()).setup()
        idleFor(1500)
        val home = Robolectric.buildActivity(MainActivity::class.java, nextStartedIntent()).setup().get()
        // Page 0 of the main pager is Home.
        assertEquals(0, home.findViewById<CustomViewPager>(R.id.viewPagerMain).currentItem)
    }

    @Test
    fun losingAndRegainingTheNetworkReachesTheOpenScreen() {
        // Built first, so that the main screen's connectivity watchers are registered when
        // announceWifi sends its broadcast.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        announceWifi()
        val heard = ArrayList<String>()
        // Records, in order, each NETWORK_AVILABLE and NETWORK_NOT_AVILABLE broadcast the app
        // sends, so the last assertion proves each was sent once, lost before regained.
        app.registerReceiver(object : android.content.BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { heard.add(intent.action!!) }
        }, android.content.IntentFilter().apply { addAction("NETWORK_AVILABLE"); addAction("NETWORK_NOT_AVILABLE") })

        // setOnline(false) only changes what ConnectivityManager reports; the broadcast is sent by
        // hand and the looper idled so the receivers run.
        setOnline(false)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(main.isEnabled)
        assertTrue(main.snackbar!!.isShownOrQueued)

        // Wi-Fi back enables the screen at once; the snackbar is checked only after 500 ms of
        // looper time.
        announceWifi()
        assertTrue(main.isEnabled)
        idleFor(500)
        assertFalse(main.snackbar!!.isShownOrQueued)
        assertEquals(listOf("NETWORK_NOT_AVILABLE", "NETWORK_AVILABLE"), heard)
    }

    @Test
    fun theUpdateAndReviewChecksEndWithoutAStore() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The test waits only for the update-info task to complete, then expects it to have
        // failed.
        val update = main.appUpdateManager!!.appUpdateInfo
        waitUntil { update.isComplete }
        assertFalse(update.isSuccessful)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idleFor(1000)
        // With no review flow to be had, requestReview leaves reviewInfo null.
        splash.requestReview()
        assertEquals(null, splash.reviewInfo)
    }
}
