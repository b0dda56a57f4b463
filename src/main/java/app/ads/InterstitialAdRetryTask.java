/*
 * Captures an AdManager2 and an ad id so that a later run can call reloadInterstitial with that
 * id; both are checked non-null first, and a null one makes run throw.
 */
package app.ads;

import kotlin.jvm.internal.Intrinsics;

public final class InterstitialAdRetryTask implements Runnable {

    public final AdManager2 owner;
    public final String adId;

    public InterstitialAdRetryTask(AdManager2 adManager, String adId) {
        this.owner = adManager;
        this.adId = adId;
    }

    @Override
    public final void run() {
        AdManager2 adManager = this.owner;
        String adId = this.adId;
        Intrinsics.checkNotNullParameter(adManager, "this$0");
        Intrinsics.checkNotNullParameter(adId, "$adId");
        adManager.reloadInterstitial(adId);
    }
}
