/*
 * Dispatches clicks by kind. Kind 0 makes SubscriptionFragment query existing purchases, kind 1
 * opens SettingsActivity from MainActivity, and every other kind toggles the notification setting
 * on SettingsActivity. The toggle keeps the stored IS_NOTIFICATION flag, the switch and the
 * OneSignal push state in step, and asks for the notification permission on API 33 and later.
 */
package app.ui2

import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.Switch
import app.util.AppHelper
import com.vallavo.R
import com.onesignal.OneSignal
import com.vallavo.main.MainActivity
import com.vallavo.main.SettingsActivity
import androidx.core.content.ContextCompat

class MainClickListener(private val kind: Int, private val owner: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val fragment = owner as SubscriptionFragment
                try {
                    val list = ArrayList<String>()
                    list.add("all_sale_lifetime")
                    // The query runs only when the fragment sits in a MainActivity whose
                    // billingManager exists and reports ready; otherwise the click does nothing.
                    if (fragment.baseActivity is MainActivity && (fragment.baseActivity as MainActivity).billingManager != null) {
                        val billingManager = (fragment.baseActivity as MainActivity).billingManager!!
                        if (billingManager.isReady()) {
                            val readyManager = (fragment.baseActivity as MainActivity).billingManager!!
                            // Results are delivered to a PurchaseQueryListener bound to this
                            // fragment.
                            readyManager.queryPurchases(PurchaseQueryListener(fragment))
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            1 -> {
                val activity = owner as MainActivity
                if (AppHelper.isClickAllowed()) {
                    activity.startActivity(Intent(activity.getActivityContext(), SettingsActivity::class.java))
                }
            }
            else -> {
                val activity = owner as SettingsActivity
                // A stored true always turns notifications off, whatever the API level.
                if (activity.getPreferenceStore().getBoolean("IS_NOTIFICATION")) {
                    (activity.findViewById<Switch>(R.id.notification_switch)).isChecked = false
                    activity.getPreferenceStore().putBoolean("IS_NOTIFICATION", false)
                } else if (Build.VERSION.SDK_INT >= 33) {
                    // When the check returns 0, the switch and the flag turn on at once. Any other
                    // result launches the permission request and leaves the flag false for now.
                    if (ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") == 0) {
                        (activity.findViewById<Switch>(R.id.notification_switch)).isChecked = true
                        activity.getPreferenceStore().putBoolean("IS_NOTIFICATION", true)
                    } else {
                        activity.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
                    }
                } else {
                    (activity.findViewById<Switch>(R.id.notification_switch)).isChecked = true
                    activity.getPreferenceStore().putBoolean("IS_NOTIFICATION", true)
                }
                // This runs on every path, so push is disabled exactly when the flag is false. For
                // example, a pending permission request calls disablePush(true), while turning
                // notifications on below API 33 calls disablePush(false).
                OneSignal.disablePush(!activity.getPreferenceStore().getBoolean("IS_NOTIFICATION"))
            }
        }
    }
}
