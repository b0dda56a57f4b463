/*
 * Completes a purchase of one product on the main screen once billing is ready. queryPurchase
 * picks a details query by product id: the two lifetime ids are looked up singly, any other id is
 * queried as a subscription. Each callback, on a non-empty result, logs the purchase with the
 * device token and price, broadcasts REFRESH_FRAGMENT and UPDATE_PRO_UI, and stores the premium
 * flag and product id.
 */
package com.vallavo.main

import android.content.Intent
import billing.BillingHelper
import billing.SkuDetailsQuery
import app.preset.util.AnalyticsLogger
import com.anjlab.android.iab.v3.SkuDetails
import java.util.ArrayList

class PurchaseFlowListener(private val sku: String, private val activity: MainActivity)
    : BillingHelper.BillingCallback {

    override fun onStartQuery() {}

    override fun queryPurchase() {
        // Exact string matches only; e.g. "sub_year" falls to the subscription branch, while
        // "sub_lifetime" and "all_sale_lifetime" each get their own callback.
        if (sku == "sub_lifetime") activity.billingClient!!
            .querySku(LifetimeSubCallback(sku, activity), "sub_lifetime")
        else if (sku == "all_sale_lifetime")
            activity.billingClient!!
                .querySku(LifetimeSaleCallback(sku, activity), "all_sale_lifetime")
        else {
            val skuDetailsQuery: BillingHelper = activity.billingClient!!
            val subscriptionCallback: BillingHelper.SkuDetailsCallback = SubscriptionCallback(
                sku,
                activity
            )
            val skuList: MutableList<String> = ArrayList<String>()
            skuList.add(sku)
            // Unlike the lifetime branches, the callback reaches querySkus wrapped in
            // SkuDetailsQuery with the helper, and the query is typed "subs".
            skuDetailsQuery.querySkus(skuList, "subs", SkuDetailsQuery(skuDetailsQuery, subscriptionCallback))
        }
    }

    /**
     * Used for every id other than the two lifetime ones; handles the answer exactly as the
     * lifetime callbacks do.
     */
    private class SubscriptionCallback(private val sku: String, private val activity: MainActivity)
        : BillingHelper.SkuDetailsCallback {
        override fun onSkuDetailsReceived(skuDetails: List<SkuDetails>?) {
            run {
                // A null or empty answer does nothing: no log, broadcast or preference change, so
                // the screen keeps its earlier premium state.
                if (skuDetails != null && skuDetails.size > 0) {
                    // The product id is passed as both first and third argument, and the price
                    // text comes from the first entry only.
                    AnalyticsLogger.logEvent(
                        sku,
                        activity.prefs.getString("ANDROID_DEVICE_TOKEN")!!,
                        sku,
                        skuDetails[0].priceText.toString()
                    )
                    var intent = Intent()
                    intent.action = "REFRESH_FRAGMENT"
                    activity.sendBroadcast(intent)
                    intent = Intent()
                    intent.action = "UPDATE_PRO_UI"
                    activity.sendBroadcast(intent)
                    activity.prefs.putBoolean("IS_PREMIUM_PURCHASED", true)
                    // The stored id is the requested sku, not the id of the returned entry.
                    activity.prefs.putString("PREMIUM_SKUID", sku)
                }
            }
        }

        /**
         * Errors are ignored, so a failed lookup leaves the premium state unchanged.
         */
        override fun onError(errorMessage: String) {}
    }

    /**
     * Handles all_sale_lifetime with the same steps as SubscriptionCallback.
     */
    private class LifetimeSaleCallback(private val sku: String, private val activity: MainActivity)
        : BillingHelper.SkuDetailsCallback {
        override fun onSkuDetailsReceived(skuDetails: List<SkuDetails>?) {
            run {
                if (skuDetails != null && skuDetails.size > 0) {
                    AnalyticsLogger.logEvent(
                        sku,
                        activity.prefs.getString("ANDROID_DEVICE_TOKEN")!!,
                        sku,
                        skuDetails[0].priceText.toString()
                    )
                    var intent = Intent()
                    intent.action = "REFRESH_FRAGMENT"
                    activity.sendBroadcast(intent)
                    intent = Intent()
                    intent.action = "UPDATE_PRO_UI"
                    activity.sendBroadcast(intent)
                    activity.prefs.putBoolean("IS_PREMIUM_PURCHASED", true)
                    activity.prefs.putString("PREMIUM_SKUID", sku)
                }
            }
        }

        override fun onError(errorMessage: String) {}
    }

    /**
     * Handles sub_lifetime with the same steps as SubscriptionCallback.
     */
    private class LifetimeSubCallback(private val sku: String, private val activity: MainActivity)
        : BillingHelper.SkuDetailsCallback {
        override fun onSkuDetailsReceived(skus: List<SkuDetails>?) {
            run {
                if (skus != null && skus.size > 0) {
                    AnalyticsLogger.logEvent(
                        sku,
                        activity.prefs.getString("ANDROID_DEVICE_TOKEN")!!,
                        sku,
                        skus[0].priceText.toString()
                    )
                    var intent = Intent()
                    intent.action = "REFRESH_FRAGMENT"
                    activity.sendBroadcast(intent)
                    intent = Intent()
                    intent.action = "UPDATE_PRO_UI"
                    activity.sendBroadcast(intent)
                    activity.prefs.putBoolean("IS_PREMIUM_PURCHASED", true)
                    activity.prefs.putString("PREMIUM_SKUID", sku)
                }
            }
        }

        override fun onError(errorMessage: String) {}
    }
}
