/*
 * Runnable that hands a banner view, a tooltip view and two ad ids, all captured at construction,
 * to AdManager2.loadNativeAd when it runs.
 */
package app.ads;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class AdmobBannerLoadTask implements Runnable {

    public final AdManager2 owner;
    public final View bannerView;
    public final View tooltipView;
    public final String adId;
    public final String admobAdId;

    public AdmobBannerLoadTask(AdManager2 adManager, View bannerView, View tooltipView, String adId, String admobAdId) {
        this.owner = adManager;
        this.bannerView = bannerView;
        this.tooltipView = tooltipView;
        this.adId = adId;
        this.admobAdId = admobAdId;
    }

    @Override
    public final void run() {
        AdManager2 adManager = this.owner;
        View bannerView = this.bannerView;
        View tooltipView = this.tooltipView;
        String adId = this.adId;
        String admobAdId = this.admobAdId;
        // The manager and both ids must be non-null or run throws before loading; the two views
        // get no null check and reach loadNativeAd exactly as stored.
        Intrinsics.checkNotNullParameter(adManager, "this$0");
        Intrinsics.checkNotNullParameter(adId, "$adId");
        Intrinsics.checkNotNullParameter(admobAdId, "$admobAdId");
        adManager.loadNativeAd(bannerView, tooltipView, adId, admobAdId);
    }
}
