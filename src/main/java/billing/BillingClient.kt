package billing

import android.app.Activity
import app.billing.BillingManager
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.PurchaseInfo
import com.anjlab.android.iab.v3.SkuDetails
import com.anjlab.android.iab.v3.TransactionDetails

/**
 * The app's billing client over anjlab's BillingProcessor. Where the device has no Play billing
 * service there is no processor (`client` stays null): nothing is ready, nothing loads, nothing is
 * owned and no purchase starts.
 */
class BillingClient(activity: Activity) : BillingProcessor.IBillingHandler {

    interface BillingCallback {
        fun onStart()
        fun queryProducts()
    }

    interface SkuDetailsCallback {
        fun onError(message: String)
        fun onSkuDetailsLoaded(list: List<SkuDetails>?)
    }

    var client: BillingProcessor? = null

    /** Work asked for before the processor was initialised: run (true) or dropped (false) then. */
    private val waiting = ArrayList<(Boolean) -> Unit>()

    init {
        if (BillingProcessor.isIabServiceAvailable(activity)) {
            client = BillingProcessor(activity, null, this)
            client!!.initialize()
        }
    }

    fun isReady(): Boolean = client?.isInitialized == true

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

    internal fun whenReady(action: (Boolean) -> Unit) {
        when {
            isReady() -> action(true)
            client == null -> action(false)
            else -> waiting.add(action)
        }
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

    fun isOwned(id: String): Boolean = client?.isPurchased(id) == true

    fun isSubscribed(id: String): Boolean = client?.isSubscribed(id) == true

    /** Starts the store's purchase flow: "subs" subscribes, any other type buys a product. */
    fun purchase(activity: Activity, id: String, type: String) {
        if (type == "subs") client?.subscribe(activity, id) else client?.purchase(activity, id)
    }

    fun launchFlow(activity: Activity, id: String, type: String) = purchase(activity, id, type)

    override fun onBillingInitialized() = release(true)

    override fun onBillingError(errorCode: Int, error: Throwable?) {
        if (!isReady()) release(false)
    }

    override fun onProductPurchased(productId: String, details: TransactionDetails?) {}

    override fun onPurchaseHistoryRestored() {}

    private fun release(ready: Boolean) {
        val actions = ArrayList(waiting)
        waiting.clear()
        actions.forEach { it(ready) }
    }

    companion object {
        fun findPurchase(id: String, purchases: List<PurchaseInfo>): PurchaseInfo? =
            purchases.firstOrNull { it.purchaseData?.productId == id }
    }
}
