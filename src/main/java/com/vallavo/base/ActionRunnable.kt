/*
 * Runs one of two UI actions picked by an integer: it either tells the application's ad helper to
 * show an ad, or passes the main activity's cached app bar view with 0.0f to e0_2.i_2.s.
 */
package com.vallavo.base

import android.content.ContextWrapper
import com.google.android.material.appbar.AppBarLayout
import com.vallavo.R
import com.vallavo.main.MainActivity
import o0.e0_2

// actionId 0 works on the application, any other value on the main activity
class ActionRunnable(private val target: ContextWrapper, private val actionId: Int) : Runnable {
    override fun run() {
        when (actionId) {
            0 -> {
                (target as MyApplication).run {
                    // appHelper must already be set, or the !! throws here.
                    appHelper!!.showAd()
                }
            }
            else ->{
                e0_2.i_2.s((target as MainActivity).findCachedView(R.id.appbar) as AppBarLayout?, 0.0f)
            }
        }
    }
}
