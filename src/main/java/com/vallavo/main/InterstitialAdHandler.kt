package com.vallavo.main

import app.ads.AdManager
import com.vallavo.R
import com.vallavo.base.MyApplication

/**
 * position and adId (the downloaded file's path) are carried through unchanged to
 * savePresetRecord() once the ad is done.
 */
class InterstitialAdHandler(
    private val activity: PresetDetailActivity,
    private val adId: String,
    private val position: Int
) : AdManager.AdStateListener {
    override fun onAdClosed() {
        // The callback is dropped and the next interstitial requested, so the following show has
        // an ad ready.
        MyApplication.instance.admobAdManager!!.adStateListener = null
        MyApplication.instance.admobAdManager!!
            .loadRewardedAd(activity.getString(R.string.admob_full_id))
        activity.savePresetRecord(position, adId)
    }

    override fun onAdFailedToLoad() {
        try {
            // The pending runnable is cancelled so it cannot also fire after this failure path has
            // handled things.
            activity.adHandler.removeCallbacks(activity.adTimeoutRunnable)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        MyApplication.instance.admobAdManager!!.adStateListener = null
        MyApplication.instance.admobAdManager!!
            .loadRewardedAd(activity.getString(R.string.admob_full_id))
        activity.dismissProgress()
        activity.savePresetRecord(position, adId)
    }

    /**
     * An opened ad only cancels the runnable and hides progress. The preset is saved once it
     * closes.
     */
    override fun onAdOpened() {
        try {
            activity.adHandler.removeCallbacks(activity.adTimeoutRunnable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        activity.dismissProgress()
    }

    override fun onAdLoaded() {}
}
