/*
 * Animation listener that ignores start and repeat and, when its animation ends, sets the detail
 * activity's tooltip_howtouse layout to GONE if it is still visible; TooltipAnimationListener2
 * attaches it to the tooltip's fade-out.
 */
package com.vallavo.main

import android.view.View
import android.view.animation.Animation
import android.widget.RelativeLayout
import com.vallavo.R

class HideTooltipAnimationListener(private val activity: PresetDetailActivity) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        activity.run {
            if (findViewById<RelativeLayout>(R.id.tooltip_howtouse).visibility == View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.tooltip_howtouse).visibility = View.GONE
            }
        }
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
