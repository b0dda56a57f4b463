/*
 * Ends the tooltip fade by setting the tooltip to GONE when it is still visible.
 */
package com.vallavo.main

import android.view.View
import android.view.animation.Animation
import android.widget.RelativeLayout
import com.vallavo.R

class TooltipHideAnimationListener(private val activity: PresetSignleIItemDetailActivity) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
        activity.run {
            if (findViewById<RelativeLayout>(R.id.tooltip_singleitem_howtouse).visibility == View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.tooltip_singleitem_howtouse).run {
                    // An alpha animation without fillAfter restores full opacity when it ends, so
                    // the view must be removed here to stay hidden.
                    visibility = View.GONE
                }
            }
        }
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
