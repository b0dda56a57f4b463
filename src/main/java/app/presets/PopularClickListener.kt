/*
 * Marks the tapped popular item as viewed under its name-based key in prefs, then reports the
 * position to clickListener.
 */
package app.presets

import android.view.View

class PopularClickListener(private val outer: PopularAdapter, private val position: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        outer.prefs!!.g(
            "preset_popular_${outer.items!![position].getName()}_viewd",
            true
        )
        outer.clickListener.onItemClick(position)
    }
}
