/*
 * Key listener for createProgressDialog's dialog: consumes every key and dismisses progressDialog
 * on back, the only way to close it.
 */
package com.vallavo.base

import android.content.DialogInterface
import android.view.KeyEvent

class ProgressKeyListener(private val activity: BaseActivity) : DialogInterface.OnKeyListener {

    override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, keyEvent: KeyEvent?): Boolean {
        activity.apply {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                progressDialog!!.dismiss()
            }
            return true
        }
    }
}
