/*
 * Dismisses the dialog on any button and, unless keepOpen is true, also finishes the hosting
 * activity.
 */
package app.util

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity

class DismissClickListener(
    val activity: AppCompatActivity,
    val keepOpen: Boolean
) : DialogInterface.OnClickListener {

    override fun onClick(
        dialog: DialogInterface,
        which: Int
    ) {
        dialog.dismiss()

        if (!keepOpen) {
            activity.finish()
        }
    }
}
