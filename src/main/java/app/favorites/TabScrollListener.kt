/*
 * Gives the activity's tab row a shadow that follows SavedPresetsFragment's saved_recycler_view
 * scroll offset: 8 beyond an offset of 80, otherwise the offset over 8 with integer division, so
 * 23 gives 2.
 */
package app.favorites

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.vallavo.R
import com.vallavo.main.MainActivity

internal class TabScrollListener(private val fragment: SavedPresetsFragment, private val rootv: View) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val recyclerView1 = rootv.findViewById<RecyclerView>(R.id.saved_recycler_view)!!
            try {
                // requireActivity throws once the fragment is detached; the catch prints that and
                // leaves the elevation unchanged.
                if (recyclerView1.computeVerticalScrollOffset() > 80) {
                    val tabLayout =
                        (fragment.requireActivity() as MainActivity).findViewById<TabLayout>(R.id.tab_layout)
                    tabLayout.elevation = 8f
                } else {
                    val tabLayout =
                        (fragment.requireActivity() as MainActivity).findViewById<TabLayout>(R.id.tab_layout)
                    tabLayout.elevation = (recyclerView1.computeVerticalScrollOffset() / 8).toFloat()
                }
            }
            catch(e: Exception) {
                e.printStackTrace()
            }
    }
}
