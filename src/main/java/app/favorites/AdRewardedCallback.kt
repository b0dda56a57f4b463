/*
 * Handles rewarded-video events for an unlock started from FavoriteTabFragment, carrying the
 * preset's UserDataModel and list position through to the fragment. A load shows the video at
 * once. Failure and close both clear this callback from the shared ad manager and preload another
 * video. On failure, AD_STATUS 2 falls back to the fragment's interstitial, while other values go
 * to requestUnlockWithAds.
 */
package app.favorites

import app.ads.AdManager2
import com.vallavo.base.MyApplication
import com.vallavo.pojo.UserDataModel

class AdRewardedCallback(
    private val fragment: FavoriteTabFragment,
    private val userData: UserDataModel,
    private val position: Int
) : AdManager2.RewardedCallback {

    override fun onLoaded() {
        if(fragment.storeUserData!!.getInt("AD_STATUS") == 0) {
            FavoriteTabFragment.cancelInterstitialTimeout(fragment)
        }
        else{
            fragment.hideProgressDialog()
        }
        MyApplication.getInstance().facebookAdManager!!.showRewardedVideo()
    }

    override fun onFailed() {
        if(fragment.storeUserData!!.getInt("AD_STATUS") == 0) {
            FavoriteTabFragment.cancelInterstitialTimeout(fragment)
        }
        val adManager = MyApplication.getInstance().facebookAdManager!!
        adManager.rewardedCallback = null
        adManager.preloadRewardedVideo()
        if(fragment.storeUserData!!.getInt("AD_STATUS") == 2){
            fragment.showInterstitialAd(userData, position)
        }
        else{
            fragment.hideProgressDialog()
            fragment.requestUnlockWithAds(userData,position)
        }
    }

    override fun onCompleted() {}

    override fun onClosed() {
        val adManager = MyApplication.getInstance().facebookAdManager!!
        adManager.rewardedCallback = null
        adManager.preloadRewardedVideo()
        // The unlock happens on close, not in onCompleted; an exception from it is printed and
        // dropped, so the callback returns normally.
        try {
            fragment.unlockPreset(userData, position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
