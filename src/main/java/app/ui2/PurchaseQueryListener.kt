package app.ui2

import app.billing.BillingManager
import com.vallavo.main.MainActivity

/**
 * The sale page's purchase query: once the owned purchases are loaded again, the page checks
 * ownership and binds its plans anew (SaleLoader); a failed query changes nothing.
 */
class PurchaseQueryListener(private val fragment: SubscriptionFragment) : BillingManager.BillingCallback {
    override fun onBillingReady() {
        (fragment.baseActivity as? MainActivity)?.billingClient?.connect(SaleLoader(fragment, fragment.requireView()))
    }

    override fun onBillingFailed() {}
}
