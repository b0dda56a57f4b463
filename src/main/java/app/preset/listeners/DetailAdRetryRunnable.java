package app.preset.listeners;

import com.vallavo.base.MyApplication;
import com.vallavo.main.PresetSignleIItemDetailActivity;

public final class DetailAdRetryRunnable implements Runnable {
    public final PresetSignleIItemDetailActivity activity;

    public DetailAdRetryRunnable(PresetSignleIItemDetailActivity presetSignleIItemDetailActivity) {
        this.activity = presetSignleIItemDetailActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PresetSignleIItemDetailActivity activity = this.activity;
        // If no ad is ready, start loading one and complete the download without it
        if (activity.getStoreUserData().getInt("AD_STATUS") == 0) {
            // When a rewarded ad is already loaded this does nothing: the progress dialog stays
            // open and the download is not completed here.
            if (!MyApplication.getInstance().facebookAdManager.isRewardedVideoLoaded()) {
                // Cleared before loading so the new load carries no earlier callback.
                MyApplication.getInstance().facebookAdManager.rewardedCallback = null;
                MyApplication.getInstance().facebookAdManager.preloadRewardedVideo();
                activity.hideProgressDialog();
                activity.onDownloadComplete(activity.pendingFilePath);
            }
        } else {
            if (!MyApplication.getInstance().admobAdManager.isRewardedAdLoaded()) {
                MyApplication.getInstance().admobAdManager.adStateListener = null;
                MyApplication.getInstance().admobAdManager.retryRewardedLoad();
                activity.hideProgressDialog();
                activity.onDownloadComplete(activity.pendingFilePath);
            }
        }
    }
}
