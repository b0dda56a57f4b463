/*
 * Reacts to the reward ad shown for the locked preset at position in SavedPresetsFragment.
 * onAdLoaded sets completed, which onAdCompleted requires before it marks the preset unlocked.
 * Closing or failing cancels the fragment's pending loader on its handler and dismisses its
 * progress dialog.
 */
package app.ui2

import ads.AdManager
import com.vallavo.base.MyApplication
import com.vallavo.pojo.UserDataModel

/**
 * Callback wiring between [AdManager] and the fragment; unlocks the pending preset when
 * the reward ad finishes.
 */
class AdCallbackHandler(
    val fragment: SavedPresetsFragment,
    val model: UserDataModel?,
    val position: Int
) : AdManager.AdCallback {
    var completed = false
    override fun onAdLoaded() {
        try {
            completed = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAdClosed() {
        try {
            val handler = fragment.handler
            if (handler != null) {
                val loader = fragment.loader
                if (loader != null) handler.removeCallbacks(loader)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        fragment.dismissProgressDialog()
    }

    override fun onAdFailed() {
        try {
            val handler = fragment.handler
            if (handler != null) {
                val loader = fragment.loader
                if (loader != null) handler.removeCallbacks(loader)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // On failure the shared helper's listener is cleared and another ad is preloaded, then the
        // unlock offer is shown again for the same model and position.
        MyApplication.instance.appHelper!!.listener = null
        MyApplication.instance.appHelper!!.preload()
        fragment.dismissProgressDialog()
        fragment.showUnlockAd(model, position)
    }

    override fun onAdCompleted() {
        MyApplication.instance.appHelper!!.listener = null
        MyApplication.instance.appHelper!!.preload()
        try {
            // model must be non-null here; a null model throws inside the try and is only printed.
            if (completed) fragment.markUnlocked(model!!, position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
