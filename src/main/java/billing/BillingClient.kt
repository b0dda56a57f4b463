package billing

import android.app.Activity
import android.content.Context
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.SkuDetails
import com.anjlab.android.iab.v3.TransactionDetails

/**
 * The app's billing client over the in-app billing library's BillingProcessor: it reports to a
 * BillingHandler and answers ownership and product queries from the store.
 */
class BillingClient(context: Context, private val handler: BillingHandler) : BillingProcessor.IBillingHandler {

    private val processor = BillingProcessor(context, null, this)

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

    fun initialize() {
        processor.initialize()
    }

    fun release() {
        processor.release()
    }

    fun loadPurchases(listener: PurchasesListener) {
        if (processor.loadOwnedPurchasesFromGoogle()) listener.onSuccess() else listener.onFailed()
    }

    fun getSkuDetails(listener: SkuDetailsListener, productId: String?) {
        val details = processor.getPurchaseListingDetails(productId)
        if (details != null) listener.onSkuDetails(listOf(details)) else listener.onError(productId)
    }

    fun isPurchased(productId: String?): Boolean = processor.isPurchased(productId)

    fun launchPurchaseFlow(activity: Activity, productId: String, type: String) {
        if (type == "subs") processor.subscribe(activity, productId) else processor.purchase(activity, productId)
    }

    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        handler.onProductPurchased(productId)
    }

    override fun onPurchaseHistoryRestored() {
        handler.onPurchaseHistoryRestored()
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {
        handler.onBillingError()
    }

    override fun onBillingInitialized() {
        handler.onBillingInitialized()
    }
}
