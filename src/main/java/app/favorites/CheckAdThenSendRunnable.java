/*
 * Falls back to the pending preset when the ad chosen by AD_STATUS is not ready. It clears that
 * manager's callback, starts a new load, hides the fragment's dialog and calls saveAndOpenPreset
 * with pendingPath and pendingIndex. AD_STATUS 0 checks facebookAdManager's interstitial, and any
 * other value checks admobAdManager's rewarded ad. When the ad is loaded, run does nothing, so the
 * pending preset is not opened from here.
 */
package app.favorites;

import app.ads.AdManager;
import app.ads.AdManager2;

import com.vallavo.base.MyApplication;

public final class CheckAdThenSendRunnable implements Runnable {

    public final FavoriteTabFragment fragment;

    public CheckAdThenSendRunnable(FavoriteTabFragment pFragment) {
        this.fragment = pFragment;
    }

    @Override
    public final void run() {
        FavoriteTabFragment favoriteTabFragment = this.fragment;
        int i = FavoriteTabFragment.DEFAULT_INDEX;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(favoriteTabFragment, "this$0");
        // Read fresh on each run rather than captured when the runnable was built.
        int ad_status = favoriteTabFragment.getStoreUserData().getInt("AD_STATUS");
        if (ad_status == 0) {
            final AdManager2 facebookAdManager = MyApplication.getInstance().facebookAdManager;
            kotlin.jvm.internal.Intrinsics.checkNotNull(facebookAdManager);
            if (!facebookAdManager.isInterstitialLoaded()) {
                AdManager2 facebookAdManager2 = MyApplication.getInstance().facebookAdManager;
                kotlin.jvm.internal.Intrinsics.checkNotNull(facebookAdManager2);
                facebookAdManager2.interstitialCallback = null;
                AdManager2 facebookAdManager3 = MyApplication.getInstance().facebookAdManager;
                kotlin.jvm.internal.Intrinsics.checkNotNull(facebookAdManager3);
                facebookAdManager3.preloadInterstitial();
                favoriteTabFragment.hideDialog();
                // pendingPath must be set before this runs; a null value makes the check below
                // throw NullPointerException before saveAndOpenPreset is reached.
                String str = favoriteTabFragment.pendingPath;
                kotlin.jvm.internal.Intrinsics.checkNotNull(str);
                // Called after the preload has been started, so the new ad load is already under
                // way while the preset is saved and opened.
                favoriteTabFragment.saveAndOpenPreset(str, favoriteTabFragment.pendingIndex);
                return;
            }
        } else {
            final AdManager admobAdManager = MyApplication.getInstance().admobAdManager;
            kotlin.jvm.internal.Intrinsics.checkNotNull(admobAdManager);
            if (!admobAdManager.isRewardedAdLoaded()) {
                AdManager admobAdManager2 = MyApplication.getInstance().admobAdManager;
                kotlin.jvm.internal.Intrinsics.checkNotNull(admobAdManager2);
                admobAdManager2.adStateListener = null;
                AdManager admobAdManager3 = MyApplication.getInstance().admobAdManager;
                kotlin.jvm.internal.Intrinsics.checkNotNull(admobAdManager3);
                admobAdManager3.retryRewardedLoad();
                favoriteTabFragment.hideDialog();
                // Same precondition as the 0 branch: pendingPath must be non-null.
                String str2 = favoriteTabFragment.pendingPath;
                kotlin.jvm.internal.Intrinsics.checkNotNull(str2);
                favoriteTabFragment.saveAndOpenPreset(str2, favoriteTabFragment.pendingIndex);
                return;
            }
        }
    }
}
