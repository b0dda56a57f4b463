package app.preset.billing

import android.content.Context
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails

/**
 * The single-preset screen's billing helper over the in-app billing library's BillingProcessor:
 * it reports to a BillingListener and answers whether a product is owned.
 */
class BillingHelper(context: Context, licenseKey: String?, private val listener: BillingListener) :
    BillingProcessor.IBillingHandler {

    private val processor = BillingProcessor(context, licenseKey, this)

    interface BillingListener {
        fun onBillingError(errorCode: Int, error: Throwable?)
        fun onBillingReady()
        fun onBillingSetupFinished()
        fun onPurchaseCompleted(productId: String, details: TransactionDetails?)
    }

    fun initialize() {
        processor.initialize()
    }

    fun release() {
        processor.release()
    }

    fun loadOwnedPurchases() {
        processor.loadOwnedPurchasesFromGoogle()
    }

    fun isPurchased(productId: String?): Boolean = processor.isPurchased(productId)

    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        listener.onPurchaseCompleted(productId, details)
    }

    override fun onPurchaseHistoryRestored() {
        listener.onBillingSetupFinished()
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {
        listener.onBillingError(errorCode, error)
    }

    override fun onBillingInitialized() {
        listener.onBillingReady()
    }

    companion object {
        fun isIabServiceAvailable(context: Context): Boolean = BillingProcessor.isIabServiceAvailable(context)
    }
}
