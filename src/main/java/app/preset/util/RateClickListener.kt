/*
 * Dialog button handler that dismisses the dialog, records the rate choice in the rate flow, and
 * then opens the app's update link or otherwise the Play Store. Outside the rate flow it finishes
 * the activity afterwards.
 */
package app.preset.util

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import com.vallavo.base.MyApplication
import java.util.Locale

class RateClickListener(
    private val isRateFlow: Boolean,
    private val activity: AppCompatActivity
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
        if (isRateFlow) {
            // Uses the same file name as PreferenceStore, with mode 0, which is MODE_PRIVATE.
            activity.getSharedPreferences(
                activity.packageName.replace("\\.".toRegex(), "_").lowercase(Locale.getDefault()),
                0
            ).edit {
                putBoolean("IS_RATE_SELECTED", true)
            }
        }

        val updateLink: String? = MyApplication.getInstance().getUpdateLink()
        if (updateLink != null && updateLink.isNotEmpty()) {
            try {
                val intent = Intent("android.intent.action.VIEW")
                var str = updateLink
                if (!updateLink.startsWith("http")) {
                    str = "https://$updateLink"
                } else if (updateLink.startsWith("http:/", true)) {
                    str = updateLink.replace("http:/", "https:/")
                }
                intent.data = Uri.parse(str)
                intent.addFlags(268435456)
                activity.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            AppUtils.openPlayStoreWithLanguage(activity, "")
        }

        // Outside the rate flow the host activity is closed after the link or store page is
        // launched.
        if (!isRateFlow) {
            activity.finish()
        }
    }
}
