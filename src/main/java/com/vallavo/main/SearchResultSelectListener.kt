/*
 * Dialog choice handler for a search result: it records the item at position as selected, shows a
 * progress dialog, then shows a ready ad at once or requests one and posts refreshRunnable after
 * 6000 ms.
 */
package com.vallavo.main

import android.content.DialogInterface
import com.vallavo.R
import com.vallavo.base.MyApplication

class SearchResultSelectListener(
    private val activity: SearchActivity,
    private val position: Int
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        activity.run {
            di.dismiss()
            // Precondition: searchResultList is non-null and position is in range; this read sits
            // outside the try, so a failure here is not caught.
            val dataA = searchResultList!![position]
            try {
                selectedData = dataA
                selectedPosition = position
                val progressMsg = getString(R.string.please_wait)
                createProgressDialog(progressMsg)
                showProgressDialog()
                MyApplication.getInstance().adManager.callback = SearchAdShowCallback(activity, dataA, position)
                if (MyApplication.getInstance().adManager.isReady) {
                    MyApplication.getInstance().adManager.showAd(getActivity())
                    dismissProgress()
                } else {
                    MyApplication.getInstance().adManager.requestAd()
                    uiHandler.postDelayed(refreshRunnable, 6000)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                // On any failure the callback is cleared before unlockWithRewardedAd is called
                // directly.
                MyApplication.getInstance().adManager.callback = null
                dismissProgress()
                unlockWithRewardedAd(dataA, position)
            }
        }
    }
}
