/*
 * Click handler for the detail screen's refresh: with a network connection it only stops the swipe
 * refresh indicator; without one it shows the indicator and calls loadData(false).
 */
package com.vallavo.main

import android.content.Context
import android.view.View
import app.util.AppHelper

class PresetRefreshClickListener(
    private val context: Context,
    private val activity: PresetDetailActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (AppHelper.isNetworkConnected(context)) {
            activity.swipeRefreshLayout?.isRefreshing = false
        } else {
            activity.swipeRefreshLayout?.isRefreshing = true
            activity.loadData(false)
        }
    }
}
