/*
 * Restarts an ad load if one is needed, then continues the pending favorite unlock. With AD_STATUS
 * 0 it checks facebookAdManager's rewarded video, and otherwise admobAdManager's interstitial; if
 * that ad is not loaded, it clears the manager's listener and starts a new load. Whether or not
 * the ad was loaded, it then hides the progress dialog and calls requestUnlockWithAds with the
 * fragment's pendingModel and lastClickedPosition. Both fields must be set beforehand, as
 * FavoriteItemClickListener does.
 */
package app.favorites;

import app.ads.AdManager;
import app.ads.AdManager2;

import com.vallavo.base.MyApplication;
import com.vallavo.pojo.UserDataModel;

public final class ResumeFavoriteRunnable implements Runnable {
    public final FavoriteTabFragment fragment;

    public ResumeFavoriteRunnable(FavoriteTabFragment pFragment) {
        this.fragment = pFragment;
    }

    @Override
    public final void run() {
        FavoriteTabFragment favoriteTabFragment = this.fragment;
        int i = FavoriteTabFragment.DEFAULT_INDEX;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(favoriteTabFragment, "this$0");
        // AD_STATUS 0 checks a rewarded video here, whereas other values check an interstitial,
        // the reverse of the ad type each branch checks in CheckAdStatusRunnable.
        if (favoriteTabFragment.getStoreUserData().getInt("AD_STATUS") == 0) {
            final AdManager2 facebookAdManager = MyApplication.getInstance().facebookAdManager;
            kotlin.jvm.internal.Intrinsics.checkNotNull(facebookAdManager);
            if (!facebookAdManager.isRewardedVideoLoaded()) {
                AdManager2 facebookAdManager2 = MyApplication.getInstance().facebookAdManager;
                kotlin.jvm.internal.Intrinsics.checkNotNull(facebookAdManager2);
                facebookAdManager2.rewardedCallback = null;
                AdManager2 facebookAdManager3 = MyApplication.getInstance().facebookAdManager;
                kotlin.jvm.internal.Intrinsics.checkNotNull(facebookAdManager3);
                // A load is started only when the ad is absent; an already loaded ad is left
                // alone.
                facebookAdManager3.preloadRewardedVideo();
            }
        } else {
            final AdManager admobAdManager = MyApplication.getInstance().admobAdManager;
            kotlin.jvm.internal.Intrinsics.checkNotNull(admobAdManager);
            if (!admobAdManager.isInterstitialLoaded()) {
                AdManager admobAdManager2 = MyApplication.getInstance().admobAdManager;
                kotlin.jvm.internal.Intrinsics.checkNotNull(admobAdManager2);
                admobAdManager2.rewardListener = null;
                AdManager admobAdManager3 = MyApplication.getInstance().admobAdManager;
                kotlin.jvm.internal.Intrinsics.checkNotNull(admobAdManager3);
                admobAdManager3.loadInterstitialAd();
            }
        }
        // Reached on every path, loaded or not, so the unlock request below always follows the
        // optional reload.
        favoriteTabFragment.hideProgressDialog();
        UserDataModel userDataModel = favoriteTabFragment.pendingModel;
        // A null pendingModel or lastClickedPosition makes these checks throw NullPointerException
        // before requestUnlockWithAds runs.
        kotlin.jvm.internal.Intrinsics.checkNotNull(userDataModel);
        Integer num = favoriteTabFragment.lastClickedPosition;
        kotlin.jvm.internal.Intrinsics.checkNotNull(num);
        favoriteTabFragment.requestUnlockWithAds(userDataModel, num);
    }
}
