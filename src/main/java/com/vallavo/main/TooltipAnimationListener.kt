/*
 * Chains the "how to use" tooltip on the preset detail screen: while the show animation runs the
 * given layout stays visible, and when it ends the tooltip is faded out over one second, with
 * TooltipHideAnimationListener removing it afterwards.
 */
package com.vallavo.main

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.RelativeLayout
import com.vallavo.R

class TooltipAnimationListener(
    private val layout: RelativeLayout,
    private val activity: PresetSignleIItemDetailActivity
) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
        layout.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation) {
        layout.visibility = View.VISIBLE
        activity.run {
            // Skips the fade if the tooltip is already hidden or removed, so a finished hide is
            // not started again.
            if (findViewById<RelativeLayout>(R.id.tooltip_singleitem_howtouse).visibility == View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.tooltip_singleitem_howtouse).run {
                    if (visibility == View.VISIBLE) {
                        // Alpha from 1 to 0 with an accelerating curve, so the fade starts slowly
                        // and speeds up toward the end.
                        val animation: Animation = AlphaAnimation(1.0f, 0.0f)

                        animation.run {
                            interpolator = AccelerateInterpolator()
                            duration = 1000
                            setAnimationListener(TooltipHideAnimationListener(activity))
                        }

                        startAnimation(animation)
                    }
                }
            }
        }
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
