/*
 * Opens Lightroom through AppHelper on click, passing the activity context and the stored layout
 * rather than the clicked view.
 */
package com.vallavo.main

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.AppHelper

class PresetItemClickListener(
    private val view: ConstraintLayout,
    private val activity: PresetSignleIItemDetailActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        AppHelper.openLightroom(activity.getActivityContext(), view)
    }
}
