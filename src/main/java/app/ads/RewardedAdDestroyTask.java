/*
 * Runnable that, for users without the premium purchase, destroys the manager's current
 * RewardedVideoAd and then asks the manager to load a new rewarded video.
 */
package app.ads;

import com.facebook.ads.RewardedVideoAd;
import com.vallavo.base.MyApplication;

import kotlin.jvm.internal.Intrinsics;

public final class RewardedAdDestroyTask implements Runnable {

    public final AdManager2 owner;

    public RewardedAdDestroyTask(AdManager2 adManager) {
        this.owner = adManager;
    }

    @Override
    public final void run() {
        AdManager2 adManager = this.owner;
        Intrinsics.checkNotNullParameter(adManager, "this$0");
        // Exceptions from the premium check, destroy or reload are printed and swallowed here
        // rather than reaching the thread that runs this task.
        try {
            if (!MyApplication.getInstance().isPremiumPurchased()) {
                RewardedVideoAd rewardedVideoAd = adManager.rewardedVideoAd;
                // With no current ad nothing is destroyed and no new load starts.
                if (rewardedVideoAd != null) {
                    Intrinsics.checkNotNull(rewardedVideoAd);
                    rewardedVideoAd.destroy();
                    adManager.loadRewardedVideo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
