/*
 * Dialog choice handler for a template on the detail screen: it records templateList[position] as
 * selectedItem, shows a progress dialog, then shows a loaded interstitial at once or loads one and
 * posts unlockTimeoutRunnable after 6000 ms.
 */
package com.vallavo.main

import android.content.DialogInterface
import com.vallavo.R
import com.vallavo.base.MyApplication

class TemplateSelectListener(
    private val activity: PresetDetailActivity,
    private val position: Int
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        activity.run {
            di.dismiss()
            val dataA = templateList!![position]
            try {
                selectedItem = dataA
                selectedIndex = position
                // The progress dialog is created only when the application context is non-null;
                // showProgressDialog runs either way.
                MyApplication.getInstance().context?.getString(R.string.please_wait)?.let {
                    createProgressDialog(it)
                }
                showProgressDialog()
                // The listener is set before the ad is shown or loaded, so its events reach
                // PresetRewardAdListener for this item.
                MyApplication.getInstance().admobAdManager!!.rewardListener = PresetRewardAdListener(this, dataA, position)
                if (MyApplication.getInstance().admobAdManager!!.isInterstitialLoaded()) {
                    MyApplication.getInstance().admobAdManager!!.showInterstitialAd()
                    dismissProgress()
                } else {
                    MyApplication.getInstance().admobAdManager!!.loadInterstitialAd()
                    delayHandler.postDelayed(unlockTimeoutRunnable, 6000)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                // On any exception the reward listener is cleared, then unlockPreset is called
                // directly.
                MyApplication.getInstance().admobAdManager!!.rewardListener = null
                dismissProgress()
                unlockPreset(dataA, position)
            }
        }
    }
}
