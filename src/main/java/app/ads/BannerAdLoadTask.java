/*
 * Runnable that passes the ad id captured at construction to AdManager.reloadRewardedAd; a null
 * manager or id makes run throw before the call.
 */
package app.ads;

import kotlin.jvm.internal.Intrinsics;

public final class BannerAdLoadTask implements Runnable {

    public final AdManager owner;
    public final String adId;

    public BannerAdLoadTask(AdManager adManager, String adId) {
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
