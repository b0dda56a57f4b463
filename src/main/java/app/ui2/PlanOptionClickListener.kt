/*
 * On click, makes the owning SubscriptionFragment load plan prices with 1.
 */
package app.ui2

import android.view.View

class PlanOptionClickListener(private val owner: SubscriptionFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.loadPlanPrices(1)
    }
}
