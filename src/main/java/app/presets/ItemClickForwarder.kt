/*
 * Forwards a view click to the PresetAdapter listener's onPresetClick, using the position fixed at
 * construction.
 */
package app.presets

import android.view.View

class ItemClickForwarder(private val owner: PresetAdapter, private val position: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        owner.actionListener!!.onPresetClick(position)
    }
}
