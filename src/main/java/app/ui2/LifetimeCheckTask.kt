/*
 * Shows the lifetime product's price in the PremiumFragment. When the hosting MainActivity's
 * billing client is ready, queryProducts asks for "sub_lifetime" and writes the first result's
 * priceText, passed through AppHelper.removeTrailingZeros, into the cached lifetimeOffer view.
 * Errors, empty results and a missing or unready client leave the label unchanged.
 */
package app.ui2

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.util.AppHelper
import billing.BillingClient
import com.vallavo.R
import com.anjlab.android.iab.v3.SkuDetails
import com.vallavo.main.MainActivity

class LifetimeCheckTask(private val fragment: PremiumFragment) : BillingClient.BillingCallback {
    override fun onStart() {
    }

    override fun queryProducts() {
        // as? yields null when the activity is not a MainActivity, which skips the query entirely.
        val billingClient = (fragment.getBaseActivity() as? MainActivity)?.billingClient

        billingClient?.let { it ->
            if (it.isReady()) {
                it.queryProduct(object : BillingClient.SkuDetailsCallback {
                    override fun onError(message: String) {
                    }

                    override fun onSkuDetailsLoaded(list: List<SkuDetails>?) {
                        if (list != null && list.size > 0) {
                            val view: View? = fragment.findCachedViewById(R.id.lifetimeOffer)
                            (view as AppCompatTextView).text =
                                AppHelper.removeTrailingZeros(list[0].priceText)
                        }
                    }
                }, "sub_lifetime")
            }
        }
    }
}
