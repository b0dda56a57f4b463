/*
 * Passes a click to the activity's backCallback, which runs the same handling as a back press.
 */
package com.vallavo.main

import android.view.View

class LanguagesClickListener(
    private val activity: LanguagesActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.backCallback.handleOnBackPressed()
    }
}
