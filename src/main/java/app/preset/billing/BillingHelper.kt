package app.preset.billing

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails

/**
 * The billing helper of the single-preset and settings screens over anjlab's BillingProcessor: it
 * reports to its BillingListener (when it has one) and answers whether a product is owned. Its
 * callers create it where the Play billing service exists; the licence key is the one they pass.
 */
class BillingHelper(context: Context, licenseKey: String?, private val listener: BillingListener?) :
    BillingProcessor.IBillingHandler {

    constructor(context: Context) : this(context, null, null)

    interface BillingListener {
        fun onBillingError(errorCode: Int, error: Throwable?)
        fun onBillingReady()
        fun onBillingSetupFinished()
        fun onPurchaseCompleted(productId: String, details: TransactionDetails?)
    }

    private val processor = BillingProcessor(context, licenseKey, this)

    /** The owned products as last loaded. */
    @JvmField
    val prefsData = PrefsData(processor)

    fun initialize() {
        processor.initialize()
    }

    fun release() {
        processor.release()
    }

    /** Reloads the owned purchases from the store. */
    fun loadOwnedPurchases(): Boolean = processor.loadOwnedPurchasesFromGoogle()

    fun restorePurchases(): Boolean = loadOwnedPurchases()

    fun queryPurchases(): Boolean = loadOwnedPurchases()

    fun isPurchased(productId: String?): Boolean = processor.isPurchased(productId)

    fun consumePurchase(productId: String): Boolean = processor.consumePurchase(productId)

    fun launchPurchase(activity: Activity, productId: String, developerPayload: String?, extraParams: Bundle?): Boolean =
        processor.purchase(activity, productId, developerPayload, extraParams)

    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        listener?.onPurchaseCompleted(productId, details)
    }

    override fun onPurchaseHistoryRestored() {
        listener?.onBillingSetupFinished()
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {
        listener?.onBillingError(errorCode, error)
    }

    override fun onBillingInitialized() {
        listener?.onBillingReady()
    }

    companion object {
        @JvmStatic
        fun isIabServiceAvailable(context: Context): Boolean = BillingProcessor.isIabServiceAvailable(context)
    }
}
