package app.ui2

import android.view.View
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
        // This !! sits outside the try, so a missing list view throws out of onScrolled.
        val scrolledList = root.findViewById<RecyclerView>(R.id.rv_common_minore_list)!!
        try {
            // The value passed is offset/8 using integer division up to offset 80, and a fixed 8.0
            // beyond that. For example, offset 40 gives 5.0, and offsets 0 to 7 give 0.0.
            if (scrolledList.computeVerticalScrollOffset() > 80) {
                o0.e0_2.i_2.s(
                    (fragment.baseActivity as MainActivity).findCachedViewById(R.id.tab_layout) as TabLayout,
                    8.0f
                )
            } else {
                o0.e0_2.i_2.s(
                    (fragment.baseActivity as MainActivity).findCachedViewById(R.id.tab_layout) as TabLayout,
                    (scrolledList.computeVerticalScrollOffset() / 8).toFloat()
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
