/*
 * Runnable for the settings screen that shows the privacy text in a dialog, but only when the
 * privacy-policy TextView spans more than one line. buildPolicyText turns three flags into a
 * format string, and String.format then inserts the links. The main link is the settings
 * PRIVACY_URL when it is non-empty, and purchasePolicyUrl otherwise. Premium and non-premium users
 * get different argument lists, and a one-line view does nothing.
 */
package com.vallavo.main

import android.view.View
import android.widget.TextView
import com.vallavo.R
import com.vallavo.base.MyApplication

class PrivacyPolicyRunnable(
    private val activity: SettingsActivity,
    private val purchasePolicyUrl: String
) : Runnable {

    override fun run() {
        if ((activity.findViewById<View>(R.id.textViewPrivacyPolicySettingScrren) as TextView).lineCount > 1) {
            val prePri: Boolean = !MyApplication.AppComponents.getInstance().isPremiumPurchased()
            // PRIVACY_URL and PRO_PRIVACY_URL must both exist in settings. A null throws from !!,
            // while an empty string only gives false.
            val check = activity.getSettingContent().getValue("PRIVACY_URL")!!.length > 0
            val proPri = activity.getSettingContent().getValue("PRO_PRIVACY_URL")!!.length > 0
            val html = activity.buildPolicyText(prePri, check, proPri, true)
            // The premium branch passes the main URL first and purchasePolicyUrl second. The other
            // branch puts an empty string first, which shifts the main URL and purchasePolicyUrl
            // to the second and third slots.
            val htmlWithUrl: String = if (MyApplication.AppComponents.getInstance().isPremiumPurchased()) {
                val mainUrl =
                    if (activity.getSettingContent().getValue("PRIVACY_URL")!!.length > 0) {
                        activity.getSettingContent().getValue("PRIVACY_URL")!!
                    } else {
                        purchasePolicyUrl
                    }
                String.format(html, mainUrl, purchasePolicyUrl, true)
            } else {
                val mainUrl =
                    if (activity.getSettingContent().getValue("PRIVACY_URL")!!.length > 0) {
                        activity.getSettingContent().getValue("PRIVACY_URL")!!
                    } else {
                        purchasePolicyUrl
                    }
                String.format(html, "", mainUrl, purchasePolicyUrl, true)
            }
            // The same TextView that passed the line-count check is handed to the dialog along
            // with the formatted text.
            activity.showPrivacyDialog(
                activity.getActivity(),
                activity.findViewById<View>(R.id.textViewPrivacyPolicySettingScrren) as TextView,
                htmlWithUrl
            )
        }
    }
}
