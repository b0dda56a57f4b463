/*
 * On confirming a dialog, stores the preset as pendingData, shows a progress dialog and hands the
 * unlock to an ad. A ready ad is shown at once. Otherwise ads are refreshed and adTimeoutRunnable
 * is posted to run six seconds later. PresetAdCallback receives the ad result for this preset.
 */
package com.vallavo.main

import android.content.DialogInterface
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.datamodel.InnerData

class PurchaseConfirmClickListener(
    val detailActivity: PresetSignleIItemDetailActivity,
    val dataBean: InnerData
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()

        val activity    = detailActivity
        val preset = dataBean

        try {
            activity.pendingData = preset
            activity.createProgressDialog(
                activity.getString(R.string.please_wait)
            )
            activity.showProgressDialog()

            // The callback is set before any ad is shown, so it is in place when the ad reports
            // back.
            MyApplication.getInstance().adManager!!.adCallback =
                PresetAdCallback(activity, preset)

            if (MyApplication
                    .getInstance().adManager!!.isReadyAd) {
                MyApplication.getInstance()
                    .adManager!!.showAds(activity.getActivity())
                activity.dismissProgress()
            } else {
                MyApplication.getInstance()
                    .adManager!!.refreshAds()
                activity.handler.postDelayed(activity.adTimeoutRunnable, 6000L)
            }
        } catch (ex: Exception) {
            // If any step throws, the callback is cleared, the progress is dismissed and the
            // preset goes straight to showRewardedUnlock.
            ex.printStackTrace()
            MyApplication.getInstance()
                .adManager!!.adCallback = null
            activity.dismissProgress()
            activity.showRewardedUnlock(preset)
        }
    }
}
