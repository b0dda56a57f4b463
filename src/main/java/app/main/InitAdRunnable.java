/*
 * Sets up ads on MyApplication's admobAdManager. Unless premium was purchased, it gets the
 * MobileAds rewarded video instance for the manager's context, stores it in the manager's
 * interstitialAd field and attaches a RewardedAdAdapter as its listener. Any exception there is
 * printed and, when a rewardListener is set, reported through onAdFailedToLoad. loadInterstitialAd
 * is then called regardless of how that setup ended.
 */
package app.main;

import android.content.Context;

import app.ads.AdManager;
import app.ads.RewardedAdAdapter;

import com.vallavo.base.MyApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class InitAdRunnable implements Runnable {
    public final MyApplication application;

    public InitAdRunnable(MyApplication pApplication) {
        this.application = pApplication;
    }

    @Override
    public final void run() {
        MyApplication myApplication = this.application;
        MyApplication myApp = MyApplication.instance;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(myApplication, "this$0");
        AdManager admobAdManager = myApplication.admobAdManager;
        // admobAdManager must already exist; this check is outside the try, so a null here is not
        // caught.
        kotlin.jvm.internal.Intrinsics.checkNotNull(admobAdManager);
        try {
            MyApplication myApp2 = MyApplication.instance;
            // instance must be set before this runs; otherwise
            // throwUninitializedPropertyAccessException is called and a null throw follows.
            if (myApp2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("instance");
                throw null;
            }
            // Premium users skip the rewarded setup but still reach loadInterstitialAd below.
            if (!myApp2.isPremiumPurchased()) {
                Context currentContext = admobAdManager.context;
                RewardedVideoAd rewarded = MobileAds.getRewardedVideoAdInstance(currentContext);
                admobAdManager.interstitialAd = rewarded;
                // A null rewarded instance fails this check after being stored, and control goes
                // to the catch without a listener attached.
                kotlin.jvm.internal.Intrinsics.checkNotNull(rewarded);
                RewardedAdAdapter rewardedAdAdapter = new RewardedAdAdapter(admobAdManager);
                rewarded.setRewardedVideoAdListener(rewardedAdAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdManager.RewardListener rewardListener = admobAdManager.rewardListener;
            if (rewardListener != null) {
                kotlin.jvm.internal.Intrinsics.checkNotNull(rewardListener);
                rewardListener.onAdFailedToLoad();
            }
        }
        // Reached after both success and a caught failure, so an interstitial load is always
        // attempted once the try finishes.
        AdManager admobAdManager2 = myApplication.admobAdManager;
        kotlin.jvm.internal.Intrinsics.checkNotNull(admobAdManager2);
        admobAdManager2.loadInterstitialAd();
    }
}
