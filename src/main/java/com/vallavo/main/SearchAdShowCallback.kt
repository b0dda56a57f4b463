/*
 * Tracks a rewarded ad shown on the search screen for one item and position. onRewardEarned sets
 * adCompleted, and onAdClosed unlocks the preset only when that flag is set, so closing before the
 * reward unlocks nothing. onAdDismissed and onAdFailedToLoad cancel the activity's refresh
 * runnable and hide progress, and dismissal also calls unlockWithRewardedAd. Closing and dismissal
 * both detach the reward callback and call showAd on the shared AdManager.
 */
package com.vallavo.main

import ads.AdManager
import com.vallavo.base.MyApplication
import com.vallavo.datamodel.InnerData

class SearchAdShowCallback(
    private val activity: SearchActivity,
    private val data: InnerData?,
    private val position: Int
) : AdManager.RewardedAdCallback {

    /**
     * Starts false, is set only by onRewardEarned and is never reset within this class.
     */
    private var adCompleted = false

    override fun onAdClosed() {
        MyApplication.AppComponents.getInstance().getAdManager()!!.setRewardCallback(null)
        MyApplication.AppComponents.getInstance().getAdManager()!!.showAd()
        try {
            if (adCompleted) {
                // data must be non-null once the reward is earned. A null throws inside the try
                // and is only printed.
                activity.unlockPreset(data!!, position)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAdDismissed() {
        try {
            val handler = activity.getUiHandler()
            if (handler != null) {
                val runnable = activity.getRefreshRunnable()
                if (runnable != null) {
                    handler.removeCallbacks(runnable)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        MyApplication.AppComponents.getInstance().getAdManager()!!.setRewardCallback(null)
        MyApplication.AppComponents.getInstance().getAdManager()!!.showAd()
        activity.dismissProgress()
        // Here data is passed on as nullable, unlike the !! used in onAdClosed.
        activity.unlockWithRewardedAd(data, position)
    }

    override fun onRewardEarned() {
        try {
            adCompleted = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAdFailedToLoad() {
        try {
            val handler = activity.getUiHandler()
            if (handler != null) {
                val runnable = activity.getRefreshRunnable()
                if (runnable != null) {
                    handler.removeCallbacks(runnable)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        activity.dismissProgress()
    }
}
