/*
 * Used as the settings dialog's positive button: it closes the dialog and opens the system app
 * details screen for this package with the activity's settingsRequestCode, so the return can be
 * told apart.
 */
package com.vallavo.base

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings

class AppSettingsClickListener(private val activity: BaseActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        activity.apply {
            if (dialogInterface != null) {
                dialogInterface.cancel()
                dialogInterface.dismiss()
            }
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", packageName, null)
            intent.data = uri
            startActivityForResult(intent, settingsRequestCode)
        }

    }
}
