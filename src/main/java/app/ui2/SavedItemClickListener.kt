/*
 * Answers a dialog choice for the saved item at position. It records the item and position on the
 * fragment, shows a wait dialog, and registers AdCallbackHandler. If the ad is ready it is shown
 * at once; otherwise loading starts and owner.loader is posted after 6000 ms. On any exception the
 * callback is cleared and showUnlockAd is used instead.
 */
package app.ui2

import android.content.DialogInterface
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.pojo.UserDataModel

class SavedItemClickListener(val owner: app.ui2.SavedPresetsFragment, val position: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // This read sits outside the try, so a position outside savedList throws from onClick.
        val dataModel: UserDataModel = owner.savedList!![position]
        try {
            owner.selectedModel = dataModel
            owner.pendingPosition = position
            val message = owner.getString(R.string.please_wait)
            owner.createProgressDialog(message)
            owner.showProgressDialog()

            // Registered before show or load, so the ad result reaches the handler for this item.
            MyApplication.instance.appHelper!!.callback = AdCallbackHandler(owner, dataModel, position)

            //If Ad is ready show else load
            if (MyApplication.instance.appHelper!!.isReady) {
                MyApplication.instance.appHelper!!.show(owner.baseActivity)
                owner.dismissProgressDialog()
            } else {
                MyApplication.instance.appHelper!!.load()
                owner.handler.postDelayed(owner.loader, 6000)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Clearing the callback keeps a later ad event from acting on this failed attempt.
            MyApplication.instance.appHelper!!.callback = null
            owner.dismissProgressDialog()
            owner.showUnlockAd(dataModel, position)
        }
    }
}
