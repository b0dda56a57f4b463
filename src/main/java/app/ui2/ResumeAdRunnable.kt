package app.ui2

import com.vallavo.base.MyApplication

// Runnable that reloads the rewarded ad if needed and then shows the unlock ad
class ResumeAdRunnable(val fragment: SavedPresetsFragment) : Runnable {
    /**
     * A new rewarded ad is requested only when none is loaded. The unlock ad is shown either way,
     * and the !! throws if no preset or position is pending.
     */
    override fun run() {
        if (!MyApplication.getInstance().adManager!!.rewardedAdLoaded) {
            MyApplication.getInstance().adManager!!.rewardedAd = null
            MyApplication.getInstance().adManager!!.loadRewardedAd()
        }
        fragment.dismissProgressDialog()
        fragment.showUnlockAd(
            fragment.selectedModel!!,
            fragment.pendingPosition!!
        )
    }
}
