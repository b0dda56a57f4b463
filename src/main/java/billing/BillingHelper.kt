package billing

import android.content.Context
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.SkuDetails
import com.anjlab.android.iab.v3.TransactionDetails

/**
 * The app's billing helper over anjlab's BillingProcessor; [BillingClient] is the one the screens
 * hold. Where the device has no Play billing service there is no processor (`client` stays null):
 * nothing is ready, nothing loads, nothing is owned and no purchase starts.
 */
open class BillingHelper(context: Context) : BillingProcessor.IBillingHandler {

    interface BillingCallback {
        fun onStartQuery()
        fun queryPurchase()
    }

    interface SkuDetailsCallback {
        fun onSkuDetailsReceived(skuDetails: List<SkuDetails>?)
        fun onError(errorMessage: String)
    }

    var client: BillingProcessor? = null

    /** Work asked for before the processor was initialised: run (true) or dropped (false) then. */
    private val waiting = ArrayList<(Boolean) -> Unit>()

    init {
        if (BillingProcessor.isIabServiceAvailable(context)) {
            client = BillingProcessor.newBillingProcessor(context, null, this)
        }
    }

    fun initialize() {
        client?.initialize()
    }

    fun release() {
        client?.release()
    }

    fun isReady(): Boolean = client?.isInitialized == true

    internal fun whenReady(action: (Boolean) -> Unit) {
        when {
            isReady() -> action(true)
            client == null -> action(false)
            else -> waiting.add(action)
        }
    }

    fun connect(callback: BillingCallback) {
        callback.onStartQuery()
        whenReady { ready -> if (ready) callback.queryPurchase() }
    }

    fun isOwned(id: String): Boolean = client?.isPurchased(id) == true

    fun isSubscribed(id: String): Boolean = client?.isSubscribed(id) == true

    /** Subscriptions. */
    fun queryProducts(ids: List<String>, callback: SkuDetailsCallback) {
        callback.onSkuDetailsReceived(client?.getSubscriptionListingDetails(ArrayList(ids)))
    }

    /** A one-time product. */
    fun querySku(callback: SkuDetailsCallback, id: String) {
        callback.onSkuDetailsReceived(client?.getPurchaseListingDetails(arrayListOf(id)))
    }

    /** "subs" lists subscriptions, any other type one-time products. */
    fun querySkus(ids: List<String>, type: String, query: SkuDetailsQuery) {
        query.onResult(
            if (type == "subs") client?.getSubscriptionListingDetails(ArrayList(ids))
            else client?.getPurchaseListingDetails(ArrayList(ids))
        )
    }

    open override fun onBillingInitialized() = endWaiting(true)

    open override fun onBillingError(errorCode: Int, error: Throwable?) {
        if (!isReady()) endWaiting(false)
    }

    open override fun onProductPurchased(productId: String, details: TransactionDetails?) {}

    open override fun onPurchaseHistoryRestored() {}

    private fun endWaiting(ready: Boolean) {
        val actions = ArrayList(waiting)
        waiting.clear()
        actions.forEach { it(ready) }
    }
}
