package app.preset.listeners;

import com.vallavo.base.MyApplication;
import com.vallavo.main.SearchActivity;

import app.ads.AdManager;
import app.ads.AdManager2;
import app.main.BaseAppActivity;

/**
 * Timeout fallback like SearchAdLoadRunnable, but it only reloads the ad and hides the progress,
 * saving nothing. AD_STATUS 0 selects facebookAdManager and other values select admobAdManager.
 */
public final class SearchAdRetryRunnable implements Runnable {
    public final SearchActivity activity;

    public SearchAdRetryRunnable(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BaseAppActivity activity = this.activity;
        // Ad did not load in time: reload it and hide the progress
        if (activity.getStoreUserData().getInt("AD_STATUS") == 0) {
            AdManager2 adManager2 = MyApplication.getInstance().facebookAdManager;
            // If the ad has already loaded, nothing happens and the progress stays visible.
            if (!adManager2.isInterstitialLoaded()) {
                MyApplication.getInstance().facebookAdManager.interstitialCallback = null;
                MyApplication.getInstance().facebookAdManager.preloadInterstitial();
                activity.hideProgressDialog();
            }
        } else {
            AdManager adManager = MyApplication.getInstance().admobAdManager;
            if (!adManager.isRewardedAdLoaded()) {
                MyApplication.getInstance().admobAdManager.adStateListener = null;
                MyApplication.getInstance().admobAdManager.retryRewardedLoad();
                activity.hideProgressDialog();
            }
        }
    }
}
