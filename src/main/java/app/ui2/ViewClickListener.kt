/*
 * Handles a click in two ways chosen by kind, each only when AppHelper allows the click: 0 opens
 * the subscriptions page for the PremiumFragment target with an ACTION_VIEW intent, and any other
 * value closes the PresetDetailActivity's sheet dialog and opens the Play Store.
 */
package app.ui2

import android.content.Intent
import android.net.Uri
import android.view.View
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.main.PresetDetailActivity
import app.util.AppConstants
import app.util.AppHelper

/**
 * Click listener whose action is chosen by [kind] and applied to [target].
 */
class ViewClickListener(
    val kind: Int,
    val target: Any
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> run {
                val fragment: PremiumFragment = target as PremiumFragment
                if (AppHelper.isClickAllowed()) {
                    // The stored PREMIUM_SKUID string is filled into SUBSCRIPTIONS_URL_FORMAT to
                    // build the link.
                    val subscriptionsUrl: String = java.lang.String.format(
                        AppConstants.SUBSCRIPTIONS_URL_FORMAT,
                        fragment.getUserStore().getString("PREMIUM_SKUID")
                    )
                    val url = Uri.parse(subscriptionsUrl)
                    val intent = Intent(Intent.ACTION_VIEW, url)
                    fragment.startActivity(intent)
                }
            }
            else -> run {
                val activity: PresetDetailActivity = target as PresetDetailActivity
                if (AppHelper.isClickAllowed()) {
                    // The sheet is closed before leaving for the store, but only if it exists and
                    // is showing; the store opens either way.
                    if (activity.sheetDialog != null && activity.sheetDialog!!.isShowing) {
                        activity.sheetDialog!!.hide()
                        activity.sheetDialog!!.dismiss()
                    }
                    AppHelper.openPlayStore(
                        activity.activity,
                        MyApplication.instance.context!!.getString(R.string.lightrrom_pkg_name)
                    )
                }
            }
        }
    }
}
