/*
 * Runnable bound to a SavedPresetsFragment that makes sure an ad load is under way, then moves on
 * to the unlock-ad flow for the preset the fragment has stored as selected. The AD_STATUS
 * preference picks the manager: 0 uses the rewarded video of facebookAdManager, and any other
 * value uses the interstitial of admobAdManager. It reads selectedModel and selectedPosition, so
 * both must be set before it runs, as PresetSelectDialogListener does.
 */
package app.favorites;

import com.vallavo.base.MyApplication;
import com.vallavo.pojo.UserDataModel;

import app.ads.AdManager;
import app.ads.AdManager2;

import kotlin.jvm.internal.Intrinsics;

public final class AdLoadRunnable implements Runnable {
    public final SavedPresetsFragment owner;

    public AdLoadRunnable(SavedPresetsFragment savedPresetsFragment) {
        this.owner = savedPresetsFragment;
    }

    @Override
    public final void run() {
        SavedPresetsFragment savedPresetsFragment = this.owner;
        int initialIndex = SavedPresetsFragment.INITIAL_INDEX;
        Intrinsics.checkNotNullParameter(savedPresetsFragment, "this$0");
        // A load is started only when the chosen ad is not already loaded, so a ready ad is kept
        // and not replaced.
        if (savedPresetsFragment.getPreferences().getInt("AD_STATUS") == 0) {
            AdManager2 adManager2 = MyApplication.getInstance().facebookAdManager;
            Intrinsics.checkNotNull(adManager2);
            if (!adManager2.isRewardedVideoLoaded()) {
                AdManager2 adManager22 = MyApplication.getInstance().facebookAdManager;
                Intrinsics.checkNotNull(adManager22);
                // The callback is cleared before the preload so the new load starts with no
                // listener left over from an earlier request.
                adManager22.rewardedCallback = null;
                AdManager2 adManager23 = MyApplication.getInstance().facebookAdManager;
                Intrinsics.checkNotNull(adManager23);
                adManager23.preloadRewardedVideo();
            }
        } else {
            AdManager adManager3 = MyApplication.getInstance().admobAdManager;
            Intrinsics.checkNotNull(adManager3);
            if (!adManager3.isInterstitialLoaded()) {
                AdManager adManager4 = MyApplication.getInstance().admobAdManager;
                Intrinsics.checkNotNull(adManager4);
                adManager4.rewardListener = null;
                AdManager adManager5 = MyApplication.getInstance().admobAdManager;
                Intrinsics.checkNotNull(adManager5);
                adManager5.loadInterstitialAd();
            }
        }
        // The dialog is hidden whether or not a load was started. showUnlockAd then runs with the
        // stored selection, and checkNotNull throws if either stored field is still null.
        savedPresetsFragment.hideProgressDialog();
        UserDataModel userDataModel = savedPresetsFragment.selectedModel;
        Intrinsics.checkNotNull(userDataModel);
        Integer position = savedPresetsFragment.selectedPosition;
        Intrinsics.checkNotNull(position);
        savedPresetsFragment.showUnlockAd(userDataModel, position.intValue());
    }
}
