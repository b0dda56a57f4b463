/*
 * Handles interstitial events for PresetDetailActivity, carrying the query and position it was
 * built with. A loaded ad is shown at once. Dismissal, or a failure while AD_STATUS is not 2,
 * leads to markPresetSaved with those values. A failure while AD_STATUS is 2 hands them to
 * showInterstitialThenSave instead. Both ending paths detach this callback and preload the next
 * interstitial.
 */
package app.preset.listeners

import app.ads.AdManager2
import com.vallavo.base.MyApplication
import com.vallavo.main.PresetDetailActivity

class PresetDetailAdCallback(
    private val activity: PresetDetailActivity,
    private val query: String,
    private val position: Int
) : AdManager2.InterstitialCallback {

    override fun onLoaded() {
        // With AD_STATUS 0 the pending reward timeout is cancelled. Any other value hides the
        // progress dialog instead.
        if (activity.storeUserData.getInt("AD_STATUS") == 0) {
            activity.cancelRewardTimeout()
        } else {
            activity.hideProgressDialog()
        }
        MyApplication.instance.facebookAdManager!!.showInterstitial()
    }

    override fun onShown() {}

    override fun onFailed() {
        if (activity.storeUserData.getInt("AD_STATUS") == 0) {
            activity.cancelRewardTimeout()
        }
        // Clearing the callback first means this object, with its query and position, is no longer
        // attached to the manager when the next interstitial starts loading.
        MyApplication.instance.facebookAdManager!!.interstitialCallback = null
        MyApplication.instance.facebookAdManager!!.preloadInterstitial()
        if (activity.storeUserData.getInt("AD_STATUS") == 2) {
            activity.showInterstitialThenSave(query, position)
        } else {
            activity.hideProgressDialog()
            activity.markPresetSaved(query, position)
        }
    }

    override fun onDismissed() {
        MyApplication.instance.facebookAdManager!!.interstitialCallback = null
        MyApplication.instance.facebookAdManager!!.preloadInterstitial()
        activity.markPresetSaved(query, position)
    }
}
