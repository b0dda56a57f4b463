/*
 * Consumes every dialog key, dismissing the owning fragment's progressDialog on back; that
 * property must be non-null then or it throws.
 */
package com.vallavo.base

import android.content.DialogInterface
import android.view.KeyEvent

class DismissKeyListener(private val owner: BaseFragment) : DialogInterface.OnKeyListener {

    override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, keyEvent: KeyEvent?): Boolean {
        owner.apply {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                progressDialog!!.dismiss()
            }
            return true
        }
    }
}
