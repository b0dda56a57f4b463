/*
 * Forwards a row click to the adapter's listener with the bound position.
 */
package app.presets

import android.view.View

class AdapterItemClickListener(val adapter: ContentAdapter, val position: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        adapter.clickListener.onItemClick(position)
    }
}
