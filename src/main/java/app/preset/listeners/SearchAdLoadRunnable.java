package app.preset.listeners;

import com.vallavo.base.MyApplication;
import com.vallavo.main.SearchActivity;

import app.ads.AdManager;
import app.ads.AdManager2;

/**
 * Timeout fallback for the ad shown after a preset download. AD_STATUS 0 selects facebookAdManager
 * and any other value selects admobAdManager.
 */
public final class SearchAdLoadRunnable implements Runnable {
    public final SearchActivity activity;

    public SearchAdLoadRunnable(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SearchActivity activity = this.activity;
        // Ad did not load in time: reload it and continue without it
        if (activity.getStoreUserData().getInt("AD_STATUS") == 0) {
            AdManager2 adManager2 = MyApplication.getInstance().facebookAdManager;
            // If the ad has loaded in the meantime, nothing happens here.
            if (!adManager2.isInterstitialLoaded()) {
                // The listener is cleared first so it no longer points at this download, and then
                // the downloaded preset is saved without the ad.
                MyApplication.getInstance().facebookAdManager.interstitialCallback = null;
                MyApplication.getInstance().facebookAdManager.preloadInterstitial();
                activity.hideProgressDialog();
                activity.savePreset(activity.pendingFilePath, activity.pendingPosition);
            }
        } else {
            AdManager adManager = MyApplication.getInstance().admobAdManager;
            if (!adManager.isRewardedAdLoaded()) {
                MyApplication.getInstance().admobAdManager.adStateListener = null;
                MyApplication.getInstance().admobAdManager.retryRewardedLoad();
                activity.hideProgressDialog();
                activity.savePreset(activity.pendingFilePath, activity.pendingPosition);
            }
        }
    }
}
