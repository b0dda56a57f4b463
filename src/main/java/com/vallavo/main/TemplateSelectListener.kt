package com.vallavo.main

import android.content.DialogInterface
import com.vallavo.base.MyApplication

class TemplateSelectListener(
    private val activity: PresetDetailActivity,
    private val position: Int
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        activity.run {
            di.dismiss()
            // position must index templateList; it is read outside the try, so a bad index is not
            // caught below.
            val dataA = templateList!![position]
            try {
                contentData = dataA
                selectedPosition = position
                MyApplication.getInstance().context?.getString(R.string.please_wait)?.let {
                    createProgressDialog(it)
                }
                showProgressDialog()
                // Set before showing or requesting, so the ad's events reach
                // PresetRewardAdListener for this preset and position.
                MyApplication.getInstance().adManager.callback = PresetRewardAdListener(activity, dataA, position)
                if (MyApplication.getInstance().adManager.isReady) {
                    MyApplication.getInstance().adManager.showAd(getActivity())
                    dismissProgress()
                } else {
                    MyApplication.getInstance().adManager.requestAd()
                    // With no ready ad, unlockTimeoutRunnable runs after 6000 ms (6 s) unless it
                    // is removed first.
                    unlockTimeoutHandler.postDelayed(unlockTimeoutRunnable, 6000)
                }
            } catch (e: java.lang.Exception) {
                // Any failure drops the callback and unlocks directly, so the preset is still
                // granted.
                e.printStackTrace()
                MyApplication.getInstance().adManager.callback = null
                dismissProgress()
                unlockPreset(dataA, position)
            }
        }
    }
}
