package app.ui2

import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.vallavo.R
import com.vallavo.main.MainActivity

/**
 * Scroll listener that sets the elevation of the tab layout from the scroll offset of the
 * saved presets list.
 */
class TabElevationScrollListener2(
    val fragment: SavedPresetsFragment,
    val rootView: View
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val sPresetsList: RecyclerView = rootView.findViewById<RecyclerView>(R.id.list)!!
        // Any failure is printed and the elevation is left as it was, including baseActivity
        // not being a MainActivity.
        try {
            // Above 80 px of offset the elevation is fixed at 8f. Otherwise it is offset/8 using
            // integer division, so 40 px gives 5f.
            if (sPresetsList.computeVerticalScrollOffset() > 80) {
                ViewCompat.setElevation(
                    (fragment.baseActivity as MainActivity).findViewById<TabLayout>(R.id.tabLayout),
                    8f
                )
            } else {
                ViewCompat.setElevation(
                    (fragment.baseActivity as MainActivity).findViewById<TabLayout>(R.id.tabLayout),
                    (sPresetsList.computeVerticalScrollOffset() / 8).toFloat()
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
