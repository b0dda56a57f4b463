package app.main;

import android.content.Context;
import android.os.RemoteException;

import app.ads.AdManager;
import app.ads.RewardedAdAdapter;

import com.vallavo.base.MyApplication;

import d.d.b.d.h.a.bh;
import d.d.b.d.h.a.ji2;

/**
 * Sets up the rewarded ad for non-premium users, then starts loading the interstitial in every
 * case.
 */
public final class InitAdRunnable implements Runnable {
    public final MyApplication application;

    public InitAdRunnable(MyApplication pApplication) {
        this.application = pApplication;
    }

    @Override
    public final void run() {
        MyApplication myApplication = this.application;
        MyApplication myApp = MyApplication.instance;
        h.f.b.g_2.e(myApplication, "this$0");
        AdManager admobAdManager = myApplication.admobAdManager;
        h.f.b.g_2.c(admobAdManager);
        try {
            MyApplication myApp2 = MyApplication.instance;
            // instance must be set before this runs; otherwise h.f.b.g_2.k is called and a null
            // throw follows.
            if (myApp2 == null) {
                h.f.b.g_2.k("instance");
                throw null;
            }
            // Premium users skip the rewarded setup entirely.
            if (!myApp2.isPremiumPurchased()) {
                Context currentContext = admobAdManager.context;
                bh rewarded = ji2.d().a(currentContext);
                admobAdManager.interstitialAd = rewarded;
                h.f.b.g_2.c(rewarded);
                RewardedAdAdapter rewardedAdAdapter = new RewardedAdAdapter(admobAdManager);
                // The adapter assignment and its forwarding to a_4 happen under the same lock on
                // rewarded.c.
                synchronized (rewarded.c) {
                    rewarded.d_5.n = rewardedAdAdapter;
                    if (rewarded.a_4 != null) {
                        try {
                            rewarded.a_4.Q(rewarded.d_5);

                        } catch (RemoteException e) {
                            // A RemoteException here is only logged and never reaches the outer
                            // handler.
                            d.d.b.d.e.l.l.a.z2("#007 Could not call remote method.", e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any other setup failure notifies the reward listener, if one is set.
            AdManager.RewardListener rewardListener = admobAdManager.rewardListener;
            if (rewardListener != null) {
                h.f.b.g_2.c(rewardListener);
                rewardListener.onAdFailedToLoad();
            }
        }
        // This runs after the try, so the interstitial load happens for premium users and after
        // setup failures too.
        AdManager admobAdManager2 = myApplication.admobAdManager;
        h.f.b.g_2.c(admobAdManager2);
        admobAdManager2.loadInterstitialAd();
    }
}
