/*
 * Handles a refresh tap in MainActivity. Online, it sets the home list's refresh spinner off.
 * Offline, it sets the spinner on and calls scheduleRetry(false). The spinner is left untouched
 * while the pv_pics pager is on index 2.
 */
package com.vallavo.main

import android.content.Context
import android.view.View
import com.vallavo.R
import com.vallavo.utils.CustomViewPager
import app.ui2.HomeFragment
import app.util.AppHelper

class RefreshClickListener(
    val context: Context,
    val mainActivity: MainActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        val ctx          = context
        val activity = mainActivity

        if (AppHelper.isNetworkConnected(ctx)) {
            if (activity.findViewById<CustomViewPager>(R.id.pv_pics).currentItem != 2)
                HomeFragment.refreshLayout?.isRefreshing = false
        } else {
            if (activity.findViewById<CustomViewPager>(R.id.pv_pics).currentItem != 2)
                HomeFragment.refreshLayout?.isRefreshing = true
            activity.scheduleRetry(false)
        }
    }
}
