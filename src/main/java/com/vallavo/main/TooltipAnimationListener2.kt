/*
 * Listener for the tooltip's show animation: it keeps the given view visible at start and end,
 * then, if tooltip_howtouse is visible, starts a 1-second accelerating fade from full to zero
 * opacity whose end is handled by HideTooltipAnimationListener.
 */
package com.vallavo.main

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.RelativeLayout
import com.vallavo.R

class TooltipAnimationListener2(
    private val view: RelativeLayout,
    private val activity: PresetDetailActivity
) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation) {
        view.visibility = View.VISIBLE
        activity.run {
            if (findViewById<RelativeLayout>(R.id.tooltip_howtouse).visibility == View.VISIBLE &&
                findViewById<RelativeLayout>(R.id.tooltip_howtouse).visibility == View.VISIBLE
            ) {
                // An AlphaAnimation changes only drawing, not visibility, so the attached listener
                // is what sets the tooltip GONE after the fade.
                val fadeOutAnimation = AlphaAnimation(1f, 0f)
                fadeOutAnimation.interpolator = AccelerateInterpolator()
                fadeOutAnimation.duration = 1000
                fadeOutAnimation.setAnimationListener(HideTooltipAnimationListener(activity))
                findViewById<RelativeLayout>(R.id.tooltip_howtouse).startAnimation(fadeOutAnimation)
            }
        }
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
