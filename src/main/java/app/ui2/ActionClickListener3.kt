/*
 * Handles a click by actionType: 0 makes the SubscriptionFragment target load plan prices with 0;
 * any other value finishes the SettingsActivity target and broadcasts SETTING_SALE_CLICK_ACTION.
 */
package app.ui2

import android.content.Intent
import android.view.View
import app.util.AppConstants
import com.vallavo.main.SettingsActivity

class ActionClickListener3(private val actionType: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (actionType) {
            0 -> {
                // target must match actionType, or this cast throws ClassCastException.
                val owner = target as SubscriptionFragment
                owner.loadPlanPrices(0)
            }
            else -> {
                val owner = target as SettingsActivity
                owner.finish()
                val homeIntent = Intent()
                homeIntent.action = AppConstants.SETTING_SALE_CLICK_ACTION
                owner.sendBroadcast(homeIntent)
            }
        }
    }
}
