package app.preset.listeners;

import app.ads.AdManager;
import app.ads.AdManager2;
import com.vallavo.base.MyApplication;
import com.vallavo.datamodel.InnerData;
import com.vallavo.main.PresetDetailActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Reloads the ad for the current AD_STATUS when it is not loaded,
 * then hides the progress dialog and opens the pending preset.
 */
public final class PresetDetailAdThenRefresh implements Runnable {
    public final PresetDetailActivity activity;

    public PresetDetailAdThenRefresh(PresetDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Ad types are swapped compared with PresetDetailAdLoader: AD_STATUS 0 reloads the
     * facebookAdManager rewarded video, and any other value reloads the admobAdManager
     * interstitial. Unlike that class, the dialog is hidden and the unlock runs whether or not a
     * reload started.
     */
    @Override
    public final void run() {
        PresetDetailActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");

        if (activity.getUserStore().getInt("AD_STATUS") == 0) {
            AdManager2 adManager2 = MyApplication.getInstance().facebookAdManager;
            Intrinsics.checkNotNull(adManager2);

            if (!adManager2.isRewardedVideoLoaded()) {
                AdManager2 adManager3 = MyApplication.getInstance().facebookAdManager;
                Intrinsics.checkNotNull(adManager3);
                adManager3.rewardedCallback = null; // Reset any previous callback

                AdManager2 adManager4 = MyApplication.getInstance().facebookAdManager;
                Intrinsics.checkNotNull(adManager4);
                adManager4.preloadRewardedVideo();
            }

        } else {
            AdManager adManager5 = MyApplication.getInstance().admobAdManager;
            Intrinsics.checkNotNull(adManager5);

            if (!adManager5.isInterstitialLoaded()) {
                AdManager adManager6 = MyApplication.getInstance().admobAdManager;
                Intrinsics.checkNotNull(adManager6);
                adManager6.rewardListener = null; // Reset previous callback

                AdManager adManager7 = MyApplication.getInstance().admobAdManager;
                Intrinsics.checkNotNull(adManager7);
                adManager7.loadInterstitialAd();
            }
        }

        // Continue with the pending preset
        activity.dismissProgress();
        InnerData innerData = activity.selectedItem;
        Intrinsics.checkNotNull(innerData);

        // selectedItem and selectedIndex must both be set. Either being null throws
        // NullPointerException after the dialog is already hidden.
        Integer position2 = activity.selectedIndex;
        Intrinsics.checkNotNull(position2);

        activity.openInLightroom(position2);
    }
}
