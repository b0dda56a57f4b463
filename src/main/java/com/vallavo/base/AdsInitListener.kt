/*
 * When initialization completes, loads the full-screen ad by its string-resource unit id. It then
 * posts ActionRunnable with action 0 to show that ad 10000 ms later, using a Handler on the
 * calling thread's looper.
 */
package com.vallavo.base

import android.os.Handler
import com.vallavo.R
import initialization.InitStatus
import initialization.OnInitListener

class AdsInitListener(private val application: MyApplication) : OnInitListener {
    override fun onInitialized(status: InitStatus) {
        application.run {
            appHelper!!.loadAd(getString(R.string.admob_full_id))
            Handler().postDelayed(
                ActionRunnable(application,0), 10000L
            )
        }


    }
}
