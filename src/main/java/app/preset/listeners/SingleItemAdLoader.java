/*
 * Reloads ads for the single-item detail screen and hides its progress dialog, acting only when
 * the stored AD_STATUS is 0. It first checks the facebookAdManager interstitial; when that ad is
 * not loaded, it clears its callback, starts a preload and hides the dialog. When the interstitial
 * is loaded, it checks the admobAdManager rewarded ad instead and reloads it the same way if it is
 * missing.
 */
package app.preset.listeners;

import app.ads.AdManager;
import app.ads.AdManager2;
import com.vallavo.base.MyApplication;
import com.vallavo.main.PresetSignleIItemDetailActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Reloads ads on the single item detail page when AD_STATUS is 0:
 * the Facebook interstitial if it is not loaded, otherwise the AdMob rewarded ad if that is not loaded.
 */
public final class SingleItemAdLoader implements Runnable {
    public final PresetSignleIItemDetailActivity activity;

    public SingleItemAdLoader(PresetSignleIItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        PresetSignleIItemDetailActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");

        // Any AD_STATUS other than 0 skips the whole body, so no reload starts and the progress
        // dialog is left as it is.
        if (activity.getStoreUserData().getInt("AD_STATUS") == 0) {
            AdManager2 adManager2 = MyApplication.getInstance().facebookAdManager;
            Intrinsics.checkNotNull(adManager2);

            if (!adManager2.isInterstitialLoaded()) {
                AdManager2 adManager3 = MyApplication.getInstance().facebookAdManager;
                Intrinsics.checkNotNull(adManager3);

                adManager3.interstitialCallback = null;

                AdManager2 adManager4 = MyApplication.getInstance().facebookAdManager;
                Intrinsics.checkNotNull(adManager4);
                adManager4.preloadInterstitial();
                // hideProgressDialog runs only on the branches that start a reload. When both the
                // interstitial and the rewarded ad are already loaded, the dialog stays.
                activity.hideProgressDialog();
            } else {
                AdManager adManager5 = MyApplication.getInstance().admobAdManager;
                Intrinsics.checkNotNull(adManager5);

                if (!adManager5.isRewardedAdLoaded()) {
                    AdManager adManager6 = MyApplication.getInstance().admobAdManager;
                    Intrinsics.checkNotNull(adManager6);

                    adManager6.adStateListener = null;

                    AdManager adManager7 = MyApplication.getInstance().admobAdManager;
                    Intrinsics.checkNotNull(adManager7);
                    adManager7.retryRewardedLoad();
                    activity.hideProgressDialog();
                }
            }
        }
    }
}
