package billing

import android.app.Activity
import app.billing.BillingManager
import com.anjlab.android.iab.v3.PurchaseInfo
import com.anjlab.android.iab.v3.SkuDetails
import com.anjlab.android.iab.v3.TransactionDetails

/**
 * The billing client the main screen holds (see [BillingHelper]): the calls its pages make.
 */
class BillingClient(activity: Activity) : BillingHelper(activity) {

    interface BillingCallback {
        fun onStart()
        fun queryProducts()
    }

    interface SkuDetailsCallback {
        fun onError(message: String)
        fun onSkuDetailsLoaded(list: List<SkuDetails>?)
    }

    /** Owned purchases (subscriptions and products) as the processor has them. */
    val purchases: List<PurchaseInfo>
        get() {
            val processor = client ?: return emptyList()
            val subscriptions = processor.listOwnedSubscriptions().mapNotNull { processor.getSubscriptionTransactionDetails(it) }
            val products = processor.listOwnedProducts().mapNotNull { processor.getPurchaseTransactionDetails(it) }
            return (subscriptions + products).map(TransactionDetails::purchaseInfo)
        }

    fun connect(callback: BillingCallback) {
        callback.onStart()
        whenReady { ready -> if (ready) callback.queryProducts() }
    }

    fun connect(listener: BillingManager.ConnectionListener) {
        whenReady { ready -> if (ready) listener.onConnected() else listener.onDisconnected() }
    }

    /** Subscriptions. */
    fun querySkuDetails(ids: ArrayList<String>, callback: SkuDetailsCallback) {
        callback.onSkuDetailsLoaded(client?.getSubscriptionListingDetails(ids))
    }

    fun querySkus(ids: ArrayList<String>, callback: SkuDetailsCallback) = querySkuDetails(ids, callback)

    /** A one-time product. */
    fun queryProduct(callback: SkuDetailsCallback, id: String) {
        callback.onSkuDetailsLoaded(client?.getPurchaseListingDetails(arrayListOf(id)))
    }

    fun isProductOwned(id: String): Boolean = isSubscribed(id) || isOwned(id)

    /** Starts the store's purchase flow: "subs" subscribes, any other type buys a product. */
    fun purchase(activity: Activity, id: String, type: String) {
        if (type == "subs") client?.subscribe(activity, id) else client?.purchase(activity, id)
    }

    fun launchFlow(activity: Activity, id: String, type: String) = purchase(activity, id, type)

    companion object {
        fun findPurchase(id: String, purchases: List<PurchaseInfo>): PurchaseInfo? =
            purchases.firstOrNull { it.purchaseData?.productId == id }
    }
}
