/*
 * Chooses an action from kind. With 0 it asks a PremiumFragment to load SKU details with argument
 * 1. With 1 it opens the store page for the package named in a string resource. Any other value
 * first closes the SearchActivity dialog if it is showing, then opens that same store page. Only
 * kinds 1 and others check isClickAllowed.
 */
package app.ui2

import android.view.View
import app.util.AppHelper
import com.vallavo.R
import com.vallavo.base.MyApplication

// kind selects the target: 0 = ProFragment, 1 = HowToUseActivity, otherwise SearchActivity
class MultiActionClickListener(val kind: Int, val target: Any) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val fragment = target as app.ui2.PremiumFragment
                fragment.loadSkuDetails(1)
            }
            1 -> {
                val activity = target as com.vallavo.main.HowToUseActivity
                if (AppHelper.isClickAllowed()) {
                    // The application context must be set, or this !! throws.
                    val packageName = MyApplication.instance.context!!.getString(R.string.lightrrom_pkg_name)
                    AppHelper.openPlayStore(activity, packageName)
                }
            }
            else -> {
                val activity = target as com.vallavo.main.SearchActivity
                if (AppHelper.isClickAllowed()) {
                    // Hide and dismiss run only while the dialog exists and is showing.
                    if (activity.dialog != null && activity.dialog!!.isShowing) {
                        activity.dialog!!.hide()
                        activity.dialog!!.dismiss()
                    }
                    val packageName = MyApplication.instance.context!!.getString(R.string.lightrrom_pkg_name)
                    AppHelper.openPlayStore(activity, packageName)
                }
            }
        }
    }
}
