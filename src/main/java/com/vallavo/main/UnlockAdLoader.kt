/*
 * Runnable that, when the shared ad manager has no loaded ad, clears loadedAd, loads the
 * unlock-preset ad unit and dismisses the progress dialog.
 */
package com.vallavo.main

import com.vallavo.R
import com.vallavo.base.MyApplication

class UnlockAdLoader(private val activity: SearchActivity) : Runnable {

    override fun run() {
        activity.run {
            if (!MyApplication.getInstance().adManager.isLoaded) {
                MyApplication.getInstance().adManager.loadedAd = null
                MyApplication.getInstance().adManager.loadAd(getString(R.string.admob_unlock_preset_full_id))
                dismissProgress()
            }
        }
    }
}
