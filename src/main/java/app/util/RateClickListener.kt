/*
 * Handles a rating dialog button. It dismisses the dialog, records the choice when keepOpen is
 * true, opens an update link or the rating flow, and finishes the activity when keepOpen is false.
 */
package app.util

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatActivity
import com.vallavo.base.MyApplication
import java.util.Locale
import kotlin.text.Regex

class RateClickListener(
    val activity: AppCompatActivity,
    val keepOpen: Boolean
) : DialogInterface.OnClickListener {

    override fun onClick(
        dialog: DialogInterface,
        which: Int
    ) {
        dialog.dismiss()

        // The flag is saved only on the keepOpen path. apply() writes it asynchronously.
        if (keepOpen) {

            // Preferences file is named after the package, dots replaced by underscores
            val key = activity.packageName
                .replace(Regex("\\."), "_")
                .lowercase(Locale.getDefault())

            val prefs = activity
                .getSharedPreferences(key, Context.MODE_PRIVATE)!!

            val editor: SharedPreferences.Editor = prefs.edit()
            editor.putBoolean("IS_RATE_SELECTED", true)
            editor.apply()
        }

        val updateLink =
            MyApplication.getInstance().getUpdateLink()

        // A non-empty update link from the application takes precedence over rateApp.
        if (!updateLink.isNullOrEmpty()) {
            AppHelper.openUrl(activity, updateLink)
        } else {
            AppHelper.rateApp(activity)
        }

        if (!keepOpen) {
            activity.finish()
        }
    }
}
