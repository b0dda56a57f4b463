/*
 * Sets appbar2 in the host MainActivity to zero elevation; the fragment's context must be that
 * activity when this runs.
 */
package app.favorites

import com.google.android.material.appbar.AppBarLayout
import com.vallavo.R
import com.vallavo.main.MainActivity

internal class AppBarElevationReset(private val fragment: PresetPagerFragment) : Runnable {
    override fun run() {
        val appBarLayout = (fragment.context as MainActivity).findViewById<AppBarLayout>(R.id.appbar2)
        appBarLayout.elevation = 0f
    }
}
