/*
 * Handles interstitial events for SearchActivity with the query and position it was built with. A
 * loaded ad is shown. Dismissal, or a failure while AD_STATUS is not 2, calls savePreset. A
 * failure while AD_STATUS is 2 retries through showInterstitial. Both ending paths detach this
 * callback and preload the next interstitial first.
 */
package app.preset.listeners

import app.ads.AdManager2
import com.vallavo.base.MyApplication
import com.vallavo.main.SearchActivity

class SearchAdCallback(
    private val activity: SearchActivity,
    private val query: String?,
    private val position: Int
) : AdManager2.InterstitialCallback {

    override fun onLoaded() {
        // AD_STATUS 0 cancels the video timeout. Any other value hides the progress dialog.
        if (activity.storeUserData.getInt("AD_STATUS") == 0) {
            activity.cancelVideoTimeout()
        } else {
            activity.hideProgressDialog()
        }
        MyApplication.instance.facebookAdManager!!.showInterstitial()
    }

    override fun onFailed() {
        if (activity.storeUserData.getInt("AD_STATUS") == 0) {
            activity.cancelVideoTimeout()
        }
        MyApplication.instance.facebookAdManager!!.interstitialCallback = null
        MyApplication.instance.facebookAdManager!!.preloadInterstitial()
        if (activity.storeUserData.getInt("AD_STATUS") == 2) {
            // query may be null here. It is passed on unchanged, as it is to savePreset.
            activity.showInterstitial(query, position)
        } else {
            activity.hideProgressDialog()
            activity.savePreset(query, position)
        }
    }

    override fun onDismissed() {
        MyApplication.instance.facebookAdManager!!.interstitialCallback = null
        MyApplication.instance.facebookAdManager!!.preloadInterstitial()
        activity.savePreset(query, position)
    }

    override fun onShown() {}
}
