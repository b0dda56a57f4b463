/*
 * Once the purchase query finishes, this checks whether the activity's pack folder is purchased,
 * hands that result to prefs under the subcategory key, and broadcasts an "IS_PACK_PURCHASED"
 * intent. It then hides the banner for premium users or loads an ad into it.
 */
package com.vallavo.main

import android.content.Intent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import billing.BillingHelper

import com.vallavo.R
import com.vallavo.base.MyApplication

class PurchaseCallback(val activity: PresetSignleIItemDetailActivity) : BillingHelper.PurchaseQueryCallback {

    /**
     * A failed query is ignored, so no stored state or banner changes.
     */
    override fun onQueryFailed() {

    }

    override fun onQueryFinished() {
        // The whole update is skipped without a billing client, and subcategoryKey must be
        // non-null or the !! throws.
        if (activity.billingClient != null) {
            val isPurchased = activity.billingClient!!.isPurchased(activity.packFolder)
            activity.prefs().g(activity.subcategoryKey!!, isPurchased)

            val intent = Intent()
            // The intent carries no extras, so receivers must re-read the purchase state
            // themselves.
            intent.action = "IS_PACK_PURCHASED"
            activity.sendBroadcast(intent)

            if (MyApplication.instance.isPremiumPurchased()) {
                (activity.findCachedView(R.id.banner_container) as ConstraintLayout).visibility = View.GONE
            } else {
                MyApplication.instance.appHelper!!.loadBanner(
                    (activity.findCachedView(R.id.banner_container) as ConstraintLayout),
                    MyApplication.instance.context!!.getString(R.string.admob_banner_populer_detail)
                )
            }
        }
    }
}
