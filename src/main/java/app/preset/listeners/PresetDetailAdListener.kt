/*
 * Handles rewarded-video events for PresetDetailActivity for one InnerData item at a position. A
 * loaded video is shown. A failure either falls back to showInterstitialAd when AD_STATUS is 2, or
 * hides the dialog and calls unlockPresetWithAds. Closing the video calls markPresetUnlocked. Each
 * ending path first clears rewardedCallback and preloads the next video.
 */
package app.preset.listeners

import app.ads.AdManager2
import com.vallavo.base.MyApplication
import com.vallavo.datamodel.InnerData
import com.vallavo.main.PresetDetailActivity

class PresetDetailAdListener(
    private val activity: PresetDetailActivity,
    private val data: InnerData,
    private val position: Int
) : AdManager2.RewardedCallback {

    override fun onLoaded() {
        // AD_STATUS 0 cancels the interstitial timeout. Any other value hides the progress dialog.
        if (activity.storeUserData.getInt("AD_STATUS") == 0) {
            activity.cancelInterstitialTimeout()
        } else {
            activity.hideProgressDialog()
        }
        MyApplication.instance.facebookAdManager!!.showRewardedVideo()
    }

    override fun onFailed() {
        if (activity.storeUserData.getInt("AD_STATUS") == 0) {
            activity.cancelInterstitialTimeout()
        }
        // Detaching first means this listener and its data are not left on the manager while the
        // next video loads.
        MyApplication.instance.facebookAdManager!!.rewardedCallback = null
        MyApplication.instance.facebookAdManager!!.preloadRewardedVideo()
        if (activity.storeUserData.getInt("AD_STATUS") == 2) {
            activity.showInterstitialAd(data, position)
        } else {
            activity.hideProgressDialog()
            activity.unlockPresetWithAds(data, position)
        }
    }

    override fun onClosed() {
        MyApplication.instance.facebookAdManager!!.rewardedCallback = null
        MyApplication.instance.facebookAdManager!!.preloadRewardedVideo()
        try {
            activity.markPresetUnlocked(data, position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Empty, so markPresetUnlocked is reached only through onClosed.
     */
    override fun onCompleted() {}
}
