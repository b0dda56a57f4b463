/*
 * Reacts to a choice in a favourites dialog by putting access to the model at position behind an
 * ad. It stores the selection on the fragment, shows a progress dialog and registers an
 * AdCallback. It then shows a loaded ad at once, or requests one and schedules the fragment's
 * pendingRunnable to run after 6000 ms. If any step throws, the callback is cleared and the
 * fragment falls back to unlockWithRewardedAd.
 */
package app.ui2

import android.content.DialogInterface
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.pojo.UserDataModel

class FavoriteSelectListener(private val owner: FavoriteFragment, private val position: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialogItem: DialogInterface, which: Int) {
        dialogItem.dismiss()
        // The list lookup sits outside the try block, so a null list or an out-of-range position
        // throws instead of reaching the fallback.
        val model: UserDataModel = owner.favoriteList!![position]
        try {
            owner.selectedModel = model
            owner.pendingPosition = position
            val message: String = owner.getString(R.string.please_wait)
            owner.createProgressDialog(message)
            owner.showProgressDialog()
            // The callback must be registered before show or requestAd so that the ad's events
            // reach this model and position.
            MyApplication.instance.appHelper!!.callback = AdCallback(owner, model, position)
            if (MyApplication.instance.appHelper!!.isLoaded) {
                MyApplication.instance.appHelper!!.show(owner.baseActivity)
                owner.dismissProgressDialog()
            } else {
                MyApplication.instance.appHelper!!.requestAd()
                owner.uiHandler.postDelayed(owner.pendingRunnable, 6000L)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Clearing the callback stops a later ad event from acting on this failed selection.
            MyApplication.instance.appHelper!!.callback = null
            owner.dismissProgressDialog()
            owner.unlockWithRewardedAd(model, position)
        }
    }
}
