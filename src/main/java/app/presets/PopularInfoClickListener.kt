/*
 * Handles the info icon tap by storing the same viewed flag as a card tap and then calling
 * onItemClick with the position.
 */
package app.presets

import android.view.View

class PopularInfoClickListener(private val outer: PopularAdapter, private val position: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        outer.prefs!!.g(
            "preset_popular_${outer.items!![position].getName()}_viewd",
            true
        )
        outer.clickListener.onItemClick(position)
    }
}
