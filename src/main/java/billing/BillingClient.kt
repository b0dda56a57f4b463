/*
 * Wraps the store processor held as client for the screens: listing queries, ownership checks and
 * purchase flows go through it, and the four processor callbacks are handed on to the
 * BillingHandler. When client is null, queries return empty or null results and purchase flows do
 * nothing.
 */
package billing

import android.app.Activity
import android.content.Context
import app.billing.BillingManager
import com.anjlab.android.iab.v3.PurchaseInfo
import com.anjlab.android.iab.v3.SkuDetails
import com.anjlab.android.iab.v3.TransactionDetails

/**
 * The billing client the screens hold (see [BillingHelper]): it reports to its BillingHandler and
 * answers the calls the screens make.
 */
class BillingClient(context: Context, private val handler: BillingHandler) : BillingHelper(context) {

    interface BillingHandler {
        fun onProductPurchased(productId: String)
        fun onBillingError()
        fun onBillingInitialized()
        fun onPurchaseHistoryRestored()
    }

    interface PurchasesListener {
        fun onSuccess()
        fun onFailed()
    }

    interface SkuDetailsListener {
        fun onSkuDetails(products: List<SkuDetails>?)
        fun onError(message: String?)
    }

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
            // A null client yields an empty list, not an error.
            val processor = client ?: return emptyList()
            // Ids whose details come back null are dropped by mapNotNull. Subscriptions come
            // before products in the returned list.
            val subscriptions = processor.listOwnedSubscriptions().mapNotNull { processor.getSubscriptionTransactionDetails(it) }
            val products = processor.listOwnedProducts().mapNotNull { processor.getPurchaseTransactionDetails(it) }
            return (subscriptions + products).map(TransactionDetails::purchaseInfo)
        }

    fun connect(callback: BillingCallback) {
        // onStart runs first, before readiness is known. When whenReady reports false, the
        // callback hears nothing more.
        callback.onStart()
        whenReady { ready -> if (ready) callback.queryProducts() }
    }

    fun connect(listener: BillingManager.ConnectionListener) {
        // Unlike the overload above, a not-ready result is reported through onDisconnected.
        whenReady { ready -> if (ready) listener.onConnected() else listener.onDisconnected() }
    }

    /** Subscriptions. */
    fun querySkuDetails(ids: ArrayList<String>, callback: SkuDetailsCallback) {
        // A null client passes null to onSkuDetailsLoaded. onError is never called here.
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
        // The type check is exact and case-sensitive, so "SUBS" starts a product purchase. With a
        // null client no flow starts and no callback follows.
        if (type == "subs") client?.subscribe(activity, id) else client?.purchase(activity, id)
    }

    fun launchFlow(activity: Activity, id: String, type: String) = purchase(activity, id, type)

    fun launchPurchaseFlow(activity: Activity, productId: String, type: String) = purchase(activity, productId, type)

    /** Reloads the owned purchases from the store. */
    fun loadPurchases(listener: PurchasesListener) {
        // A null client counts as failure because null is not equal to true.
        if (client?.loadOwnedPurchasesFromGoogle() == true) listener.onSuccess() else listener.onFailed()
    }

    /** A one-time product's listing. */
    fun getSkuDetails(listener: SkuDetailsListener, productId: String?) {
        val details = client?.getPurchaseListingDetails(productId)
        // The product id itself is passed as the error message. A null client also ends in
        // onError.
        if (details != null) listener.onSkuDetails(listOf(details)) else listener.onError(productId)
    }

    fun isPurchased(productId: String?): Boolean = client?.isPurchased(productId) == true

    /**
     * Each override lets the superclass handle the event first, then tells the handler, passing
     * only the product id.
     */
    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        super.onProductPurchased(productId, details)
        handler.onProductPurchased(productId)
    }

    override fun onPurchaseHistoryRestored() {
        super.onPurchaseHistoryRestored()
        handler.onPurchaseHistoryRestored()
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {
        super.onBillingError(errorCode, error)
        // The error code and throwable are not passed on to the handler.
        handler.onBillingError()
    }

    override fun onBillingInitialized() {
        super.onBillingInitialized()
        handler.onBillingInitialized()
    }

    companion object {
        /**
         * The first match in list order wins. Entries with null purchaseData never match, and null
         * is returned when nothing matches.
         */
        fun findPurchase(id: String, purchases: List<PurchaseInfo>): PurchaseInfo? =
            purchases.firstOrNull { it.purchaseData?.productId == id }
    }
}
