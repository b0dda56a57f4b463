/*
 * Handles a click by the value of action. Action 0 treats target as a SavedPresetsFragment, and
 * any other value treats it as a SettingsActivity. A target of the wrong type for its action fails
 * the cast.
 */
package app.ui2

import android.view.View
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.main.SettingsActivity
import app.util.AppHelper

// Click listener that opens a Play Store page or the Instagram profile, depending on action
class ClickListener(val action: Int, val target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val fragment = target as SavedPresetsFragment
                // The Play Store opens only when AppHelper allows the click. An open bottom sheet
                // is hidden and dismissed before the store opens.
                if (AppHelper.isClickAllowed()) {
                    if (fragment.bottomSheet != null && fragment.bottomSheet!!.isShowing) {
                        fragment.bottomSheet!!.hide()
                        fragment.bottomSheet!!.dismiss()
                    }
                    AppHelper.openPlayStore(
                        fragment.requireContext(),
                        MyApplication.getInstance().context!!.getString(R.string.lightrrom_pkg_name)
                    )
                }
            }

            else -> {
                // This branch is not gated by isClickAllowed. The profile id is read from
                // userStore under INSTA_ID and must not be null.
                val settingsActivity = target as SettingsActivity
                AppHelper.openInstagramProfile(
                    settingsActivity.getActivity(),
                    settingsActivity.userStore.e("INSTA_ID")!!
                )
            }
        }
    }
}
