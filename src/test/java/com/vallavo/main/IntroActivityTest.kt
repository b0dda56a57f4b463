/*
 * Walks the intro's three pages with the proceed button, then checks that the last press finishes
 * the intro and starts MainActivity, and that a later offline splash launch goes straight to
 * MainActivity.
 */
package com.vallavo.main

import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.vallavo.R
import com.vallavo.idleFor
import com.vallavo.setOnline
import com.vallavo.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IntroActivityTest {

    @Test
    fun continueWalksThePagesThenOpensTheMainScreenAndTheNextStartSkipsTheIntro() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        val pager = intro.findViewById<ViewPager>(R.id.intro_pager)
        val proceed = intro.findViewById<RelativeLayout>(R.id.button_proceed)

        // Each press moves the pager one page once 800 ms of looper time pass; the third press,
        // made on page 2, leaves the intro.
        for (page in 1..2) {
            proceed.performClick()
            idleFor(800)
            assertEquals(page, pager.currentItem)
        }
        proceed.performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        waitUntil { intro.isFinishing }
        assertEquals(MainActivity::class.java.name, app.nextStartedActivity.component!!.className)

        // This launch shows the intro's finish was stored: after 1.5 s the splash starts
        // MainActivity, not IntroActivity.
        setOnline(false)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        idleFor(1500)
        assertEquals(MainActivity::class.java.name, app.nextStartedActivity.component!!.className)
        assertTrue(intro.isFinishing)
    }
}
