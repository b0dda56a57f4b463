/*
 * Preloads an interstitial on facebookAdManager when AD_STATUS is 0 and on admobAdManager
 * otherwise, only if that manager has none loaded, then hides the progress dialog and starts
 * downloadPreset with the activity's pendingData.
 */
package app.preset.listeners;

import com.vallavo.base.MyApplication;
import com.vallavo.main.PresetSignleIItemDetailActivity;

public final class DetailAdRunnable implements Runnable {
    public final PresetSignleIItemDetailActivity activity;

    public DetailAdRunnable(PresetSignleIItemDetailActivity presetSignleIItemDetailActivity) {
        this.activity = presetSignleIItemDetailActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PresetSignleIItemDetailActivity activity = this.activity;
        // Preload the next ad on whichever ad manager the AD_STATUS setting selects
        if (activity.getStoreUserData().getInt("AD_STATUS") == 0) {
            if (!MyApplication.getInstance().facebookAdManager.isInterstitialLoaded()) {
                // The callback is cleared first, so this preload runs with no interstitial
                // callback attached.
                MyApplication.getInstance().facebookAdManager.interstitialCallback = null;
                MyApplication.getInstance().facebookAdManager.preloadInterstitial();
            }
        } else {
            if (!MyApplication.getInstance().admobAdManager.isInterstitialLoaded()) {
                MyApplication.getInstance().admobAdManager.rewardListener = null;
                MyApplication.getInstance().admobAdManager.loadInterstitialAd();
            }
        }
        // These two calls run on both branches, even when an ad was already loaded, so the
        // download here never waits for an ad.
        activity.hideProgressDialog();
        activity.downloadPreset(activity.pendingData);
    }
}
