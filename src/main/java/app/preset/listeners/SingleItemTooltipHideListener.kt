/*
 * Ends the tooltip_singleitem_howtouse fade by setting that layout GONE when the animation
 * finishes, if it is still VISIBLE.
 */
package app.preset.listeners

import android.view.View
import android.view.animation.Animation
import android.widget.RelativeLayout
import com.vallavo.R
import com.vallavo.main.PresetSignleIItemDetailActivity

class SingleItemTooltipHideListener(private val activity: PresetSignleIItemDetailActivity) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        // A view animation does not change visibility and, without fillAfter, restores full
        // opacity at its end. Skipping this step would show the tooltip again.
        if (activity.findViewById<RelativeLayout>(R.id.tooltip_singleitem_howtouse).visibility == View.VISIBLE) {
            activity.findViewById<RelativeLayout>(R.id.tooltip_singleitem_howtouse).visibility = View.GONE
        }
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
