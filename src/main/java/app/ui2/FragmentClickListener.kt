/*
 * Passes every click to AppHelper.openLightroom with the owner's activity and root view.
 */
package app.ui2

import android.view.View

class FragmentClickListener(val owner: app.ui2.SavedPresetsFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        app.util.AppHelper.openLightroom(owner.requireActivity(), owner.requireView())
    }
}
