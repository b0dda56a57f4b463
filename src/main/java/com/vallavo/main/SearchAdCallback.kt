/*
 * Handles ad events for one search-screen save, holding the query and position to save. When the
 * ad is dismissed or fails to show, it detaches itself from the shared AdManager, starts loading
 * the next ad with admob_full_id and then calls saveToSavedPresets. A failed load only cancels the
 * pending timeout and hides progress, so no save happens.
 */
package com.vallavo.main

import ads.AdManager
import com.vallavo.R
import com.vallavo.base.MyApplication

class SearchAdCallback(
    private val activity: SearchActivity,
    private val searchQuery: String,
    private val position: Int
) : AdManager.AdCallback {

    override fun onAdDismissed() {
        // The callback is detached before the reload, and the save runs last, once the ad step is
        // finished.
        MyApplication.AppComponents.getInstance().getAdManager()!!.setCallback(null)
        MyApplication.AppComponents.getInstance().getAdManager()!!.loadAd(
            activity.getString(R.string.admob_full_id)
        )
        activity.saveToSavedPresets(position, searchQuery)
    }

    override fun onAdFailedToShow() {
        try {
            // Removing the activity's timeout runnable stops it from running after this failure
            // has been handled. If either the handler or the runnable is null, the removal is
            // skipped.
            val handler = activity.getAdTimeoutHandler()
            if (handler != null) {
                val runnable = activity.getAdTimeoutRunnable()
                if (runnable != null) {
                    handler.removeCallbacks(runnable)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        MyApplication.AppComponents.getInstance().getAdManager()!!.setCallback(null)
        MyApplication.AppComponents.getInstance().getAdManager()!!.loadAd(
            activity.getString(R.string.admob_full_id)
        )
        // Progress is dismissed here and in onAdFailedToLoad, but onAdDismissed leaves it alone.
        activity.dismissProgress()
        activity.saveToSavedPresets(position, searchQuery)
    }

    override fun onAdFailedToLoad() {
        try {
            val handler = activity.getAdTimeoutHandler()
            if (handler != null) {
                val runnable = activity.getAdTimeoutRunnable()
                if (runnable != null) {
                    handler.removeCallbacks(runnable)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        activity.dismissProgress()
    }
}
