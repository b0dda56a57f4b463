/*
 * Click handler that hides and then dismisses the detail activity's sheetDialog, but only when
 * AppHelper allows the click and the dialog exists and is showing.
 */
package com.vallavo.main

import android.view.View
import app.util.AppHelper

class DismissDialogListener(private val activity: PresetDetailActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (AppHelper.isClickAllowed()) {
            if (activity.sheetDialog != null && activity.sheetDialog!!.isShowing) {
                activity.sheetDialog!!.hide()
                activity.sheetDialog!!.dismiss()
            }
        }
    }
}
