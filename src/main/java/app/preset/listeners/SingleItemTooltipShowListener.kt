/*
 * Chains the single-item tooltip's show animation into its fade-out. tooltipView is set VISIBLE
 * when the animation starts and when it ends. At the end, a one-second fade from alpha 1 to 0
 * starts on tooltip_singleitem_howtouse, and SingleItemTooltipHideListener sets the layout GONE
 * afterwards.
 */
package app.preset.listeners

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.RelativeLayout
import com.vallavo.R
import com.vallavo.main.PresetSignleIItemDetailActivity

class SingleItemTooltipShowListener(
    private val tooltipView: View,
    private val activity: PresetSignleIItemDetailActivity
) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
        // The view is made visible before the animation runs so it is drawn. A GONE or INVISIBLE
        // view would not show it.
        tooltipView.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation) {
        tooltipView.visibility = View.VISIBLE
        // The fade starts only while the layout is VISIBLE, so a tooltip that is already hidden is
        // not faded again.
        if (activity.findViewById<RelativeLayout>(R.id.tooltip_singleitem_howtouse).visibility == View.VISIBLE) {
            if (activity.findViewById<RelativeLayout>(R.id.tooltip_singleitem_howtouse).visibility == View.VISIBLE) {
                val fadeOut: Animation = AlphaAnimation(1f, 0f)
                fadeOut.interpolator = AccelerateInterpolator()
                // The fade lasts 1000 ms, and AccelerateInterpolator speeds it up toward the end.
                fadeOut.duration = 1000
                fadeOut.setAnimationListener(SingleItemTooltipHideListener(activity))
                activity.findViewById<RelativeLayout>(R.id.tooltip_singleitem_howtouse).startAnimation(fadeOut)
            }
        }
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
