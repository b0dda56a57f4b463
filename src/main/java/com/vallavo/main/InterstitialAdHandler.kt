package com.vallavo.main

import app.ads.AdManager
import com.vallavo.base.MyApplication

/**
 * position and adId are carried through unchanged to openPresetAfterAd() once the ad is done.
 */
class InterstitialAdHandler(
    private val activity: PresetDetailActivity,
    private val adId: String,
    private val position: Int
) : AdManager.AdCallback {
    override fun onAdClosed() {
        // The callback is dropped and the next interstitial requested, so the following show has
        // an ad ready.
        MyApplication.instance.appHelper!!.interstitialCallback = null
        MyApplication.instance.appHelper!!
            .loadInterstitial(activity.getString(R.string.admob_full_id))
        activity.openPresetAfterAd(position, adId)
    }

    override fun onAdFailed() {
        try {
            // The pending runnable is cancelled so it cannot also fire after this failure path has
            // handled things.
            activity.mHandler?.let { handler ->
                activity.mRunnable?.let { runnable ->
                    handler.removeCallbacks(runnable)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        MyApplication.instance.appHelper!!.interstitialCallback = null
        MyApplication.instance.appHelper!!
            .loadInterstitial(activity.getString(R.string.admob_full_id))
        activity.dismissProgress()
        activity.openPresetAfterAd(position, adId)
    }

    /**
     * A timeout only cancels the runnable and hides progress. The preset is not opened here.
     */
    override fun onAdTimeout() {
        try {
            activity.mHandler?.let { handler ->
                activity.mRunnable?.let { runnable ->
                    handler.removeCallbacks(runnable)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        activity.dismissProgress()
    }
}
