package app.ui2

import android.os.Handler

import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.vallavo.R

class TabSelectionListener(private val fragment: MainTabsFragment) : TabLayout.d_2 {

    override fun a(tab: TabLayout.g_2) {}

    override fun b(tab: TabLayout.g_2) {
        val viewPager2 = this.fragment.requireView().findViewById<ViewPager2>(
            R.id.view_pager2
        )!!
        viewPager2.setCurrentItem(tab.d)
        // Handler() binds to the calling thread's looper, so this must run on a thread with a
        // looper. The card hides 300 ms after the page change.
        Handler().postDelayed({ this.fragment.hideMsgCard() }, 300L)
    }

    override fun c(tab: TabLayout.g_2?) {}
}
