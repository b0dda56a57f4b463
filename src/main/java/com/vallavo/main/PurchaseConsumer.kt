/*
 * After owned purchases load, each product id in the billing client's purchase cache gets a
 * consume request with its own ConsumeResultCallback. Each callback shares the id list through an
 * ObjectRef and holds its own index. A successful consume writes false to the premium flag and to
 * the unlock flag of every subcategory whose pack id matches.
 */
package com.vallavo.main

import android.content.Intent
import androidx.constraintlayout.widget.ConstraintLayout
import billing.BillingClient
import com.vallavo.R
import com.vallavo.base.MyApplication
import kotlin.jvm.internal.Ref
import app.util.AppConstants
import app.util.AppHelper

/**
 * Consumes every owned product, resets the tap counter and asks the
 * fragments to refresh.
 */
class PurchaseConsumer(val settingsActivity: SettingsActivity) : BillingClient.BillingCallback {

    override fun onFailure() {}

    override fun onSuccess() {
        val activity  = settingsActivity
        val productIds = fetchOwnedProductIds(activity)
        // The keys are copied into a new ArrayList, so the callbacks index a snapshot that later
        // cache changes don't alter.
        val ids        = productIds.element

        for (i in ids.indices) {
            activity.billingClient!!.consumePurchase(
                ids[i],
                ConsumeResultCallback(activity, productIds, i)
            )
        }

        // The reset, broadcast and snackbar happen here rather than in the consume callbacks, so
        // they run even when a consume fails or no product is owned.
        activity.tapCount = 0
        activity.sendBroadcast(Intent().setAction("REFRESH_FRAGMENT"))

        MyApplication.getInstance().context
            ?.getString(R.string.lbl_purchase_consumed)
            ?.let { AppHelper.showSnackbar(activity.findViewById<ConstraintLayout>(R.id.root_setting), it) }
    }

    private fun fetchOwnedProductIds(activity: SettingsActivity) =
        Ref.ObjectRef<List<String>>().apply {
            element = ArrayList(activity.billingClient!!.purchaseCache.purchases.keys)
        }

    class ConsumeResultCallback(
        val settingsActivity: SettingsActivity,
        val productIds: Ref.ObjectRef<List<String>>,
        val index: Int
    ) : BillingClient.BillingCallback {

        override fun onFailure() {}

        override fun onSuccess() {
            val activity = settingsActivity
            activity.getPrefsHelper().g(
                "IS_PREMIUM_PURCHASED", false
            )
            // The key is the prefix plus the id of the subcategory whose pack ("pack_" plus its
            // name, as it is bought) was consumed.
            for (category in MyApplication.getInstance().homeCategories) {
                for (item in category.data) {
                    // Example: a subcategory named "Summer Vibes" gives "pack_summer_vibes", and
                    // if that equals the consumed id, its flag is written false; item.name must be
                    // non-null or the !! throws.
                    if ("pack_" + item.name!!.replace(" ", "_").lowercase() == productIds.element[index]) {
                        val subKey = AppConstants.SUBCATEGORY_PREFIX + item.id
                        activity.getPrefsHelper().g(subKey, false)
                    }
                }
            }
        }
    }
}
