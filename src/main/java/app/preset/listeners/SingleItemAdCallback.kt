/*
 * Handles interstitial events for PresetSignleIItemDetailActivity with the query and position it
 * was built with. A loaded ad is shown. Dismissal, or a failure while AD_STATUS is not 2, calls
 * onDownloadComplete with the query. A failure while AD_STATUS is 2 goes to
 * showRewardedThenDownload instead. Both ending paths detach this callback and preload first.
 */
package app.preset.listeners

import app.ads.AdManager2
import com.vallavo.base.MyApplication
import com.vallavo.main.PresetSignleIItemDetailActivity

class SingleItemAdCallback(
    private val activity: PresetSignleIItemDetailActivity,
    private val query: String,
    private val position: Int
) : AdManager2.InterstitialCallback {

    override fun onLoaded() {
        if (activity.storeUserData.getInt("AD_STATUS") == 0) {
            // The timeout is cancelled through the activity class's static cancelVideoAdTimeout
            // when AD_STATUS is 0. Any other value hides the progress dialog.
            PresetSignleIItemDetailActivity.cancelVideoAdTimeout(activity)
        } else {
            activity.hideProgressDialog()
        }
        MyApplication.instance.facebookAdManager!!.showInterstitial()
    }

    override fun onShown() {}

    override fun onFailed() {
        if (activity.storeUserData.getInt("AD_STATUS") == 0) {
            PresetSignleIItemDetailActivity.cancelVideoAdTimeout(activity)
        }
        MyApplication.instance.facebookAdManager!!.interstitialCallback = null
        MyApplication.instance.facebookAdManager!!.preloadInterstitial()
        if (activity.storeUserData.getInt("AD_STATUS") == 2) {
            // position is used only on this branch. The other paths pass just the query.
            activity.showRewardedThenDownload(query, position)
        } else {
            activity.hideProgressDialog()
            activity.onDownloadComplete(query)
        }
    }

    override fun onDismissed() {
        MyApplication.instance.facebookAdManager!!.interstitialCallback = null
        MyApplication.instance.facebookAdManager!!.preloadInterstitial()
        activity.onDownloadComplete(query)
    }
}
