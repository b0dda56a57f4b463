/*
 * Sets the main activity's app bar elevation from how far the home list has scrolled. Past an
 * offset of 80 it stays at 8, and below that it rises with the offset. Each callback looks the
 * list up again through the fragment's view and ignores the recyclerView argument; any exception
 * is printed and skipped.
 */
package app.ui2

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.vallavo.R
import com.vallavo.main.MainActivity

class AppBarScrollListener(val owner: HomeFragment) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        try {
            if (owner.requireView().findViewById<RecyclerView>(R.id.recyclerView) == null) return
            // Offsets above 80 pin the elevation at its maximum.
            if (owner.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.computeVerticalScrollOffset() > 80) {
                ViewCompat.setElevation((owner.baseActivity as MainActivity).findViewById<AppBarLayout>(R.id.app_bar_layout), 8f)
            } else {
                // Integer division comes first, so an offset of 7 gives 0f and 40 gives 5f. For
                // 72, 72/8 = 9 is capped to 8f.
                val distance = (owner.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.computeVerticalScrollOffset() / 8).toFloat().coerceAtMost(8f)
                ViewCompat.setElevation((owner.baseActivity as MainActivity).findViewById<AppBarLayout>(R.id.app_bar_layout), distance)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
