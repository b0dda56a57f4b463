/*
 * Handles a click for two screens, picked by mode. Mode 0 on FeedbackActivity selects the default
 * subject: it sets isFeedback to false and swaps the two radio icons so that only the default one
 * shows as selected. Any other mode on PresetDetailActivity starts an "inapp" purchase flow for
 * packKey when a network is present, or asks the activity to schedule a refresh when it is not.
 */
package com.vallavo.main

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.util.AppHelper
import com.vallavo.R
import com.vallavo.base.BaseActivity

class PresetDetailClickListener(
    private val target: BaseActivity,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val activity = target as FeedbackActivity
                if (!AppHelper.isClickAllowed()) return
                activity.isFeedback = false
                activity.findViewById<AppCompatImageView>(R.id.feedbackDefaultSubjectRadio).apply {
                    setImageResource(R.drawable.ic_feedback_radio_selected)
                }
                activity.findViewById<AppCompatImageView>(R.id.feedbackCustomSubjectRadio).apply {
                    setImageResource(R.drawable.ic_feedback_radio_normal)
                }
            }
            else -> {
                val activity = target as PresetDetailActivity
                if (!AppHelper.isClickAllowed()) return
                if (AppHelper.isNetworkConnected(activity)) {
                    // packKey must be set before the click, since a null throws from !! ahead of
                    // the try.
                    val skuId = activity.packKey!!
                    try {
                        // The purchase starts only when a billing client exists and
                        // isBillingAvailable is true; otherwise nothing more happens. Any
                        // exception from the launch is printed.
                        if (activity.billingClient != null && activity.isBillingAvailable) {
                            val params = Bundle()
                            activity.billingClient!!.launchPurchaseFlow(activity, skuId, "inapp")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    activity.scheduleRefresh(false)
                }
            }
        }
    }
}
