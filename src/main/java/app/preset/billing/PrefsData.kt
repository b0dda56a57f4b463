package app.preset.billing

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails

/** The owned purchases of a [BillingHelper] by product id, as the processor last loaded them. */
class PrefsData(private val processor: BillingProcessor) {
    @JvmField
    val purchases = HashMap<String, TransactionDetails?>()

    fun load() {
        purchases.clear()
        processor.listOwnedProducts().forEach { purchases[it] = processor.getPurchaseTransactionDetails(it) }
        processor.listOwnedSubscriptions().forEach { purchases[it] = processor.getSubscriptionTransactionDetails(it) }
    }
}
