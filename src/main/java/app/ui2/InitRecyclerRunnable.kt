/*
 * Builds the home fragment's list once its view exists. It stores the swipe layout in the static
 * HomeFragment.refreshLayout and sets up the recycler view with a linear layout and a
 * PresetTabAdapter over homeItems and sectionTitleIds. It also resets the app bar elevation and
 * attaches AppBarScrollListener. Cached content loads first, and CategoriesFetchTask runs only
 * when the network is connected. homeItems and sectionTitleIds must be non-null before run.
 */
package app.ui2

import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.swipe.RefreshListener
import com.google.android.material.appbar.AppBarLayout
import com.vallavo.R
import com.vallavo.adapters.PresetTabAdapter
import com.vallavo.main.MainActivity

class InitRecyclerRunnable(val inflatedView: View, val fragment: HomeFragment) : Runnable {

    override fun run() {
        // The field is static, so it holds the layout of the latest fragment view that ran this.
        HomeFragment.refreshLayout = inflatedView.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.setHasFixedSize(true)
        val layoutManager = object : LinearLayoutManager(fragment.baseActivity) {}
        fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.setLayoutManager(layoutManager)
        fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.setNestedScrollingEnabled(false) // Disable nested scrolling
        fragment.adapter = PresetTabAdapter(fragment.baseActivity, fragment.homeItems!!, fragment.sectionTitleIds!!)
        fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.setAdapter(fragment.adapter)
        fragment.adapter!!.notifyDataSetChanged()
        // Zero matches what AppBarScrollListener computes for an unscrolled list.
        ViewCompat.setElevation(
            (fragment.baseActivity as MainActivity).findViewById<AppBarLayout>(R.id.app_bar_layout),
            0f
        )
        // Stops any refresh spinner left running.
        if (HomeFragment.refreshLayout != null) {
            HomeFragment.refreshLayout!!.setRefreshing(false)
        }
        fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.addOnScrollListener(AppBarScrollListener(fragment))
        fragment.loadCachedContent()

        if (app.util.AppHelper.isNetworkConnected(fragment.baseActivity)) {
            (fragment.CategoriesFetchTask()).execute()
        }
        // Needs the refreshLayout id to be found, because this !! throws otherwise.
        HomeFragment.refreshLayout!!.setOnRefreshListener(RefreshListener(fragment))
    }
}
