/*
 * Reacts to interstitial ad events for a FavoriteFragment, so that saving a preset into a slot
 * still goes ahead when the ad closes or fails to load. Closing cancels the fragment's pending
 * timeout, then dismisses its dialog and saves. A load failure clears and re-requests the shared
 * rewarded ad and then saves. The retry path re-requests the ad and re-arms the timeout instead of
 * saving.
 */
package app.ui2

import app.ads.AdManager
import com.vallavo.R
import com.vallavo.base.MyApplication

// Interstitial ad callback that reloads the ad and continues the save flow
class AdListener(
    val fragment: FavoriteFragment,
    val tag: String,
    val slot: Int
) : AdManager.AdStateListener {
    /**
     * The timeout is cancelled first so that the fragment's timeout runnable cannot fire after the
     * save below has started.
     */
    override fun onAdClosed() {
        try {
            if (fragment.adTimeoutHandler != null && fragment.adTimeoutRunnable != null) {
                fragment.adTimeoutHandler!!.removeCallbacks(fragment.adTimeoutRunnable!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        fragment.dismissDialog()
        fragment.saveToSavedTable(slot, tag)
    }

    override fun onAdLoaded() {}

    override fun onAdOpened() {}

    override fun onAdFailedToLoad() {
        MyApplication.getInstance().admobAdManager!!.rewardedAd = null
        MyApplication.getInstance().admobAdManager!!
            .loadRewardedAd(fragment.getString(R.string.admob_full_id))
        fragment.saveToSavedTable(slot, tag)
    }

    /**
     * This method is not part of the listener interface. It removes the old timeout, requests a
     * new ad and posts the same runnable again 3000 ms later, so the timeout restarts rather than
     * running twice.
     */
    fun onAdLoadFailedRetry() {
        try {
            if (fragment.adTimeoutHandler != null && fragment.adTimeoutRunnable != null) {
                fragment.adTimeoutHandler!!.removeCallbacks(fragment.adTimeoutRunnable!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        MyApplication.getInstance().admobAdManager!!.rewardedAd = null
        MyApplication.getInstance().admobAdManager!!
            .loadRewardedAd(fragment.getString(R.string.admob_full_id))
        fragment.adTimeoutHandler!!.postDelayed(fragment.adTimeoutRunnable, 3000)
    }
}
