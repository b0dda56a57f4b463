/*
 * Keeps MainTabsFragment's ViewPager2 in step with its TabLayout: selecting a tab moves the pager
 * to that position and, 300 ms later on the calling thread's looper, calls hideMsgCard on the
 * fragment.
 */
package app.ui2

import android.os.Handler

import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.vallavo.R

class TabSelectionListener(private val fragment: MainTabsFragment) : TabLayout.OnTabSelectedListener {

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabSelected(tab: TabLayout.Tab) {
        val viewPager2 = this.fragment.requireView().findViewById<ViewPager2>(
            R.id.viewPager
        )!!
        viewPager2.setCurrentItem(tab.position)
        Handler().postDelayed({ this.fragment.hideMsgCard() }, 300L)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {}
}
