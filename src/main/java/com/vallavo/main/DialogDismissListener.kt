/*
 * When the watched dialog is dismissed, the stored AlertDialog is dismissed too, but only if
 * AppHelper.isClickAllowed() returns true.
 */
package com.vallavo.main

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.util.AppHelper

class DialogDismissListener(private val alertDialog: AlertDialog)
    : DialogInterface.OnDismissListener{

    override fun onDismiss(dialog: DialogInterface?) {
        if (AppHelper.isClickAllowed()) {
            alertDialog.dismiss()
        }
    }
}
