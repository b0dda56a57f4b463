package billing

import com.anjlab.android.iab.v3.SkuDetails

/** A product query of [helper]: the listing goes to [callback], or an error when the store gave none. */
class SkuDetailsQuery(private val helper: BillingHelper, private val callback: BillingHelper.SkuDetailsCallback) {
    fun onResult(skuDetails: List<SkuDetails>?) {
        if (skuDetails != null) callback.onSkuDetailsReceived(skuDetails) else callback.onError("no product details")
    }
}
