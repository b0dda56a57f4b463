package app.preset.listeners;

import com.vallavo.base.MyApplication;
import com.vallavo.main.SearchActivity;

import app.ads.AdManager;
import app.ads.AdManager2;
import app.main.BaseAppActivity;

/**
 * Timeout fallback like SearchAdLoadRunnable, but it only reloads the ad and hides the progress,
 * starting no download. AD_STATUS 0 selects adManager2 and other values select adManager.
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
        if (activity.getPrefManager().getInt("AD_STATUS") == 0) {
            AdManager2 adManager2 = MyApplication.getInstance().adManager2;
            // If the ad has already loaded, nothing happens and the progress stays visible.
            if (!adManager2.isAdLoaded()) {
                MyApplication.getInstance().adManager2.adListener = null;
                MyApplication.getInstance().adManager2.loadAd();
                activity.dismissProgressDialog();
            }
        } else {
            AdManager adManager = MyApplication.getInstance().adManager;
            if (!adManager.isAdLoaded()) {
                MyApplication.getInstance().adManager.adListener = null;
                MyApplication.getInstance().adManager.loadAd();
                activity.dismissProgressDialog();
            }
        }
    }
}
