/*
 * Ends the tooltip_howtouse fade by setting the layout GONE once the animation finishes, if it is
 * still VISIBLE.
 */
package app.preset.listeners

import android.view.View
import android.view.animation.Animation
import android.widget.RelativeLayout
import com.vallavo.R
import com.vallavo.main.PresetDetailActivity

class PresetTooltipHideListener(private val activity: PresetDetailActivity) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        // A view animation does not change visibility and, without fillAfter, restores full
        // opacity at its end. Skipping this step would bring the tooltip back.
        if (activity.findViewById<RelativeLayout>(R.id.tooltip_howtouse).visibility == View.VISIBLE) {
            activity.findViewById<RelativeLayout>(R.id.tooltip_howtouse).visibility = View.GONE
        }
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
