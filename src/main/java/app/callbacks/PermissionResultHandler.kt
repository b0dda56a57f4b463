/*
 * Reacts to a boolean permission result for a SettingsActivity by setting its notification switch
 * and the stored IS_NOTIFICATION flag to that result. On denial it also builds an alert dialog
 * from DialogAlertBinding and fills its title, message and two buttons from app strings. It stores
 * the dialog in the activity's permissionDialog field, so later code sees the same instance. One
 * button opens app settings through OpenAppSettingsClickListener, and the other runs
 * DialogDismissClickListener.
 */
package app.callbacks

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.Switch
import androidx.activity.result.ActivityResultCallback
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.main.DialogDismissClickListener
import com.vallavo.main.OpenAppSettingsClickListener
import com.vallavo.main.SettingsActivity
import databinding.DialogAlertBinding

class PermissionResultHandler(
    @JvmField val owner: Any?,
) : ActivityResultCallback<Boolean> {

    override fun onActivityResult(granted: Boolean) {
        val activity = owner as SettingsActivity
        // Both branches set the switch and the preference together, so the screen and the stored
        // flag stay in step after each result.
        if (granted) {
            val toggle = activity.findViewById<Switch>(R.id.notification_switch)
            toggle.isChecked = true
            activity.getPreferenceStore().putBoolean("IS_NOTIFICATION", true)
        } else {
            val toggle = activity.findViewById<Switch>(R.id.notification_switch)
            toggle.isChecked = false
            activity.getPreferenceStore().putBoolean("IS_NOTIFICATION", false)
            // These strings come from the application context, which is asserted non-null; a null
            // context throws here, before the try blocks, so no dialog is built.
            val title = MyApplication.getInstance()
                .context!!.getString(R.string.dialog_alert_title)
            val message = MyApplication.getInstance()
                .context!!.getString(R.string.dialog_alert_message)
            val positive = MyApplication.getInstance()
                .context!!.getString(R.string.dialog_alert_positive)
            val button = MyApplication.getInstance()
                .context!!.getString(R.string.dialog_alert_settings)
            val negative = DialogDismissClickListener(activity)
            val neutral = OpenAppSettingsClickListener(activity)
            try {
                // The outer try covers building the dialog and inflating its layout, and the inner
                // try covers view setup; a failure in either is printed and not rethrown, and a
                // dialog created before the failure stays in permissionDialog.
                activity.permissionDialog = Dialog(activity, R.style.DialogTheme)
                val include = DialogAlertBinding.inflate(LayoutInflater.from(activity))
                val title1 = include.titleText
                val btn1 = include.positiveButton
                val btn2 = include.negativeButton
                val btn3 = include.settingsButton
                try {
                    title1.setText(title)
                    val message1 = include.messageText
                    message1.setText(message)
                    btn3.setText(button)
                    btn1.setText(positive)
                    btn2.setText("")
                    // A view whose text is empty is hidden, so an empty settings label removes
                    // that button instead of showing a blank one.
                    title1.setVisibility(if (title.isEmpty()) View.GONE else View.VISIBLE)
                    btn3.setVisibility(if (button.isEmpty()) View.GONE else View.VISIBLE)
                    btn1.setVisibility(if (positive.isEmpty()) View.GONE else View.VISIBLE)
                    // The extra view4 and the negative button are always hidden, which is why the
                    // negative button gets empty text and a null listener.
                    val rationale = include.view4
                    rationale.setVisibility(View.GONE)
                    btn2.setVisibility(View.GONE)
                    activity.permissionDialog?.setContentView(include.layoutRoot)
                    // Showing is skipped when the activity is destroyed or this dialog is already
                    // visible, but the setup calls below still run on the dialog either way.
                    if (!activity.isDestroyed) {
                        if (activity.permissionDialog != null && !activity.permissionDialog!!.isShowing) {
                            activity.permissionDialog!!.show()
                        }
                    }
                    activity.permissionDialog!!.setCancelable(true)
                    btn3.setOnClickListener(neutral)
                    // The positive button gets the dismiss listener, so the dialog offers only
                    // closing it or opening settings.
                    btn1.setOnClickListener(negative)
                    btn2.setOnClickListener(null)
                    // The dismiss, cancel and key listeners are cleared, so closing by back or by
                    // an outside tap does nothing beyond closing.
                    activity.permissionDialog!!.setOnDismissListener(null)
                    activity.permissionDialog!!.setOnCancelListener(null)
                    activity.permissionDialog!!.setOnKeyListener(null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
