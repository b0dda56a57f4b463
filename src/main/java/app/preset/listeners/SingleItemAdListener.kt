/*
 * Handles rewarded-video events for PresetSignleIItemDetailActivity for one InnerData item. A
 * loaded video is shown. A failure calls showInterstitialAd when AD_STATUS is 2, and otherwise
 * hides the dialog and calls unlockPreset. Closing the video calls markUnlocked. Both ending paths
 * clear rewardedCallback and preload the next rewarded video before acting.
 */
package app.preset.listeners

import app.ads.AdManager2
import com.vallavo.base.MyApplication
import com.vallavo.datamodel.InnerData
import com.vallavo.main.PresetSignleIItemDetailActivity

class SingleItemAdListener(
    private val activity: PresetSignleIItemDetailActivity,
    private val data: InnerData
) : AdManager2.RewardedCallback {

    override fun onLoaded() {
        // When AD_STATUS is 0, the unlock timeout is cancelled through the activity class's static
        // cancelUnlockTimeout. Otherwise only the progress dialog is hidden.
        if (activity.storeUserData.getInt("AD_STATUS") == 0) {
            PresetSignleIItemDetailActivity.cancelUnlockTimeout(activity)
        } else {
            activity.hideProgressDialog()
        }
        MyApplication.instance.facebookAdManager!!.showRewardedVideo()
    }

    override fun onFailed() {
        if (activity.storeUserData.getInt("AD_STATUS") == 0) {
            PresetSignleIItemDetailActivity.cancelUnlockTimeout(activity)
        }
        // Clearing the callback before the preload leaves this listener and its data detached from
        // the manager.
        MyApplication.instance.facebookAdManager!!.rewardedCallback = null
        MyApplication.instance.facebookAdManager!!.preloadRewardedVideo()
        if (activity.storeUserData.getInt("AD_STATUS") == 2) {
            activity.showInterstitialAd(data)
        } else {
            activity.hideProgressDialog()
            activity.unlockPreset(data)
        }
    }

    override fun onClosed() {
        MyApplication.instance.facebookAdManager!!.rewardedCallback = null
        MyApplication.instance.facebookAdManager!!.preloadRewardedVideo()
        // Exceptions from markUnlocked are printed and swallowed, so closing the ad never propagates
        // them.
        try {
            activity.markUnlocked(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Empty, so markUnlocked is reached only when the video is closed.
     */
    override fun onCompleted() {}
}
