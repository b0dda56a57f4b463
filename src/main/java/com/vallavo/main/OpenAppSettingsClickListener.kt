/*
 * Sends the user to the system app-details page for this package, then dismisses
 * SettingsActivity's permission dialog and sets its openedAppSettings flag.
 */
package com.vallavo.main

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.vallavo.R
import com.vallavo.base.MyApplication

class OpenAppSettingsClickListener(val settingsActivity: SettingsActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        val activity = settingsActivity

        val context     = MyApplication.getInstance().context!!
        val pkg         = context.getString(R.string.scheme)
        // The URI joins the scheme string resource with the package name, which is how
        // ACTION_APPLICATION_DETAILS_SETTINGS finds the app to show.
        val uri         = Uri.fromParts(pkg, activity.getPackageName(), null)
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )

        activity.permissionDialog?.dismiss()
        activity.openedAppSettings = true
    }
}
