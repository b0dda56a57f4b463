/*
 * Forwards a tap on a ContentAdapter row to its listener's onItemAction with the row's position;
 * both subcategory_paid branches make the same call.
 */
package app.presets

import android.view.View
import com.vallavo.pojo.UserDataModel

class UserItemClickListener(val adapter: ContentAdapter, val position: Int, val dataBean: UserDataModel) : View.OnClickListener {

    override fun onClick(view: View?) {

        if (dataBean.subcategory_paid != 0) {
            adapter.clickListener.onItemAction(position)
        } else {
            adapter.clickListener.onItemAction(position)
        }
    }
}
