package app.callbacks

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.Switch
import androidx.activity.result.a_2
import com.vallavo.base.MyApplication
import com.vallavo.main.DialogDismissClickListener
import com.vallavo.main.OpenAppSettingsClickListener
import com.vallavo.main.SettingsActivity
import databinding.DialogAlertBinding
import okhttp3.n.b_2
import sync.SyncGuard

class PermissionResultHandler(
    @JvmField val owner: Any?,
) : SyncGuard.ResultCallback, a_2, b_2 {

    /**
     * Copies the permission result into the switch and the IS_NOTIFICATION preference. On denial
     * it also opens a dialog offering the app settings.
     */
    override fun b(value: Any?) {
        val activity = owner as SettingsActivity
        val granted = value as Boolean
        if (granted) {
            val toggle = activity.findCachedViewById(2131362115) as Switch
            toggle.isChecked = true
            activity.preferences().putBoolean("IS_NOTIFICATION", true)
        } else {
            val toggle = activity.findCachedViewById(2131362115) as Switch
            toggle.isChecked = false
            activity.preferences().putBoolean("IS_NOTIFICATION", false)
            val title = MyApplication.getInstance()
                .context!!.getString(2131951651)
            val message = MyApplication.getInstance()
                .context!!.getString(2131951652)
            val positive = MyApplication.getInstance()
                .context!!.getString(2131951703)
            val button = MyApplication.getInstance()
                .context!!.getString(2131951911)
            val negative = DialogDismissClickListener(activity)
            val neutral = OpenAppSettingsClickListener(activity)
            // Errors from creating the dialog or binding its views are printed, not rethrown, so a
            // denial never crashes the activity.
            try {
                activity.permissionDialog = Dialog(activity, 2132017452)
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
                    // The negative button is cleared and hidden, so the dialog shows only the
                    // positive and settings buttons.
                    btn2.setText("")
                    // A view whose string is empty is hidden rather than shown blank.
                    title1.setVisibility(if (title.isEmpty()) View.GONE else View.VISIBLE)
                    btn3.setVisibility(if (button.isEmpty()) View.GONE else View.VISIBLE)
                    btn1.setVisibility(if (positive.isEmpty()) View.GONE else View.VISIBLE)
                    val rationale = include.view4
                    rationale.setVisibility(View.GONE)
                    btn2.setVisibility(View.GONE)
                    activity.permissionDialog?.setContentView(include.layoutRoot)
                    // Showing is skipped once the activity is destroyed, and also when the dialog
                    // is already visible.
                    if (!activity.isDestroyed) {
                        if (activity.permissionDialog != null && !activity.permissionDialog!!.isShowing) {
                            activity.permissionDialog!!.show()
                        }
                    }
                    // Cancelable, so back or a tap outside closes the dialog. The dismiss, cancel
                    // and key listeners are null, so closing it triggers no further action.
                    activity.permissionDialog!!.setCancelable(true)
                    btn3.setOnClickListener(neutral)
                    // The listener named negative goes on the positive button, so that button only
                    // dismisses the dialog.
                    btn1.setOnClickListener(negative)
                    btn2.setOnClickListener(null)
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

    /**
     * Asks the scheduler to schedule every stored context, passing 1 each time. It returns null
     * because no result is needed.
     */
    override fun execute(): Any? {
        val rescheduler = owner as WorkRescheduler
        val items = rescheduler.store.allContexts()
        for (`package` in items) {
            rescheduler.scheduler.schedule(`package`, 1)
        }
        return null
    }
}
