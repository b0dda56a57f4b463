/*
 * Ad callback for the single-item detail activity that ties the shared ad manager's events to the
 * preset in data. onAdFailed and onAdDismissed cancel any pending refreshRunnable and call
 * dismissProgress; onAdDismissed and onAdClosed also clear the manager's callback and request a
 * fresh ad.
 */
package com.vallavo.main

import ads.AdManager
import com.vallavo.base.MyApplication
import com.vallavo.datamodel.InnerData

class PresetAdCallback(
    private val activity: PresetSignleIItemDetailActivity,
    private val data: InnerData?
) : AdManager.AdCallback2 {

    /**
     * Set only by onAdLoaded; onAdClosed saves the preset only when it is true, so a close with no
     * prior load saves nothing.
     */
    var adReady = false

    override fun onAdLoaded() {
        try {
            adReady = true
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onAdFailed() {
        activity.run {
            try {
                if (handler != null) {
                    val runnable = refreshRunnable
                    if (runnable != null) handler!!.removeCallbacks(runnable)
                }
            } catch (e: Exception) { e.printStackTrace() }
            dismissProgress()
        }
    }

    override fun onAdDismissed() {
        activity.run {
            try {
                if (handler != null) {
                    val runnable = refreshRunnable
                    if (runnable != null) handler!!.removeCallbacks(runnable)
                }
            } catch (e: Exception) { e.printStackTrace() }
            MyApplication.getInstance().adManager.callback = null
            MyApplication.getInstance().adManager.requestAd()
            dismissProgress()
            showRewardedUnlock(data)
        }
    }

    override fun onAdClosed() {
        MyApplication.getInstance().adManager.callback = null
        MyApplication.getInstance().adManager.requestAd()
        try {
            if (adReady) {
                // data!! throws when data is null; the catch prints it and nothing is saved.
                activity.saveUnlockedPreset(data!!)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
