/*
 * Handles a click in one of three ways chosen by kind: 0 asks the PremiumFragment target to load
 * SKU details, 1 advances the IntroActivity target by one page, and any other value closes the
 * SearchActivity target's dialog.
 */
package app.ui2

import android.os.Handler
import android.view.View
import com.vallavo.main.IntroActivity
import com.vallavo.main.SearchActivity
import app.util.AppHelper

/**
 * Click listener whose action is chosen by [kind] and applied to [target].
 */
class ActionClickListener2(
    val kind: Int,
    val target: Any
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> (target as PremiumFragment).loadSkuDetails(0)
            1 -> run {
                val activity: IntroActivity = target as IntroActivity
                // Both branches post the same page advance after 100 ms, so the page moves on
                // whether or not AppHelper allows the click.
                if (AppHelper.isClickAllowed()) {
                    Handler().postDelayed(
                        { activity.advancePage() },
                        100
                    )
                } else {
                    Handler().postDelayed(
                        { activity.advancePage() },
                        100
                    )
                }
            }
            else -> run {
                val activity: SearchActivity = target as SearchActivity
                if (AppHelper.isClickAllowed()) {
                    if (activity.dialog != null && activity.dialog!!.isShowing) {
                        activity.dialog!!.hide()
                        activity.dialog!!.dismiss()
                    }
                }
            }
        }
    }
}
