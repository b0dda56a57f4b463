/*
 * Runs the splash screen against the local API server from ApiServerRule and checks where it goes
 * next and what it caches. nextScreen polls the shadow application until some activity has been
 * started, because the splash starts its next screen after asynchronous work. On a first run the
 * splash opens the intro. Once INTRO_SET is stored it opens the main screen and passes the screen
 * extra along. Offline, it still moves on to the intro without reaching the server.
 */
package com.vallavo.main

import android.content.Intent
import com.vallavo.ApiServerRule
import com.vallavo.base.MyApplication
import com.vallavo.setOnline
import com.vallavo.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @get:Rule
    val api = ApiServerRule()

    private val store get() = MyApplication.instance.storeUserData

    private fun nextScreen(): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var next: Intent? = null
        // Each try pops the next started intent; the loop ends at the first one found.
        waitUntil { next = app.nextStartedActivity; next != null }
        return next!!
    }

    @Test
    fun firstRunCachesTheContentAndOpensTheIntro() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()

        assertEquals(IntroActivity::class.java.name, nextScreen().component!!.className)
        // The home contents are cached raw, and the cached text must contain a "data" key.
        assertTrue(store.getString("RESPONSE_HOME_CATEGORY_CONTENTS")!!.contains("\"data\""))
        assertTrue(store.getString("RESPONSE_EXTRA_CONTENTS")!!.isNotEmpty())
        assertTrue(store.getString("RESPONSE_PROMO")!!.isNotEmpty())
        assertTrue(store.getBoolean("IS_NOTIFICATION"))
        // Search tags may be cached after the intro has started, so they get their own wait.
        waitUntil { store.getString("RESPONSE_SEARCH_TAG_CONTENTS")!!.isNotEmpty() }
    }

    @Test
    fun laterRunsOpenTheMainScreenWithTheScreenExtra() {
        // INTRO_SET marks the intro as seen, which sends the splash to the main screen.
        store.putBoolean("INTRO_SET", true)
        val intent = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java).putExtra("screen", "premium")
        Robolectric.buildActivity(SplashActivity::class.java, intent).setup()

        val next = nextScreen()
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("premium", next.getStringExtra("screen"))
    }

    @Test
    fun offlineItGoesOnWithoutTheServer() {
        setOnline(false)
        Robolectric.buildActivity(SplashActivity::class.java).setup()

        assertEquals(IntroActivity::class.java.name, nextScreen().component!!.className)
        // An empty path list shows that no request reached the server.
        assertEquals(emptyList<String>(), api.paths())
    }
}
