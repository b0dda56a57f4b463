/*
 * Runnable that calls loadInterstitialAd on the AdManager given to its constructor; a null manager
 * makes run throw before any load starts.
 */
package app.ads;

import kotlin.jvm.internal.Intrinsics;

public final class AdReloadTask implements Runnable {
    public final AdManager owner;

    public AdReloadTask(AdManager adManager) {
        this.owner = adManager;
    }

    @Override
    public final void run() {
        AdManager adManager = this.owner;
        Intrinsics.checkNotNullParameter(adManager, "this$0");
        adManager.loadInterstitialAd();
    }
}
