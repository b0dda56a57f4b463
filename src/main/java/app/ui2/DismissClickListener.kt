/*
 * Behind AppHelper.isClickAllowed, closes the fragment's bottom sheet if it is open, then opens
 * the Play Store page for the package name held in a string resource.
 */
package app.ui2

import android.view.View
import app.util.AppHelper
import com.vallavo.R
import com.vallavo.base.MyApplication

class DismissClickListener(private val owner: FavoriteFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (AppHelper.isClickAllowed()) {
            val dialog = owner.bottomSheetDialog
            if (dialog != null && dialog.isShowing) {
                // hide runs before dismiss, and both read the owner's field again, so the field
                // must still be set at that point.
                owner.bottomSheetDialog!!.hide()
                owner.bottomSheetDialog!!.dismiss()
            }
            val activity = owner.baseActivity
            val context = MyApplication.instance.context!!
            val packageName = context.getString(R.string.lightrrom_pkg_name)
            AppHelper.openPlayStore(activity, packageName)
        }
    }
}
