package app.preset.listeners;

import app.ads.AdManager;
import app.ads.AdManager2;
import com.vallavo.base.MyApplication;
import com.vallavo.main.PresetDetailActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Reloads the ad for the current AD_STATUS when it is not loaded,
 * then hides the progress dialog and continues with markPresetSaved().
 */
public final class PresetDetailAdLoader implements Runnable {
    public final PresetDetailActivity activity;

    public PresetDetailAdLoader(PresetDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * With AD_STATUS 0 only the facebookAdManager interstitial is checked; any other value checks
     * the admobAdManager rewarded ad. hideProgressDialog and markPresetSaved run only when that ad
     * was not loaded. If it is already loaded, neither runs here.
     */
    @Override
    public final void run() {
        PresetDetailActivity activity = this.activity;
        int position = PresetDetailActivity.DEFAULT_POSITION;
        Intrinsics.checkNotNullParameter(activity, "this$0");

        if (activity.getStoreUserData().getInt("AD_STATUS") == 0) {
            AdManager2 adManager2 = MyApplication.getInstance().facebookAdManager;
            Intrinsics.checkNotNull(adManager2);

            if (!adManager2.isInterstitialLoaded()) {
                AdManager2 adManager3 = MyApplication.getInstance().facebookAdManager;
                Intrinsics.checkNotNull(adManager3);

                adManager3.interstitialCallback = null; // Reset any old listeners

                AdManager2 adManager4 = MyApplication.getInstance().facebookAdManager;
                Intrinsics.checkNotNull(adManager4);
                adManager4.preloadInterstitial();

                activity.hideProgressDialog();
                // savedFilePath must be set before this runs. A null throws NullPointerException
                // after the dialog is hidden and the reload has started.
                String str = activity.savedFilePath;
                Intrinsics.checkNotNull(str);
                activity.markPresetSaved(str, activity.savedPosition);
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

                activity.hideProgressDialog();
                String str2 = activity.savedFilePath;
                Intrinsics.checkNotNull(str2);
                activity.markPresetSaved(str2, activity.savedPosition);
            }
        }
    }
}
