/*
 * Drives the rewarded-video unlock for SavedPresetsFragment, keeping the item's UserDataModel and
 * position until the ad ends. Load and failure events first cancel the fragment's timeout when
 * AD_STATUS is 0; a load then shows the video. Failure and close both clear this callback from the
 * shared ad manager and preload the next video.
 */
package app.favorites

import app.ads.AdManager2
import com.vallavo.base.MyApplication
import com.vallavo.pojo.UserDataModel

internal class AdRewardedFragmentCallback(
    private val fragment: SavedPresetsFragment,
    private val userData: UserDataModel,
    private val position: Int
) : AdManager2.RewardedCallback {

    override fun onLoaded() {
        if(fragment.storeUserData!!.getInt("AD_STATUS") == 0) {
            SavedPresetsFragment.cancelTimeout(fragment)
        }
        else{
            fragment.hideProgressDialog()
        }
        MyApplication.getInstance().facebookAdManager!!.showRewardedVideo()
    }

    override fun onFailed() {
         if(fragment.storeUserData!!.getInt("AD_STATUS") == 0) {
            SavedPresetsFragment.cancelTimeout(fragment)
        }
        val adManager = MyApplication.getInstance().facebookAdManager!!
        adManager.rewardedCallback = null
        adManager.preloadRewardedVideo()
        // AD_STATUS 2 retries through showRewardedAd; other values hide the dialog and call
        // showUnlockAd.
        if(fragment.storeUserData!!.getInt("AD_STATUS") == 2){
            fragment.showRewardedAd(userData, position)
        }
        else{
            fragment.hideProgressDialog()
            fragment.showUnlockAd(userData,position)
        }
    }

    override fun onCompleted() {}

    override fun onClosed() {
        val adManager = MyApplication.getInstance().facebookAdManager!!
        adManager.rewardedCallback = null
        adManager.preloadRewardedVideo()
        // The unlock runs on close; exceptions are printed and swallowed.
        try {
            fragment.unlockItem(userData, position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
