/*
 * Resumes the preset detail screen's download flow once an interstitial ad is over. Whether the ad
 * closes or cannot be shown, it cancels the activity's pending ad timeout, clears the cached
 * interstitial, starts loading the next one, dismisses progress and reports the download as
 * finished; a failed load skips the timeout and progress steps.
 */
package com.vallavo.main

import android.os.Handler
import ads.AdManager
import com.vallavo.R
import com.vallavo.base.MyApplication

class InterstitialAdCallback(private val activity: PresetSignleIItemDetailActivity, private val sku: String?)
    : AdManager.AdCallback {

    /**
     * Never reassigned, so every callback reports -1 to onDownloadFinished.
     */
    private val actionCode: Int = -1

    override fun onAdClosed() {
        try {
            val handler: Handler? = activity.adHandler
            if (handler != null) {
                val runnable = activity.adTimeoutRunnable
                if (runnable != null) {
                    handler.removeCallbacks(runnable)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The shown ad is cleared before load() asks for a new one under the admob_full_id unit.
        MyApplication.instance.appHelper!!.interstitialAd = null
        MyApplication.instance.appHelper!!.load(activity.getString(R.string.admob_full_id))
        activity.dismissProgress()
        activity.onDownloadFinished(actionCode, sku)
    }

    override fun onAdFailedToShow() {
        try {
            val handler: Handler? = activity.adHandler
            if (handler != null) {
                val runnable = activity.adTimeoutRunnable
                if (runnable != null) {
                    handler.removeCallbacks(runnable)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        MyApplication.instance.appHelper!!.interstitialAd = null
        MyApplication.instance.appHelper!!.load(activity.getString(R.string.admob_full_id))
        activity.dismissProgress()
        activity.onDownloadFinished(actionCode, sku)
    }

    override fun onAdFailedToLoad() {
        MyApplication.instance.appHelper!!.interstitialAd = null
        MyApplication.instance.appHelper!!.load(activity.getString(R.string.admob_full_id))
        activity.onDownloadFinished(actionCode, sku)
    }
}
