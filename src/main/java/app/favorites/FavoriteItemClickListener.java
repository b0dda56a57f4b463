/*
 * Handles a click on one favorite entry by dismissing the dialog, recording the chosen
 * UserDataModel and its position on the fragment, and showing a please-wait progress dialog before
 * picking an ad path. For AD_STATUS 0 or 2 it registers an AdRewardedCallback on facebookAdManager
 * and shows the rewarded video if one is loaded. Otherwise it clears that callback, preloads, and
 * then either shows an interstitial (status 2) or schedules interstitialTimeoutRunnable (status
 * 0). Other statuses go straight to showInterstitialAd, and any exception picks a fallback in the
 * catch.
 */
package app.favorites;

import android.content.DialogInterface;

import app.ads.AdManager2;

import com.vallavo.R;
import com.vallavo.base.MyApplication;
import com.vallavo.pojo.UserDataModel;

public final class FavoriteItemClickListener implements DialogInterface.OnClickListener {
    public final FavoriteTabFragment fragment;
    /**
     * Index into the fragment's favoriteList, fixed when the listener is created.
     */
    public final int position;

    public FavoriteItemClickListener(FavoriteTabFragment pFragment, int pPosition) {
        this.fragment = pFragment;
        this.position = pPosition;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int which) {
        FavoriteTabFragment favoriteTabFragment = this.fragment;
        int i = this.position;
        int j = FavoriteTabFragment.DEFAULT_INDEX;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(favoriteTabFragment, "this$0");
        dialog.dismiss();
        kotlin.jvm.internal.Intrinsics.checkNotNull(favoriteTabFragment.favoriteList);
        // This lookup runs before the try, so a null favoriteList or an out-of-range position
        // throws out of onClick and none of the fallbacks in the catch run.
        final UserDataModel model = (UserDataModel) favoriteTabFragment.favoriteList.get(i);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(model, "favoriteList!![position]");
        try {
            // Stored on the fragment so code that runs later can recover the clicked item;
            // ResumeFavoriteRunnable, for one, reads pendingModel and lastClickedPosition.
            favoriteTabFragment.pendingModel = model;
            favoriteTabFragment.lastClickedPosition = i;
            String string = favoriteTabFragment.getString(R.string.please_wait);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.please_wait)");
            favoriteTabFragment.createProgressDialog(string);
            favoriteTabFragment.showProgressDialog();
            // AD_STATUS is read from storage at each check. Values 0 and 2 take the rewarded-video
            // path, while 1 and any other value go straight to an interstitial.
            if (favoriteTabFragment.getStoreUserData().getInt("AD_STATUS") == 0 || favoriteTabFragment.getStoreUserData().getInt("AD_STATUS") == 2) {
                {
                    AdManager2 adManager2 = MyApplication.getInstance().facebookAdManager;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(adManager2);

                    AdRewardedCallback callback = new AdRewardedCallback(favoriteTabFragment, model, i);
                    {
                        // Attached before the loaded check, so the callback is already in place
                        // when showRewardedVideo is called.
                        adManager2.rewardedCallback = callback;
                        AdManager2 facebookAdManager2 = MyApplication.getInstance().facebookAdManager;
                        kotlin.jvm.internal.Intrinsics.checkNotNull(facebookAdManager2);
                        if (facebookAdManager2.isRewardedVideoLoaded()) {
                            AdManager2 facebookAdManager3 = MyApplication.getInstance().facebookAdManager;
                            kotlin.jvm.internal.Intrinsics.checkNotNull(facebookAdManager3);
                            facebookAdManager3.showRewardedVideo();
                            favoriteTabFragment.hideProgressDialog();
                            // Returning here skips the clearing, preloading and fallback steps
                            // below.
                            return;
                        }
                    }
                }
                // Reached only when no rewarded video is loaded: the callback is removed before a
                // new preload starts, so this click no longer has a rewarded callback attached.
                AdManager2 adManager2 = MyApplication.getInstance().facebookAdManager;
                kotlin.jvm.internal.Intrinsics.checkNotNull(adManager2);
                adManager2.rewardedCallback = null;
                AdManager2 facebookAdManager2 = MyApplication.getInstance().facebookAdManager;
                kotlin.jvm.internal.Intrinsics.checkNotNull(facebookAdManager2);
                facebookAdManager2.preloadRewardedVideo();
                // Example: with AD_STATUS 2 an interstitial is shown at once; with AD_STATUS 0
                // interstitialTimeoutRunnable runs after 6000 ms (6 s), and the progress dialog
                // stays shown meanwhile.
                if (favoriteTabFragment.getStoreUserData().getInt("AD_STATUS") == 2) {
                    favoriteTabFragment.showInterstitialAd(model, i);
                } else {
                    favoriteTabFragment.interstitialTimeoutHandler.postDelayed(favoriteTabFragment.interstitialTimeoutRunnable, 6000L);
                }
            } else {
                favoriteTabFragment.showInterstitialAd(model, i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdManager2 facebookAdManager3 = MyApplication.getInstance().facebookAdManager;
            kotlin.jvm.internal.Intrinsics.checkNotNull(facebookAdManager3);
            // Any exception inside the try lands here; the rewarded callback is cleared before a
            // fallback is chosen.
            facebookAdManager3.rewardedCallback = null;
            // The fallback differs from the try: status 1 or 2 shows an interstitial, while 0 and
            // any other value hide the dialog and call requestUnlockWithAds.
            if (favoriteTabFragment.getStoreUserData().getInt("AD_STATUS") == 1 || favoriteTabFragment.getStoreUserData().getInt("AD_STATUS") == 2) {
                favoriteTabFragment.showInterstitialAd(model, i);
            } else {
                favoriteTabFragment.hideProgressDialog();
                favoriteTabFragment.requestUnlockWithAds(model, i);
            }
        }
    }
}
