/*
 * Dismisses SettingsActivity's permission dialog on click, and does nothing when no dialog is set.
 */
package com.vallavo.main

import android.view.View

class DialogDismissClickListener(val settingsActivity: SettingsActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        val activity = settingsActivity
        activity.permissionDialog?.dismiss()
    }
}
