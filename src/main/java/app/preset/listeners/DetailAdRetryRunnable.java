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
        // If no ad is ready, start loading one and go on without it
        if (activity.getPreferences().getInt("AD_STATUS") == 0) {
            // When a rewarded ad is already loaded this does nothing: the progress dialog stays
            // open and no download starts here.
            if (!MyApplication.getInstance().adManager2.isRewardedLoaded()) {
                // Cleared before loading so the new load carries no earlier callback.
                MyApplication.getInstance().adManager2.rewardedCallback = null;
                MyApplication.getInstance().adManager2.loadRewarded();
                activity.dismissProgressDialog();
                activity.downloadPreset(activity.presetPath);
            }
        } else {
            if (!MyApplication.getInstance().adManager.isRewardedLoaded()) {
                MyApplication.getInstance().adManager.rewardedCallback = null;
                MyApplication.getInstance().adManager.loadRewarded();
                activity.dismissProgressDialog();
                activity.downloadPreset(activity.presetPath);
            }
        }
    }
}
