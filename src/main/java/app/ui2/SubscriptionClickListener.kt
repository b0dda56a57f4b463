/*
 * Starts a purchase for PremiumFragment's selectedPlan, but only when the base activity is a
 * MainActivity whose billingClient and its inner client are both present; otherwise the click does
 * nothing.
 */
package app.ui2

import android.view.View
import com.vallavo.main.MainActivity

/**
 * Starts the purchase of the plan selected in [PremiumFragment] once billing is set up.
 * Plan 1 is yearly, plan 2 is lifetime, anything else is monthly.
 **/
class SubscriptionClickListener(fragment: PremiumFragment) : View.OnClickListener {
    val fragment: PremiumFragment

    init {
        this.fragment = fragment
    }

    override fun onClick(view: View?) {
        val fragment: PremiumFragment = fragment
        if (fragment.getBaseActivity() is MainActivity && (fragment.getBaseActivity() as MainActivity).billingClient != null && (fragment.getBaseActivity() as MainActivity).billingClient!!.client != null) {
            if (fragment.selectedPlan == 1) {
                fragment.launchPurchase("sub_year")
            } else if (fragment.selectedPlan == 2) {
                try {
                    // The lifetime plan skips launchPurchase and launches the flow directly as an
                    // inapp product, and it also requires the billing client to be ready; any
                    // exception is printed and the click ends.
                    if (fragment.getBaseActivity() is MainActivity && (fragment.getBaseActivity() as MainActivity).billingClient != null && (fragment.getBaseActivity() as MainActivity).billingClient!!.isReady()) {
                        (fragment.getBaseActivity() as MainActivity).billingClient!!
                            .launchFlow(
                                fragment.getBaseActivity(),
                                "sub_lifetime",
                                "inapp"
                            )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // Any selectedPlan other than 1 or 2, including 0, buys the monthly product.
                fragment.launchPurchase("sub_month")
            }
        }
    }
}
