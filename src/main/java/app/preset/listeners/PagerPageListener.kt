/*
 * Implements ViewPager.OnPageChangeListener with all three callbacks empty, so attaching it reacts
 * to no paging event.
 */
package app.preset.listeners

import androidx.viewpager.widget.ViewPager

class PagerPageListener : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}
}
