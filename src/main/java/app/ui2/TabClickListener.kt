/*
 * Passes every click to AppHelper.openLightroom with the favorite fragment's activity and the
 * stored layout; the clicked view is not used.
 */
package app.ui2

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.AppHelper

class TabClickListener(private val fragment: FavoriteFragment,
                       private val constraintLayout: ConstraintLayout) : View.OnClickListener {
    override fun onClick(v: View) {
        AppHelper.openLightroom(fragment.baseActivity, constraintLayout)
    }
}
