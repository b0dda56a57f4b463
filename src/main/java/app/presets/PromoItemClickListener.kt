/*
 * Opens a promo entry when its row is tapped. A non-empty link goes to AppHelper.openUrl,
 * otherwise the pacakge name goes to AppHelper.openPlayStore. Any exception, including a null
 * pacakge, is printed and swallowed.
 */
package app.presets

import android.view.View
import com.vallavo.model.DataBean
import app.util.AppHelper

class PromoItemClickListener(val dataBean: DataBean, val adapter: PromoAdapter) : View.OnClickListener {

    override fun onClick(view: View?) {
        val context = adapter.parentActivity
        try {
            if (dataBean.link != null && dataBean.link!!.length > 0) {
                AppHelper.openUrl(context, dataBean.link!!)
            } else {
                AppHelper.openPlayStore(context, dataBean.pacakge!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
