/*
 * Handles rewarded-video events for SearchActivity for one InnerData item at a position. A loaded
 * video is shown. A failure calls showAdThenUnlock when AD_STATUS is 2, and otherwise hides the
 * dialog and calls showRewardedAd. Closing the video calls unlockPreset. Both ending paths clear
 * rewardedCallback and preload the next video before acting.
 */
package app.preset.listeners

import app.ads.AdManager2
import com.vallavo.base.MyApplication
import com.vallavo.datamodel.InnerData
import com.vallavo.main.SearchActivity

class SearchAdListener(
    private val activity: SearchActivity,
    private val data: InnerData,
    private val position: Int
) : AdManager2.RewardedCallback {

    override fun onLoaded() {
        // AD_STATUS 0 cancels the ad timeout. Any other value hides the progress dialog.
        if (activity.storeUserData.getInt("AD_STATUS") == 0) {
            activity.cancelAdTimeout()
        } else {
            activity.hideProgressDialog()
        }
        MyApplication.instance.facebookAdManager!!.showRewardedVideo()
    }

    override fun onFailed() {
        if (activity.storeUserData.getInt("AD_STATUS") == 0) {
            activity.cancelAdTimeout()
        }
        MyApplication.instance.facebookAdManager!!.rewardedCallback = null
        MyApplication.instance.facebookAdManager!!.preloadRewardedVideo()
        if (activity.storeUserData.getInt("AD_STATUS") == 2) {
            activity.showAdThenUnlock(data, position)
        } else {
            activity.hideProgressDialog()
            activity.showRewardedAd(data, position)
        }
    }

    /**
     * This is the only path in this listener that calls unlockPreset. Its exceptions are printed,
     * so closing the ad does not throw.
     */
    override fun onClosed() {
        MyApplication.instance.facebookAdManager!!.rewardedCallback = null
        MyApplication.instance.facebookAdManager!!.preloadRewardedVideo()
        try {
            activity.unlockPreset(data, position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCompleted() {}
}
