package com.vallavo.main

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.AppHelper

class SearchViewClickListener(
    private val activity: SearchActivity,
    private val view: ConstraintLayout
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Passes the view given at construction to openLightroom, not the clicked v.
        AppHelper.openLightroom(activity.getActivity(), view)
    }
}
