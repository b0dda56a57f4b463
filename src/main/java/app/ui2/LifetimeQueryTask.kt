/*
 * Selects the lifetime plan once "sub_lifetime" details arrive. queryProducts takes the billing
 * client from the hosting MainActivity and queries without a readiness check. On a non-empty
 * result it sets the fragment's selectedPlan to planType, marks only the lifetimePlan container
 * selected, and recolours the plan labels: white for the offers and title_text_color for the rest.
 * onStart and onError do nothing.
 */
package app.ui2

import android.graphics.Color
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import billing.BillingClient
import com.vallavo.R
import com.vallavo.iab.SkuDetails
import com.vallavo.main.MainActivity

class LifetimeQueryTask(private val fragment: ProFragment) : BillingClient.BillingCallback {
    /**
     * Value written to ProFragment.selectedPlan for the lifetime plan; the view changes below run
     * only when selectedPlan equals it.
     */
    private val planType = 2

    override fun onStart() {
    }

    override fun queryProducts() {
        (fragment.getBaseActivity() as? MainActivity)?.billingClient?.let { billingClient ->

            billingClient.queryProduct(object : BillingClient.SkuDetailsCallback {
                override fun onError(message: String) {}

                override fun onSkuDetailsLoaded(list: List<SkuDetails>?) {
                    // The list content is never read, and a null or empty list leaves selection
                    // and colours as they were.
                    if (list != null && list.size > 0) {

                        fragment.selectedPlan = planType

                        // Always true right after the assignment above, so every non-empty result
                        // applies the lifetime styling.
                        if (fragment.selectedPlan == planType) {

                            (fragment.findCachedViewById(R.id.mesionPlan) as ConstraintLayout).isSelected = false
                            (fragment.findCachedViewById(R.id.yearlyPlan) as ConstraintLayout).isSelected = false
                            (fragment.findCachedViewById(R.id.lifetimePlan) as ConstraintLayout).isSelected = true

                            (fragment.findCachedViewById(R.id.mesionOffer) as AppCompatTextView).setTextColor(Color.WHITE)
                            (fragment.findCachedViewById(R.id.lifetimeOffer) as AppCompatTextView).setTextColor(Color.WHITE)

                            (fragment.findCachedViewById(R.id.yearlyTitle) as AppCompatTextView).setTextColor(ContextCompat.getColor(fragment.getBaseActivity(), R.color.title_text_color))
                            (fragment.findCachedViewById(R.id.yearlyPrice) as AppCompatTextView).setTextColor(ContextCompat.getColor(fragment.getBaseActivity(), R.color.title_text_color))
                            (fragment.findCachedViewById(R.id.mesionPrice) as AppCompatTextView).setTextColor(ContextCompat.getColor(fragment.getBaseActivity(), R.color.title_text_color))
                            (fragment.findCachedViewById(R.id.mesionLabel) as AppCompatTextView).setTextColor(ContextCompat.getColor(fragment.getBaseActivity(), R.color.title_text_color))
                        }
                    }
                }
            }, "sub_lifetime")
        }
    }
}
