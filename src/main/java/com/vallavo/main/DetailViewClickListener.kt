/*
 * Click handler that passes the detail activity's getActivity() result and the constraint layout
 * given at construction to AppHelper.openLightroom on every click.
 */
package com.vallavo.main

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.AppHelper

class DetailViewClickListener(
    private val view: ConstraintLayout,
    private val activity: PresetDetailActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        AppHelper.openLightroom(activity.getActivity(), view)
    }
}
