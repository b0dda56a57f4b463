/*
 * Handles a swipe-to-refresh on a HomeFragment: with a network connection it reloads cached
 * content and then home data, and without one it stops the spinner on the static refreshLayout.
 */
package app.swipe

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui2.HomeFragment
import app.util.AppHelper

class RefreshListener(
    @JvmField val owner: Any?,
) : RefreshHandler, SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        val fragment = owner as HomeFragment
        try {
            val networkConnected = AppHelper.isNetworkConnected(fragment.requireContext())
            if (networkConnected) {
                fragment.loadCachedContent()
                fragment.loadHomeData()
            } else {
                // A null layout, or requireContext on a detached fragment, throws; the catch below
                // prints the error and drops it.
                val refreshLayout = HomeFragment.refreshLayout!!
                refreshLayout.setRefreshing(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
