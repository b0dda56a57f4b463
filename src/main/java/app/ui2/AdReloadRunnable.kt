package app.ui2

import com.vallavo.R
import com.vallavo.base.MyApplication

// Runnable that reloads the interstitial ad if it is not loaded
class AdReloadRunnable(val fragment: SavedPresetsFragment) : Runnable {
    override fun run() {
        // The progress dialog is dismissed only when a reload starts. If an ad is already loaded,
        // the dialog stays open.
        if (!MyApplication.getInstance().adManager!!.interstitialAdLoaded) {
            MyApplication.getInstance().adManager!!.interstitialAd = null
            MyApplication.getInstance().adManager!!
                .loadInterstitialAd(fragment.getString(R.string.admob_unlock_preset_full_id))
            fragment.dismissProgressDialog()
        }
    }
}
