/*
 * Hides the layout with GONE when the animation ends, so it also gives up its layout space. Start
 * and repeat do nothing.
 */
package app.util

import android.view.View
import android.view.animation.Animation
import androidx.constraintlayout.widget.ConstraintLayout

class HideOnEndListener(
    layout: ConstraintLayout
) : Animation.AnimationListener {

    val view: View = layout

    override fun onAnimationStart(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
        // A view that is already INVISIBLE or GONE is left as it is.
        if (view.visibility == View.VISIBLE) {
            view.visibility = View.GONE
        }
    }

    override fun onAnimationRepeat(animation: Animation) {
    }
}
