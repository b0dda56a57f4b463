/*
 * Runnable that restarts an ad load on the manager chosen by the AD_STATUS preference: 0 selects
 * the interstitial of facebookAdManager, and any other value selects the rewarded ad of
 * admobAdManager. It acts only when that ad is not already loaded. In that case it clears the
 * manager's listener, starts the load and hides the owner's progress dialog.
 */
package app.favorites;

import com.vallavo.base.MyApplication;

import app.ads.AdManager;
import app.ads.AdManager2;
import kotlin.jvm.internal.Intrinsics;

public final class AdRetryRunnable implements Runnable {
    public final SavedPresetsFragment owner;

    public AdRetryRunnable(SavedPresetsFragment savedPresetsFragment) {
        this.owner = savedPresetsFragment;
    }

    @Override
    public final void run() {
        SavedPresetsFragment savedPresetsFragment = this.owner;
        int initialIndex = SavedPresetsFragment.INITIAL_INDEX;
        Intrinsics.checkNotNullParameter(savedPresetsFragment, "this$0");
        if (savedPresetsFragment.getPreferences().getInt("AD_STATUS") == 0) {
            AdManager2 adManager2 = MyApplication.getInstance().facebookAdManager;
            Intrinsics.checkNotNull(adManager2);
            if (!adManager2.isInterstitialLoaded()) {
                AdManager2 adManager22 = MyApplication.getInstance().facebookAdManager;
                Intrinsics.checkNotNull(adManager22);
                // The listener is cleared first so the new load has no callback attached from an
                // earlier request.
                adManager22.interstitialCallback = null;
                AdManager2 adManager23 = MyApplication.getInstance().facebookAdManager;
                Intrinsics.checkNotNull(adManager23);
                adManager23.preloadInterstitial();
                // The progress dialog is hidden only inside this branch. When the ad is already
                // loaded, the dialog stays as it was.
                savedPresetsFragment.hideProgressDialog();
            }
        } else {
            AdManager adManager3 = MyApplication.getInstance().admobAdManager;
            Intrinsics.checkNotNull(adManager3);
            if (!adManager3.isRewardedAdLoaded()) {
                AdManager adManager4 = MyApplication.getInstance().admobAdManager;
                Intrinsics.checkNotNull(adManager4);
                adManager4.adStateListener = null;
                AdManager adManager5 = MyApplication.getInstance().admobAdManager;
                Intrinsics.checkNotNull(adManager5);
                adManager5.retryRewardedLoad();
                savedPresetsFragment.hideProgressDialog();
            }
        }
    }
}
