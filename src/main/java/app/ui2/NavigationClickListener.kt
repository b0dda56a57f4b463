/*
 * Dispatches clicks by kind. Kind 0 starts a purchase for the plan selected on
 * SubscriptionFragment, kind 1 opens SearchActivity from MainActivity, and every other kind opens
 * the app rating flow from SettingsActivity.
 */
package app.ui2

import android.content.Intent
import android.view.View
import app.util.AppHelper
import com.vallavo.main.MainActivity
import com.vallavo.main.SearchActivity
import com.vallavo.main.SettingsActivity

class NavigationClickListener(private val kind: Int, private val owner: Any) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val fragment = owner as SubscriptionFragment
                // A purchase needs a MainActivity host with a billingManager whose billingClient
                // is not null; otherwise the click is ignored.
                if (fragment.baseActivity is MainActivity && (fragment.baseActivity as MainActivity).billingManager != null) {
                    val billingManager = (fragment.baseActivity as MainActivity).billingManager!!
                    if (billingManager.billingClient != null) {
                        // Plan 1 buys all_sale_year and plan 2 buys all_sale_lifetime; 0, or any
                        // other value, falls through to all_sale_month.
                        val plan = fragment.selectedPlan
                        if (plan == 1) {
                            fragment.launchPurchase("all_sale_year")
                        } else if (plan == 2) {
                            try {
                                if (fragment.baseActivity is MainActivity && (fragment.baseActivity as MainActivity).billingManager != null) {
                                    val readyCheck = (fragment.baseActivity as MainActivity).billingManager!!
                                    // The lifetime product goes straight to the billing manager as
                                    // an inapp purchase, and only when the manager reports ready.
                                    // The other plans go through fragment.launchPurchase.
                                    if (readyCheck.isReady()) {
                                        val purchaseManager = (fragment.baseActivity as MainActivity).billingManager!!
                                        purchaseManager.launchPurchase(fragment.baseActivity, "all_sale_lifetime", "inapp")
                                    }
                                }
                            } catch (e: Exception) {
                                // Errors while launching the lifetime purchase are printed and
                                // swallowed, leaving the screen as it was.
                                e.printStackTrace()
                            }
                        } else {
                            fragment.launchPurchase("all_sale_month")
                        }
                    }
                }
            }
            1 -> {
                val activity = owner as MainActivity
                // Both navigation kinds check AppHelper.isClickAllowed before acting.
                if (AppHelper.isClickAllowed()) {
                    activity.startActivity(Intent(activity.getActivityContext(), SearchActivity::class.java))
                }
            }
            else -> {
                val activity = owner as SettingsActivity
                if (AppHelper.isClickAllowed()) {
                    AppHelper.rateApp(activity)
                }
            }
        }
    }
}
