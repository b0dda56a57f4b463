/*
 * On click, asks the detail activity to schedule a recheck with false, but only when AppHelper
 * reports no network. With a connection, the click does nothing.
 */
package com.vallavo.main

import android.content.Context
import android.view.View
import app.util.AppHelper

class LoginCheckClickListener(
    private val context: Context,
    private val activity: PresetSignleIItemDetailActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (!AppHelper.isNetworkConnected(context)) {
            activity.scheduleRecheck(false)
        }
    }
}
