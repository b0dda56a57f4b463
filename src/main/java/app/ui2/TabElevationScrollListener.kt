/*
 * Raises the main activity's tab layout as the fragment's list scrolls down, so it stands above
 * the content.
 */
package app.ui2

import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.vallavo.R
import com.vallavo.main.MainActivity

// Scroll listener that sets the tab layout elevation from the list's scroll offset
class TabElevationScrollListener(
    val fragment: FavoriteFragment,
    val root: View
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // The offset is read from the recycler_view found in root, not from the recyclerView
        // argument passed in.
        val scrolledList = root.findViewById<RecyclerView>(R.id.recycler_view)!!
        try {
            // Offsets up to 80 give offset/8 using integer division, so 44 gives 5.0 and 80 gives
            // 10.0. Any offset above 80 sets a fixed 8.0.
            if (scrolledList.computeVerticalScrollOffset() > 80) {
                ViewCompat.setElevation(
                    (fragment.baseActivity as MainActivity).findViewById<TabLayout>(R.id.tabLayout),
                    8.0f
                )
            } else {
                ViewCompat.setElevation(
                    (fragment.baseActivity as MainActivity).findViewById<TabLayout>(R.id.tabLayout),
                    (scrolledList.computeVerticalScrollOffset() / 8).toFloat()
                )
            }
        } catch (e: Exception) {
            // Failures, such as the activity not being a MainActivity, are printed and the
            // elevation is left as it was.
            e.printStackTrace()
        }
    }
}
