package app.ui2

import android.view.View

/**
 * A plan tile of the premium page, chosen by [kind]: kind 0 selects the monthly plan.
 */
class PlanSelectClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 0) {
            (target as PremiumFragment).loadSkuDetails(0)
        }
    }
}
