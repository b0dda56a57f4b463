/*
 * Ties the app bar shadow to how far PresetTabFragment's parent_recycler_view has scrolled. It
 * reads that list's offset rather than the recycler view passed to onScrolled, and looks up
 * appbar2 on every scroll event.
 */
package app.favorites

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.google.android.material.appbar.AppBarLayout
import com.vallavo.R
import com.vallavo.main.MainActivity
import com.vallavo.utils.ParentRecyclerView

internal class ParentScrollElevationListener(private val gallery: PresetTabFragment) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // requireActivity throws when the fragment is detached; the catch prints that instead of
        // letting it escape the scroll callback.
        try {
            // The fragment's view may be gone or may lack the list; then the elevation is left as
            // it is.
            if (gallery.view?.findViewById<View>(R.id.parent_recycler_view) != null) {
                val recyclerView1 =
                    gallery.view?.findViewById<ParentRecyclerView>(R.id.parent_recycler_view)!!

                // Below 80, elevation is offset / 8 with integer division, capped at 8, so 40 gives 5. Above 80
                // it is fixed at 8.
                if (recyclerView1.computeVerticalScrollOffset() > 80) {
                    val appBarLayout =
                        (gallery.requireActivity() as MainActivity).findViewById<AppBarLayout>(R.id.appbar2)
                    appBarLayout.elevation = 8f
                } else {
                    val appBarLayout =
                        (gallery.requireActivity() as MainActivity).findViewById<AppBarLayout>(R.id.appbar2)
                    appBarLayout.elevation = (gallery.view?.findViewById<ParentRecyclerView>(R.id.parent_recycler_view)!!
                        .computeVerticalScrollOffset() / 8).coerceAtMost(8).toFloat()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
