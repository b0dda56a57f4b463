package com.vallavo.main

import android.view.View
import app.util.AppHelper

/**
 * The toolbar area of the subcategory list. Kind 0, the one the screen sets, closes the screen,
 * as ToolbarClickListener's kind 0 does for the same screen.
 */
class SocialClickListener(private val activity: PresetDetailActivity, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (kind == 0 && AppHelper.isClickAllowed()) {
            activity.finish()
        }
    }
}
