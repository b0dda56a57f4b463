/*
 * Runnable that, when executed, calls AdManager2.reloadInterstitial with the ad id given to its
 * constructor; run throws without reloading if the manager or the id is null.
 */
package app.ads;

import kotlin.jvm.internal.Intrinsics;

public final class InterstitialAdLoadTask implements Runnable {

    public final AdManager2 owner;
    public final String adId;

    public InterstitialAdLoadTask(AdManager2 adManager, String adId) {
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
