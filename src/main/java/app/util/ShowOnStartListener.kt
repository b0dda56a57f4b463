/*
 * Makes the layout VISIBLE as soon as the animation starts, so it shows from the first frame. End
 * and repeat leave it alone.
 */
package app.util

import android.view.View
import android.view.animation.Animation
import androidx.constraintlayout.widget.ConstraintLayout

class ShowOnStartListener(
    layout: ConstraintLayout
) : Animation.AnimationListener {

    val view: View = layout

    override fun onAnimationStart(animation: Animation?) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation?) {
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
