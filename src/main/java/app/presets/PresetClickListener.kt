/*
 * Passes a click on to adapter.clickListener.onItemClick2 with the captured position, but only
 * when AppHelper.isClickAllowed() returns true.
 */
package app.presets

import android.view.View
import app.util.AppHelper

class PresetClickListener(val adapter: SearchAdapter, val position: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        if (AppHelper.isClickAllowed()) {
            adapter.clickListener.onItemClick2(position)
        }
    }
}
