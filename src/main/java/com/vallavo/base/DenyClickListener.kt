/*
 * Negative button of the settings dialog: closes it and reports denial through permissionCallback,
 * doing nothing more when none is set.
 */
package com.vallavo.base

import android.content.DialogInterface

class DenyClickListener(private val activity: BaseActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        activity.apply {
            if (dialogInterface != null) {
                dialogInterface.cancel()
                dialogInterface.dismiss()
            }
            permissionCallback?.onPermissionDenied()
        }
    }
}
