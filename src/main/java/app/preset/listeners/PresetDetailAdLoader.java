package app.preset.listeners;

import app.ads.AdManager;
import app.ads.AdManager2;
import com.vallavo.base.MyApplication;
import com.vallavo.main.PresetDetailActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Reloads the ad for the current AD_STATUS when it is not loaded,
 * then hides the progress dialog and continues with savePresetRecord().
 */
public final class PresetDetailAdLoader implements Runnable {
    public final PresetDetailActivity activity;

    public PresetDetailAdLoader(PresetDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * With AD_STATUS 0 only the facebookAdManager interstitial is checked; any other value checks
     * the admobAdManager interstitial. dismissProgress and savePresetRecord run only when that ad
     * was not loaded. If it is already loaded, neither runs here.
     */
    @Override
    public final void run() {
        PresetDetailActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");

        if (activity.getUserStore().getInt("AD_STATUS") == 0) {
            AdManager2 adManager2 = MyApplication.getInstance().facebookAdManager;
            Intrinsics.checkNotNull(adManager2);

            if (!adManager2.isInterstitialLoaded()) {
                AdManager2 adManager3 = MyApplication.getInstance().facebookAdManager;
                Intrinsics.checkNotNull(adManager3);

                adManager3.interstitialCallback = null; // Reset any old listeners

                AdManager2 adManager4 = MyApplication.getInstance().facebookAdManager;
                Intrinsics.checkNotNull(adManager4);
                adManager4.preloadInterstitial();

                activity.dismissProgress();
                // pendingPath must be set before this runs. A null throws NullPointerException
                // after the dialog is hidden and the reload has started.
                String str = activity.pendingPath;
                Intrinsics.checkNotNull(str);
                activity.savePresetRecord(activity.pendingPosition, str);
            }
        } else {
            AdManager adManager5 = MyApplication.getInstance().admobAdManager;
            Intrinsics.checkNotNull(adManager5);

            if (!adManager5.isRewardedAdLoaded()) {
                AdManager adManager6 = MyApplication.getInstance().admobAdManager;
                Intrinsics.checkNotNull(adManager6);
                adManager6.adStateListener = null; // Reset previous callback

                AdManager adManager7 = MyApplication.getInstance().admobAdManager;
                Intrinsics.checkNotNull(adManager7);
                adManager7.retryRewardedLoad();

                activity.dismissProgress();
                String str2 = activity.pendingPath;
                Intrinsics.checkNotNull(str2);
                activity.savePresetRecord(activity.pendingPosition, str2);
            }
        }
    }
}
