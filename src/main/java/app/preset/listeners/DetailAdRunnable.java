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
        if (activity.getPreferences().getInt("AD_STATUS") == 0) {
            // Only an ad that is not loaded yet is reloaded; its callback is cleared first so no
            // earlier callback stays attached.
            if (!MyApplication.getInstance().adManager2.isInterstitialLoaded()) {
                MyApplication.getInstance().adManager2.interstitialCallback = null;
                MyApplication.getInstance().adManager2.loadInterstitial();
            }
        } else {
            if (!MyApplication.getInstance().adManager.isInterstitialLoaded()) {
                MyApplication.getInstance().adManager.interstitialCallback = null;
                MyApplication.getInstance().adManager.loadInterstitial();
            }
        }
        // Runs whether or not a load started, so the dialog always closes and the preset is always
        // shown.
        activity.dismissProgressDialog();
        activity.showPreset(activity.presetData);
    }
}
