/*
 * Runs on the preset detail screen when an ad may not be ready. AD_STATUS 0 in the preference
 * store selects the Facebook manager's interstitial; any other value selects the AdMob manager's
 * rewarded ad. If the chosen ad is not loaded, its listener is detached, a new load is started and
 * the progress dialog is hidden. If it is already loaded, nothing happens and the dialog stays up.
 */
package app.preset.listeners;

import com.vallavo.base.MyApplication;
import com.vallavo.main.PresetDetailActivity;

import app.ads.AdManager;
import app.preset.ads.FacebookAdManager;
import app.main.BaseAppActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PresetDetailAdRunnable implements Runnable {
    public final PresetDetailActivity presetDetailActivity;

    @Override
    public final void run() {
        BaseAppActivity baseAppActivity = this.presetDetailActivity;
        int i = PresetDetailActivity.DEFAULT_POSITION;
        Intrinsics.checkNotNullParameter(baseAppActivity, "this$0");
        FacebookAdManager adManager2 = null;
        if (baseAppActivity.getPreferenceStore().getInt("AD_STATUS") == 0) {
            FacebookAdManager adManager22 = MyApplication.getInstance().facebookAdManager;
            Intrinsics.checkNotNull(adManager22);
            if (!adManager22.isInterstitialLoaded()) {
                adManager2 = MyApplication.getInstance().facebookAdManager;
                Intrinsics.checkNotNull(adManager2);
                // Setting the callback to null before preloading detaches whichever listener was
                // attached for the earlier attempt.
                adManager2.interstitialCallback = null;
                FacebookAdManager adManager23 = MyApplication.getInstance().facebookAdManager;
                Intrinsics.checkNotNull(adManager23);
                adManager23.preloadInterstitial();
                baseAppActivity.hideProgressDialog();
                return;
            }
            // The interstitial is already loaded, so this returns with the progress dialog still
            // showing.
            return;
        }
        AdManager adManager = MyApplication.getInstance().admobAdManager;
        Intrinsics.checkNotNull(adManager);
        if (!adManager.isRewardedAdLoaded()) {
            AdManager adManager3 = MyApplication.getInstance().admobAdManager;
            Intrinsics.checkNotNull(adManager3);
            // The AdMob path follows the same order: detach the listener, retry the rewarded load,
            // then hide the dialog. A loaded rewarded ad skips all three.
            adManager3.adStateListener = null;
            AdManager adManager4 = MyApplication.getInstance().admobAdManager;
            Intrinsics.checkNotNull(adManager4);
            adManager4.retryRewardedLoad();
            baseAppActivity.hideProgressDialog();
        }
    }

    public PresetDetailAdRunnable(PresetDetailActivity presetDetailActivity) {
        this.presetDetailActivity = presetDetailActivity;
    }
}
