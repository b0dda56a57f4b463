package com.vallavo.main

import androidx.viewpager.widget.ViewPager

/**
 * Every callback is empty, so page changes trigger nothing through this listener.
 */
class EmptyPageChangeListener : ViewPager.OnPageChangeListener {

    override fun a(positionOffset: Float, position: Int) {}

    override fun b(index: Int) {}

    override fun c(index: Int) {}
}
