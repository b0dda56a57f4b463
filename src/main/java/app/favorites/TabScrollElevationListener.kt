/*
 * Raises the main activity's tab row as FavoriteTabFragment's favorite_recycler_view scrolls:
 * above an offset of 80 the elevation is 8; otherwise it is the offset divided by 8 with integer
 * division, so 40 gives 5 and 16 gives 2.
 */
package app.favorites

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.vallavo.R
import com.vallavo.main.MainActivity

internal class TabScrollElevationListener(private val fragment: FavoriteTabFragment, private val rootv: View) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Looked up in rootv rather than taken from the argument; this lookup sits before the try,
        // so a missing view is not caught by it.
        val recyclerView1 = rootv.findViewById<RecyclerView>(R.id.favorite_recycler_view)!!
        try {
            if (recyclerView1.computeVerticalScrollOffset() > 80) {
                val tabLayout =
                    (fragment.requireActivity() as MainActivity).findViewById<TabLayout>(R.id.tab_layout)
                tabLayout.elevation = 8f
            } else {
                val tabLayout =
                    (fragment.requireActivity() as MainActivity).findViewById<TabLayout>(R.id.tab_layout)
                tabLayout.elevation = (recyclerView1.computeVerticalScrollOffset() / 8).toFloat()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
