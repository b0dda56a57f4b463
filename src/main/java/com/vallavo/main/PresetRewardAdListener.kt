package com.vallavo.main

import app.ads.AdManager
import com.vallavo.base.MyApplication
import com.vallavo.datamodel.InnerData

class PresetRewardAdListener(
    private val activity: PresetDetailActivity,
    private val data: InnerData?,
    private val position: Int
) : AdManager.AdCallback2 {
    /**
     * This becomes true only in onRewardEarned(). onAdClosed() unlocks only when it is true.
     */
    private var closed = false

    override fun onRewardEarned() {
        try {
            closed = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAdClosed() {
        // The callback is dropped and the next rewarded ad is loaded for the following request.
        MyApplication.instance.appHelper!!.rewardedCallback = null
        MyApplication.instance.appHelper!!.loadRewarded()
        try {
            if (closed) {
                // data!! throws when data is null. That is caught and logged, and nothing is
                // unlocked.
                activity.unlockPreset(data!!, position)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAdFailed() {
        try {
            activity.mUnlockHandler?.let { handler ->
                activity.mUnlockRunnable?.let { runnable ->
                    handler.removeCallbacks(runnable)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        MyApplication.instance.appHelper!!.rewardedCallback = null
        MyApplication.instance.appHelper!!.loadRewarded()
        activity.dismissProgress()
        // When the ad fails, the preset opens without the reward step.
        activity.openPresetDirectly(data, position)
    }

    /**
     * A timeout only cancels the pending unlock runnable and hides progress. The preset is not
     * opened.
     */
    override fun onAdTimeout() {
        try {
            activity.mUnlockHandler?.let { handler ->
                activity.mUnlockRunnable?.let { runnable ->
                    handler.removeCallbacks(runnable)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        activity.dismissProgress()
    }
}
