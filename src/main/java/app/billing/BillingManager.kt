package app.billing

import android.app.Activity
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.SkuDetails

/**
 * The billing manager the premium and sale pages use, over the same processor as the app's
 * [billing.BillingClient]. Without the Play billing service it is never connected and owns nothing.
 */
class BillingManager(private val client: billing.BillingClient) {

    interface BillingCallback {
        fun onBillingReady()
        fun onBillingFailed()
    }

    interface ConnectionListener {
        fun onConnected()
        fun onDisconnected()
    }

    interface SkuDetailsCallback {
        fun onProductsLoaded(skuDetailsList: List<SkuDetails>?)
        fun onError(message: String?)
    }

    val billingClient: BillingProcessor? get() = client.client

    val isConnected: Boolean get() = client.isReady()

    fun isReady(): Boolean = client.isReady()

    fun connect(callback: BillingCallback) {
        client.whenReady { ready -> if (ready) callback.onBillingReady() else callback.onBillingFailed() }
    }

    fun connect(callback: billing.BillingClient.BillingCallback) = client.connect(callback)

    fun querySubscriptionDetails(ids: List<String>, callback: SkuDetailsCallback) =
        callback.onProductsLoaded(billingClient?.getSubscriptionListingDetails(ArrayList(ids)))

    fun querySubscriptionDetails(ids: List<String>, callback: billing.BillingClient.SkuDetailsCallback) =
        callback.onSkuDetailsLoaded(billingClient?.getSubscriptionListingDetails(ArrayList(ids)))

    /** "inapp" lists one-time products, any other type subscriptions. */
    fun querySkuDetails(ids: List<String>, type: String, callback: SkuDetailsCallback) =
        callback.onProductsLoaded(
            if (type == "inapp") billingClient?.getPurchaseListingDetails(ArrayList(ids))
            else billingClient?.getSubscriptionListingDetails(ArrayList(ids))
        )

    fun querySkuDetails(ids: List<String>, callback: SkuDetailsCallback) = querySkuDetails(ids, "subs", callback)

    fun isSubscriptionPurchased(id: String): Boolean = client.isSubscribed(id)

    fun isProductPurchased(id: String): Boolean = client.isOwned(id)

    fun hasPurchase(id: String): Boolean = client.isProductOwned(id)

    fun startPurchase(activity: Activity, id: String, type: String) = client.purchase(activity, id, type)

    fun launchPurchase(activity: Activity, id: String, type: String) = client.purchase(activity, id, type)

    /** Loads the owned purchases from the store again; without the store it fails. */
    fun queryPurchases(callback: BillingCallback) {
        if (billingClient?.loadOwnedPurchasesFromGoogle() == true) callback.onBillingReady() else callback.onBillingFailed()
    }
}
