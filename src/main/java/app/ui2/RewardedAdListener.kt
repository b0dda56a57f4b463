/*
 * Drives the preset-unlock flow on a FavoriteFragment from rewarded ad events. adLoaded records
 * that onAdLoaded arrived, and onAdShown unlocks the preset only when it is set. Skipping and
 * dismissing both cancel the fragment's pending UI runnable and close its progress dialog.
 * Skipping also reloads the shared ad and falls back to unlockWithRewardedAd.
 */
package app.ui2

import app.ads.AdManager
import com.vallavo.base.MyApplication
import com.vallavo.pojo.UserDataModel

// Rewarded ad callback that reloads the ad and unlocks a preset
class RewardedAdListener(
    val fragment: FavoriteFragment,
    val model: UserDataModel?,
    val index: Int
) : AdManager.RewardedAdCallback {
    /**
     * Each listener starts with this set to false, so a listener that never saw onAdLoaded never
     * marks a preset as unlocked.
     */
    var adLoaded = false
    override fun onAdLoaded() {
        try {
            adLoaded = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAdSkipped() {
        try {
            if (fragment.uiHandler != null && fragment.pendingRunnable != null) {
                fragment.uiHandler!!.removeCallbacks(fragment.pendingRunnable!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        MyApplication.getInstance().adManager!!.rewardedAd = null
        MyApplication.getInstance().adManager!!.loadRewardedAd()
        fragment.dismissProgressDialog()
        fragment.unlockWithRewardedAd(model, index)
    }

    /**
     * The shared ad slot is cleared and a new load is requested when the ad shows, before the
     * unlock, so a later unlock request has a load already under way.
     */
    override fun onAdShown() {
        MyApplication.getInstance().adManager!!.rewardedAd = null
        MyApplication.getInstance().adManager!!.loadRewardedAd()
        try {
            if (adLoaded) fragment.markPresetUnlocked(model!!, index)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAdDismissed() {
        try {
            if (fragment.uiHandler != null && fragment.pendingRunnable != null) {
                fragment.uiHandler!!.removeCallbacks(fragment.pendingRunnable!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        fragment.dismissProgressDialog()
    }
}
