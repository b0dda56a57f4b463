/*
 * Retry action for the search screen's no-internet snackbar: when connected it hides the loading
 * view; when not connected it shows it and calls scheduleRetry(false).
 */
package com.vallavo.main

import android.content.Context
import android.view.View
import app.util.AppHelper
import com.vallavo.R

class RetryClickListener(
    private val context: Context,
    private val activity: SearchActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (AppHelper.isNetworkConnected(context)) {
            activity.findViewById<View>(R.id.loading).visibility = View.GONE
        } else {
            activity.findViewById<View>(R.id.loading).visibility = View.VISIBLE
            activity.scheduleRetry(false)
        }
    }
}
