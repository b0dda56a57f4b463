/*
 * Passes RewardedVideoAd events on to the manager's rewardListener when it is set. It posts an
 * AdReloadTask 40 seconds after a failed load and an AdRefreshTask 10 seconds after a successful
 * one. Start, close and leave-application events are ignored.
 */
package app.ads

import android.os.Handler
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAdListener

class RewardedAdAdapter(val manager: AdManager) : RewardedVideoAdListener {

    override fun onRewardedVideoAdOpened() {
        manager.rewardListener?.onAdOpened()
    }

    /**
     * A granted reward is passed on as onRewardUnavailable; onRewardEarned comes from video
     * completion instead.
     */
    override fun onRewarded(reward: RewardItem) {
        manager.rewardListener?.onRewardUnavailable()
    }

    override fun onRewardedVideoCompleted() {
        manager.rewardListener?.onRewardEarned()
    }

    override fun onRewardedVideoAdFailedToLoad(i: Int) {
        manager.rewardListener?.onAdFailedToLoad()
        val handler = Handler()
        handler.postDelayed(AdReloadTask(manager), 40000)
    }

    override fun onRewardedVideoStarted() {}
    override fun onRewardedVideoAdClosed() {}
    override fun onRewardedVideoAdLeftApplication() {}

    override fun onRewardedVideoAdLoaded() {
        manager.rewardListener?.onAdLoaded()
        val handler = Handler()
        handler.postDelayed(AdRefreshTask(manager), 10000)
    }
}
