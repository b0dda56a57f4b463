package app.preset.billing

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails

/**
 * The billing helper of the single-preset and settings screens over anjlab's BillingProcessor. Its
 * callers create it only where the Play billing service exists; the license key is the one they
 * pass, and purchases that it does not verify count as not owned.
 */
class BillingHelper(context: Context, licenseKey: String?, private val listener: BillingListener) :
    BillingProcessor.IBillingHandler {

    interface BillingListener {
        fun onBillingReady()
        fun onBillingSetupFinished()
        fun onPurchaseCompleted(productId: String, details: TransactionDetails?)
    }

    private val processor = BillingProcessor(context, licenseKey, this)

    /** The purchases the processor keeps, as last loaded. */
    @JvmField
    val prefsData = PrefsData(processor)

    fun initialize() = processor.initialize()

    fun release() = processor.release()

    /** Loads the owned purchases from the store into the processor's cache. */
    fun loadOwnedPurchases(): Boolean = processor.loadOwnedPurchasesFromGoogle()

    fun restorePurchases(): Boolean = loadOwnedPurchases()

    fun queryPurchases(): Boolean = loadOwnedPurchases()

    fun isPurchased(productId: String): Boolean = processor.isPurchased(productId)

    fun consumePurchase(productId: String): Boolean = processor.consumePurchase(productId)

    fun launchPurchase(activity: Activity, productId: String, developerPayload: String?, extraParams: Bundle?): Boolean =
        processor.purchase(activity, productId, developerPayload, extraParams)

    override fun onBillingInitialized() {
        listener.onBillingSetupFinished()
        listener.onBillingReady()
    }

    override fun onProductPurchased(productId: String, details: TransactionDetails?) =
        listener.onPurchaseCompleted(productId, details)

    override fun onBillingError(errorCode: Int, error: Throwable?) {}

    override fun onPurchaseHistoryRestored() {}

    companion object {
        @JvmStatic
        fun isIabServiceAvailable(context: Context): Boolean = BillingProcessor.isIabServiceAvailable(context)
    }
}
