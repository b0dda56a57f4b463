/*
 * Handles clicks for two screens, chosen by kind. Kind 0 treats owner as a SubscriptionFragment
 * and opens the subscriptions web page. Every other kind treats owner as a SettingsActivity, logs
 * a how_to analytics event and opens HowToUseActivity. The owner must match kind, since the cast
 * fails otherwise.
 */
package app.ui2

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.util.AppConstants
import app.util.AppHelper
import com.vallavo.base.MyApplication
import com.vallavo.main.HowToUseActivity
import com.vallavo.main.SettingsActivity

class ActionClickListener(private val kind: Int, private val owner: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val fragment = owner as SubscriptionFragment
                // Navigation happens only when AppHelper.isClickAllowed returns true.
                if (AppHelper.isClickAllowed()) {
                    // The stored PREMIUM_SKUID is substituted into SUBSCRIPTIONS_URL_FORMAT to
                    // build the address that the VIEW intent opens.
                    val url = String.format(
                        AppConstants.SUBSCRIPTIONS_URL_FORMAT,
                        fragment.getUserStore().getString("PREMIUM_SKUID")
                    )
                    val uri = Uri.parse(url)
                    fragment.startActivity(Intent("android.intent.action.VIEW", uri))
                }
            }
            else -> {
                val activity = owner as SettingsActivity
                // The token is read outside the try block, so a missing token throws before the
                // event is logged or the screen opens.
                val token = activity.getPreferenceStore().getString("ANDROID_DEVICE_TOKEN")!!
                // Failures while logging are caught and printed, so analytics problems never block
                // the navigation below.
                try {
                    val bundle = Bundle()
                    bundle.putString("android_device_token", token)
                    val analytics = MyApplication.instance.firebaseAnalytics
                    analytics?.logEvent("how_to", bundle)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (AppHelper.isClickAllowed()) {
                    activity.startActivity(Intent(activity, HowToUseActivity::class.java))
                }
            }
        }
    }
}
