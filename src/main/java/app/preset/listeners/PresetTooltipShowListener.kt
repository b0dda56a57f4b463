/*
 * Chains a tooltip's show animation into its fade-out. The given tooltipView is made VISIBLE when
 * the animation starts and again when it ends. At the end, a one-second fade from alpha 1 to 0
 * starts on tooltip_howtouse, and PresetTooltipHideListener sets that layout GONE afterwards.
 */
package app.preset.listeners

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.RelativeLayout
import com.vallavo.R
import com.vallavo.main.PresetDetailActivity

class PresetTooltipShowListener(
    private val tooltipView: View,
    private val activity: PresetDetailActivity
) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
        // The view is made visible at the start so the incoming animation is drawn. A GONE or
        // INVISIBLE view would not show it.
        tooltipView.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation) {
        tooltipView.visibility = View.VISIBLE
        // The fade only starts while tooltip_howtouse is VISIBLE, so a tooltip that is already
        // hidden is not animated again.
        if (activity.findViewById<RelativeLayout>(R.id.tooltip_howtouse).visibility == View.VISIBLE) {
            if (activity.findViewById<RelativeLayout>(R.id.tooltip_howtouse).visibility == View.VISIBLE) {
                val fadeOut: Animation = AlphaAnimation(1f, 0f)
                fadeOut.interpolator = AccelerateInterpolator()
                // The duration is 1000 ms. AccelerateInterpolator makes the fade slow at first and
                // fast at the end.
                fadeOut.duration = 1000
                fadeOut.setAnimationListener(PresetTooltipHideListener(activity))
                activity.findViewById<RelativeLayout>(R.id.tooltip_howtouse).startAnimation(fadeOut)
            }
        }
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
