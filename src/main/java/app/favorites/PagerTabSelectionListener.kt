/*
 * Keeps the preset pager in step with tab selections and, after a short delay, resets the app bar
 * elevation.
 */
package app.favorites

import android.os.Handler
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.vallavo.R

internal class PagerTabSelectionListener(private val pagerFragment: PresetPagerFragment) :
    TabLayout.OnTabSelectedListener  {
    override fun onTabSelected(tab: TabLayout.Tab) {
        (pagerFragment.view!!.findViewById<View>(R.id.preset_pager) as ViewPager2).currentItem = tab.position
        // Handler() binds to the calling thread's looper, here the UI thread, and runs the reset
        // 300 ms later.
        val handler = Handler()
        handler.postDelayed(AppBarElevationReset(pagerFragment), 300)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}
    override fun onTabReselected(tab: TabLayout.Tab) {}
}
