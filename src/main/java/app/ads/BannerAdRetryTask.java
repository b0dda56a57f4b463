/*
 * Defers a call of AdManager.reloadRewardedAd with a fixed ad id: run first checks that the
 * manager and id are non-null, throwing if either is null, then reloads.
 */
package app.ads;

import kotlin.jvm.internal.Intrinsics;

public final class BannerAdRetryTask implements Runnable {

    public final AdManager owner;
    public final String adId;

    public BannerAdRetryTask(AdManager adManager, String adId) {
        this.owner = adManager;
        this.adId = adId;
    }

    @Override
    public final void run() {
        AdManager adManager = this.owner;
        String adId = this.adId;
        Intrinsics.checkNotNullParameter(adManager, "this$0");
        Intrinsics.checkNotNullParameter(adId, "$adId");
        adManager.reloadRewardedAd(adId);
    }
}
