package app.ui2

import android.view.View

/**
 * The sale page's back button, chosen by [kind]: kind 0 goes back from the SubscriptionFragment.
 */
class BackClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 0) {
            (target as SubscriptionFragment).requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }
}
