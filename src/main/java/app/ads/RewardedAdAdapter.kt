package app.ads

import android.os.Handler
import d.d.b.d.a.a0.b_2
import d.d.b.d.h.a.vg

class RewardedAdAdapter(val manager: AdManager) : b_2 {

    override fun u0() {
        manager.rewardListener?.onAdOpened()
    }

    override fun v0(reward: vg) {
        manager.rewardListener?.onRewardUnavailable()
    }

    override fun onRewardedVideoCompleted() {
        manager.rewardListener?.onRewardEarned()
    }

    override fun e0(i: Int) {
        manager.rewardListener?.onAdFailedToLoad()
        val handler = Handler()
        handler.postDelayed(AdReloadTask(manager), 40000)
    }

    override fun E() {}
    override fun k0() {}
    override fun l0() {}

    override fun j0() {
        manager.rewardListener?.onAdLoaded()
        val handler = Handler()
        handler.postDelayed(AdRefreshTask(manager), 10000)
    }
}
