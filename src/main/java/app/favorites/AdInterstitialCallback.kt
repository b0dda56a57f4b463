/*
 * Reacts to the outcome of an interstitial ad requested from FavoriteTabFragment, then lets the
 * fragment save and open the preset for slotName and photoId. The fragment's stored AD_STATUS
 * decides whether a load or failure cancels the fragment's timeout or hides its dialog. The
 * failure and dismiss paths detach this callback from the shared ad manager and preload the next
 * interstitial.
 */
package app.favorites

import app.ads.AdManager2
import com.vallavo.base.MyApplication

internal class AdInterstitialCallback(
    private val fragment: FavoriteTabFragment,
    private val slotName: String,
    private val photoId: Int
) : AdManager2.InterstitialCallback {

    override fun onLoaded() {
        if(fragment.storeUserData!!.getInt("AD_STATUS") == 0) {
            FavoriteTabFragment.cancelAdTimeout(fragment)
        }
        else{
            fragment.hideDialog()
        }
        MyApplication.getInstance().facebookAdManager!!.showInterstitial()
    }

    override fun onFailed() {
        if(fragment.storeUserData!!.getInt("AD_STATUS") == 0) {
            FavoriteTabFragment.cancelAdTimeout(fragment)
        }
        val adManager = MyApplication.getInstance().facebookAdManager!!
        adManager.interstitialCallback = null
        adManager.preloadInterstitial()
        // AD_STATUS 2 retries through the fragment's ad-then-save path; any other value hides the
        // dialog and saves directly.
        if(fragment.storeUserData!!.getInt("AD_STATUS") == 2){
            fragment.showAdThenSave(slotName, photoId)
        }
        else{
            fragment.hideDialog()
            fragment.saveAndOpenPreset(slotName, photoId)
        }
    }

    override fun onShown() {}

    override fun onDismissed() {
        val adManager = MyApplication.getInstance().facebookAdManager!!
        adManager.interstitialCallback = null
        adManager.preloadInterstitial()
        fragment.saveAndOpenPreset(slotName, photoId)
    }
}
