/*
 * Handles a click for two screens, picked by mode, and both branches return early when the click
 * throttle refuses. Mode 0 treats target as FeedbackActivity and forwards to its back dispatcher.
 * Any other value treats target as PresetDetailActivity, sets AppHelper.isAppRated and finishes at
 * most one earlier screen, chosen by two AppHelper flags.
 */
package com.vallavo.main

import android.view.View
import app.util.AppHelper
import com.vallavo.base.BaseActivity

class PresetAdClickListener(
    private val target: BaseActivity,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val activity = target as FeedbackActivity
                if (!AppHelper.isClickAllowed()) return
                activity.onBackPressedDispatcher.onBackPressed()
            }
            else -> {
                val activity = target as PresetDetailActivity
                if (!AppHelper.isClickAllowed()) return
                AppHelper.isAppRated = true
                // Close the screen this one was opened from, if any
                if (AppHelper.isPremiumUnlocked) {
                    // Each flag is cleared before its finish call, so the same path is not taken
                    // again. isPremiumUnlocked wins when both flags are set, and the matching
                    // instance must be non-null, or !! throws.
                    AppHelper.isPremiumUnlocked = false
                    PresetSignleIItemDetailActivity.instance!!.finish()
                } else if (AppHelper.isFirstLaunch) {
                    AppHelper.isFirstLaunch = false
                    SearchActivity.instance!!.finish()
                }
            }
        }
    }
}
