/*
 * Queries the lifetime product through the activity's billing client and, once details arrive,
 * marks lifetime as the fragment's chosen plan. queryProducts is the entry point. It runs only
 * when the fragment's activity is a MainActivity whose billing client is non-null and ready, and
 * it passes on a LifetimePriceListener carrying plan index 2. That listener records the index in
 * selectedPlan, makes the lifetime row selected with white text, and greys the monthly and yearly
 * rows. A null or empty result, or an error, leaves the screen as it was.
 */
package app.ui2

import android.graphics.Color
import androidx.core.content.ContextCompat
import billing.BillingClient
import com.vallavo.R
import com.anjlab.android.iab.v3.SkuDetails
import com.vallavo.main.MainActivity
import kotlinx.android.synthetic.main.subscription_view.*

class LifetimePlanListener(private val fragment: SubscriptionFragment) : BillingClient.BillingCallback {
    // Always 2, so the nested listener's lifetime branch is the one taken.
    private val planIndex = PLAN_LIFETIME

    class LifetimePriceListener(private val fragment: SubscriptionFragment,
                                private val planIndex: Int) : BillingClient.SkuDetailsCallback {
        override fun onError(error: String) {}

        override fun onSkuDetailsLoaded(skuDetailsList: List<SkuDetails>?) {
            if (skuDetailsList != null && skuDetailsList.isNotEmpty()) {
                fragment.selectedPlan=planIndex
                // With any other index only selectedPlan is written and the rows keep their
                // current styling.
                if (planIndex == PLAN_LIFETIME) {

                    fragment.rlMonth.isSelected=false
                    fragment.rlYearly.isSelected=false
                    fragment.rlLifeTime.isSelected=true
                    fragment.lifePrice.setTextColor(Color.WHITE)
                    fragment.lifeTime.setTextColor(Color.WHITE)
                    fragment.yearPrice.setTextColor(ContextCompat.getColor(fragment.baseActivity, R.color.text_unselected))
                    fragment.yearTime.setTextColor(ContextCompat.getColor(fragment.baseActivity, R.color.text_unselected))
                    fragment.monthPrice.setTextColor(ContextCompat.getColor(fragment.baseActivity, R.color.text_unselected))
                    fragment.monthTime.setTextColor(ContextCompat.getColor(fragment.baseActivity, R.color.text_unselected))


                }
            }
        }
    }

    override fun onStart() {}

    override fun queryProducts() {
        val baseActivity = fragment.baseActivity
        if (baseActivity is MainActivity) {
            val billingClient = baseActivity.billingClient
            if (billingClient != null && billingClient.isReady()) {
                billingClient.queryProduct(LifetimePriceListener(fragment, planIndex), "all_sale_lifetime")
            }
        }
    }

    companion object {
        private const val PLAN_LIFETIME = 2
    }
}
