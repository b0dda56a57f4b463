/*
 * Forwards a view click to onPresetInfoClick on the PresetAdapter listener, using the position
 * captured when the forwarder was built.
 */
package app.presets

import android.view.View

class ItemSecondaryClickForwarder(private val owner: PresetAdapter, private val position: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        owner.actionListener!!.onPresetInfoClick(position)
    }
}
