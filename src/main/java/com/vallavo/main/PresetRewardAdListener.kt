package com.vallavo.main

import app.ads.AdManager
import com.vallavo.base.MyApplication
import com.vallavo.datamodel.InnerData

class PresetRewardAdListener(
    private val activity: PresetDetailActivity,
    private val data: InnerData?,
    private val position: Int
) : AdManager.RewardListener {
    /**
     * This becomes true only in onRewardEarned(). onAdClosed() unlocks only when it is true. The ad
     * manager reports no close of a rewarded ad, so the reward itself ends the ad here.
     */
    private var closed = false

    override fun onRewardEarned() {
        try {
            closed = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        onAdClosed()
    }

    fun onAdClosed() {
        // The callback is dropped and the next rewarded ad is loaded for the following request.
        MyApplication.instance.admobAdManager!!.rewardListener = null
        MyApplication.instance.admobAdManager!!.loadInterstitialAd()
        try {
            if (closed) {
                // data!! throws when data is null. That is caught and logged, and nothing is
                // unlocked. Otherwise the unlock is recorded and the preset opens.
                activity.markUnlocked(data!!, position)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAdFailedToLoad() {
        try {
            activity.delayHandler.removeCallbacks(activity.unlockTimeoutRunnable)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        MyApplication.instance.admobAdManager!!.rewardListener = null
        MyApplication.instance.admobAdManager!!.loadInterstitialAd()
        activity.dismissProgress()
        // When the ad fails, the preset opens without the reward step.
        activity.openInLightroom(position)
    }

    /**
     * An opened ad only cancels the pending unlock runnable and hides progress. The preset is not
     * opened.
     */
    override fun onAdOpened() {
        try {
            activity.delayHandler.removeCallbacks(activity.unlockTimeoutRunnable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        activity.dismissProgress()
    }

    override fun onAdLoaded() {}

    override fun onRewardUnavailable() {}
}
