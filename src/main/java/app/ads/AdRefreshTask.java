/*
 * Runnable that, when run, asks the AdManager captured at construction to load an interstitial ad;
 * a null manager makes run throw.
 */
package app.ads;

import kotlin.jvm.internal.Intrinsics;

public final class AdRefreshTask implements Runnable {
    public final AdManager owner;

    public AdRefreshTask(AdManager adManager) {
        this.owner = adManager;
    }

    @Override
    public final void run() {
        AdManager adManager = this.owner;
        Intrinsics.checkNotNullParameter(adManager, "this$0");
        adManager.loadInterstitialAd();
    }
}
