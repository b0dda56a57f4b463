/*
 * Rebuilds the main screen's premium state from the billing client. queryPurchase checks the two
 * lifetime products first and records any owned one, then asks for the details of four
 * subscription products; the result callback looks for a subscribed one, writes its success
 * message, stores the combined premium flag and broadcasts UI refresh actions. A Ref.BooleanRef
 * carries the flag from the first step into the asynchronous callback so both steps update the
 * same value.
 */
package com.vallavo.main

import android.content.Intent
import billing.BillingHelper
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.anjlab.android.iab.v3.SkuDetails
import java.text.SimpleDateFormat
import kotlin.jvm.internal.Ref

class ProductQueryListener(private val activity: MainActivity) : BillingHelper.BillingCallback {

    override fun onStartQuery() {}

    /**
     * Does nothing when the billing client or its inner client is null, so no preference is
     * written and no broadcast is sent.
     */
    override fun queryPurchase() { 
        val skuNameList: MutableList<String> = ArrayList<String>()
        skuNameList.add("sub_month")
        skuNameList.add("sub_year")
        skuNameList.add("all_sale_month")
        skuNameList.add("all_sale_year")
        // Starts false; set true by an owned lifetime product here or a subscribed product in the
        // callback, it becomes IS_PREMIUM_PURCHASED.
        val ref = Ref.BooleanRef()
        activity.run { 
            if (billingClient != null && billingClient?.client != null) {
                if (billingClient?.isOwned("sub_lifetime") == true) {
                    ref.element = true
                    prefs.putString("PREMIUM_SKUID", "sub_lifetime")
                    prefs.putString(
                        "PRO_SUCCESS_MESSAGE",
                        MyApplication.instance.context!!.getString(R.string.lifetime_premium_success)
                    )
                }
                // Checked after sub_lifetime, so if both lifetime products are owned,
                // PREMIUM_SKUID ends as all_sale_lifetime.
                if (billingClient?.isOwned("all_sale_lifetime") == true) {
                    ref.element = true
                    prefs.putString("PREMIUM_SKUID", "all_sale_lifetime")
                    prefs.putString(
                        "PRO_SUCCESS_MESSAGE",
                        MyApplication.instance.context!!.getString(R.string.lifetime_premium_success)
                    )
                }
                // Runs even when a lifetime product is owned, so a subscription found later can
                // replace PRO_SUCCESS_MESSAGE.
                billingClient!!.queryProducts(
                    skuNameList,
                    ProductQueryResultCallback(
                        this,
                        ref
                    )
                )
            }
        }
    }

    /**
     * Holds the activity and the shared flag so the result can be stored once the product query
     * answers.
     */
    private class ProductQueryResultCallback(
        private val activity: MainActivity,
        private val ref: Ref.BooleanRef
    ) : BillingHelper.SkuDetailsCallback {
        override fun onSkuDetailsReceived(products: List<SkuDetails>?) {
            run {
                // A null or empty list skips the search but still stores the flag and sends both
                // broadcasts below.
                if (products != null && products.size > 0) {
                    for (i in products.indices) {
                        if (activity.billingClient?.isSubscribed(
                                products[i].productId
                            ) == true
                        ) {
                            ref.element = true
                            val details: SkuDetails = products[i]
                            try {
                                var message: String ? = null
                                // Formats the end from computeSubscriptionEnd as two-digit day,
                                // full month name, a comma and four-digit year, in the default
                                // locale.
                                val format = SimpleDateFormat("dd MMMM, yyyy")
                                if (activity.billingClient?.isSubscribed(
                                        details.productId
                                    ) == true
                                ) {
                                    // The plan name comes from the position in the returned list,
                                    // not from the product id: positions 0 and 2 say monthly, 1
                                    // and 3 say yearly, and any later position gets an empty
                                    // message.
                                    when (i) {
                                        0 -> message =
                                            MyApplication.instance.context
                                                ?.getString(R.string.subscription_success_message)
                                                ?.format(
                                                    MyApplication.instance
                                                        .context
                                                        ?.getString(R.string.monthly_plan),
                                                    format.format(activity.computeSubscriptionEnd(details))
                                                )
                                        1 -> message =
                                            MyApplication.instance.context
                                                ?.getString(R.string.subscription_success_message)
                                                ?.format(
                                                    MyApplication.instance
                                                        .context
                                                        ?.getString(R.string.yearly_plan),
                                                    format.format(activity.computeSubscriptionEnd(details))
                                                )
                                        2 -> message =
                                            MyApplication.instance.context
                                                ?.getString(R.string.subscription_success_message)
                                                ?.format(
                                                    MyApplication.instance
                                                        .context
                                                        ?.getString(R.string.monthly_plan),
                                                    format.format(activity.computeSubscriptionEnd(details))
                                                )
                                        3 -> message =
                                            MyApplication.instance.context
                                                ?.getString(R.string.subscription_success_message)
                                                ?.format(
                                                    MyApplication.instance
                                                        .context
                                                        ?.getString(R.string.yearly_plan),
                                                    format.format(activity.computeSubscriptionEnd(details))
                                                )
                                        else -> {
                                            message = ""
                                        }
                                    }
                                    // message is null when the application context is null, and
                                    // then the stored message is left as it was; an empty string
                                    // from a later position is stored.
                                    if (message != null) {
                                        activity.prefs
                                            .putString("PRO_SUCCESS_MESSAGE", message)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // Stops at the first subscribed product, so its message wins over any
                            // later one, even if building the message threw.
                            break
                        }
                    }
                }
                // Written on every answer: true if a lifetime product was owned or a subscription
                // was found, otherwise false, which clears an earlier premium flag.
                activity.prefs.putBoolean("IS_PREMIUM_PURCHASED", ref.element)
                var intent = Intent()
                intent.action = "UPDATE_PRO_UI"
                activity.sendBroadcast(intent)
                intent = Intent()
                intent.action = "IS_PACK_PURCHASED"
                activity.sendBroadcast(intent)
            }
        }

        /**
         * An error leaves preferences untouched and sends no broadcast.
         */
        override fun onError(errorMessage: String) {}
    }
}
