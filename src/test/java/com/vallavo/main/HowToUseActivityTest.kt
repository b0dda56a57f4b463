package com.vallavo.main

import android.net.Uri
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.preset.util.AppConstants
import com.google.android.material.tabs.TabLayout
import com.vallavo.R
import com.vallavo.idleFor
import com.vallavo.utils.CustomTypefaceSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HowToUseActivityTest {

    /** The page the pager shows for [position] (the pager keeps it and its neighbours). */
    private fun page(pager: ViewPager, position: Int): View = (0 until pager.childCount).map { pager.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.page_no).text == "${position + 1}" }

    @Test
    fun itsPagesTeachTheStepsAndTheFirstGetsLightroom() {
        // Clears the tap guard so that later clicks are counted.
        AppConstants.lastTimestamp = 0
        val howTo = Robolectric.buildActivity(HowToUseActivity::class.java).setup().get()
        val pager = howTo.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(9, pager.adapter!!.count)
        assertEquals(9, howTo.findViewById<TabLayout>(R.id.tab_layout).tabCount)

        val first = page(pager, 0)
        assertEquals(howTo.getString(R.string.how_to_use_00a), first.findViewById<TextView>(R.id.text1).text.toString())
        // 800 ms of looper time carries the click past the guard's 700 ms window.
        idleFor(800)
        first.findViewById<View>(R.id.image_layout).performClick()
        val store = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Uri.parse("market://details?id=com.adobe.lrmobile"), store.data)

        // In English the key words of a page are set in their own face.
        val second = page(pager, 1).findViewById<TextView>(R.id.text1).text as Spanned
        assertEquals(1, second.getSpans(0, second.length, CustomTypefaceSpan::class.java).size)
        // The second page hides its image_layout, so only the first links to the store.
        assertEquals(View.GONE, page(pager, 1).findViewById<View>(R.id.image_layout).visibility)

        howTo.findViewById<View>(R.id.back).performClick()
        assertTrue(howTo.isFinishing)
    }
}
