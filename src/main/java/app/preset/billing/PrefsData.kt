package app.preset.billing

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails

/** The owned products of a BillingProcessor's cache, by product id. */
class PrefsData(private val processor: BillingProcessor) {

    @JvmField
    val purchases = HashMap<String, TransactionDetails?>()

    fun load() {
        purchases.clear()
        for (productId in processor.listOwnedProducts()) {
            purchases[productId] = processor.getPurchaseTransactionDetails(productId)
        }
    }
}
