/*
 * Works out whether the user owns a premium product and stores the result in the fragment's user
 * store. queryProducts loads details for "sub_month" and "sub_year", saves the id of each owned
 * one under PREMIUM_SKUID, and calls PremiumFragment.queryPurchases for each index. Inside that
 * callback it then queries "sub_lifetime" and checks whether it is owned. It then writes
 * IS_PREMIUM_PURCHASED, loads SKU details for index 1, and binds the pro view when root is
 * non-null.
 */
package app.ui2

import android.view.View
import billing.BillingClient
import com.anjlab.android.iab.v3.SkuDetails
import com.vallavo.main.MainActivity

class PremiumStatusLoader(private val fragment: PremiumFragment, private val root: View?) : BillingClient.BillingCallback {

    override fun onStart() {
    }

    override fun queryProducts() {
        // Shared by both nested callbacks, which only ever set it to true; it starts as false on
        // each call.
        var premiumPurchased = false
        val premiumSKUs = ArrayList<String>().apply {
            add("sub_month")
            add("sub_year")
        }

        (fragment.getBaseActivity() as? MainActivity)?.billingClient?.let { it ->
            it.querySkuDetails(premiumSKUs, object : BillingClient.SkuDetailsCallback {
                override fun onError(message: String) {
                }

                override fun onSkuDetailsLoaded(list: List<SkuDetails>?) {
                    if (list != null && list.size > 0) {
                        for (i in list.indices) {
                            val client = (fragment.getBaseActivity() as? MainActivity)?.billingClient
                            // If both subscriptions are owned, the later list entry overwrites
                            // PREMIUM_SKUID.
                            if (client != null && client.isProductOwned(list[i].productId)) {
                                premiumPurchased = true
                                val current = list[i].productId
                                fragment.getUserStore().putString("PREMIUM_SKUID", current)
                            }
                            // Runs for every returned index, owned or not.
                            PremiumFragment.queryPurchases(fragment, i)
                        }
                        // After the subscriptions, check the one-time lifetime product
                        val billingClient = (fragment.getBaseActivity() as? MainActivity)?.billingClient
                        billingClient?.let {
                            it.queryProduct(object : BillingClient.SkuDetailsCallback {
                                override fun onError(message: String) {}
                                override fun onSkuDetailsLoaded(list: List<SkuDetails>?) {
                                    if (list != null && list.size > 0) {
                                        val billingClient = (fragment.getBaseActivity() as? MainActivity)?.billingClient
                                        billingClient?.let {
                                            // Lifetime ownership goes through isOwned with the
                                            // fixed id, while subscriptions use isProductOwned
                                            // with each returned productId.
                                            if (it.isOwned("sub_lifetime")) {
                                                premiumPurchased = true
                                                fragment.getUserStore().putString("PREMIUM_SKUID", "sub_lifetime")
                                            }
                                        }
                                        PremiumFragment.queryPurchases(fragment, 2)
                                        // Stored only on this nested path, so it stays unwritten
                                        // when the subscription query fails or returns nothing,
                                        // even for a lifetime owner.
                                        fragment.getUserStore().putBoolean("IS_PREMIUM_PURCHASED", premiumPurchased)
                                        fragment.loadSkuDetails(1)
                                        if (root != null) {
                                            fragment.bindProView(root)
                                        }
                                    }
                                }
                            }, "sub_lifetime")
                        }
                    }
                }
            })
        }
    }
}
