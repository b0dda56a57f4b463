/*
 * Implements ViewPager.OnPageChangeListener with empty bodies, so it can be registered where
 * scroll, selection and scroll-state events need no handling.
 */
package com.vallavo.main

import androidx.viewpager.widget.ViewPager

class EmptyPageChangeListener : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(index: Int) {}

    override fun onPageScrollStateChanged(index: Int) {}
}
