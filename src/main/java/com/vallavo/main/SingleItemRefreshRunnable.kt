/*
 * Runnable for the single-item detail screen. When the shared ad is not loaded, it detaches the
 * reward callback and calls showAd. It then always hides progress and shows the rewarded-unlock
 * prompt for the pending data, which must be non-null.
 */
package com.vallavo.main

import com.vallavo.base.MyApplication

class SingleItemRefreshRunnable(
    private val activity: PresetSignleIItemDetailActivity
) : Runnable {

    override fun run() {
        if (!MyApplication.AppComponents.getInstance().getAdManager()!!.isLoaded) {
            MyApplication.AppComponents.getInstance().getAdManager()!!.setRewardCallback(null)
            MyApplication.AppComponents.getInstance().getAdManager()!!.showAd()
        }
        activity.dismissProgress()
        activity.showRewardedUnlock(activity.getPendingData()!!)
    }
}
