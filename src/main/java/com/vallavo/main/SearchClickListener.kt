/*
 * Click handler that, when AppHelper allows the click, hides the keyboard and then calls a() on
 * the search activity's backPressedCallback.
 */
package com.vallavo.main

import android.view.View
import app.util.AppHelper

class SearchClickListener(private val activity: SearchActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.run {
            if (AppHelper.isClickAllowed()) {
                AppHelper.hideKeyboard(activity)
                backPressedCallback.a()
            }
        }
    }
}
