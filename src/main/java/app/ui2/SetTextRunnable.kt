/*
 * Sets the fragment's top premium button label from the app's string resource. requireView throws
 * if the fragment has no view when this runs.
 */
package app.ui2

import androidx.appcompat.widget.AppCompatTextView
import com.vallavo.R
import com.vallavo.base.MyApplication

// Runnable that sets the top premium button text
class SetTextRunnable(val fragment: FavoriteFragment) : Runnable {
    override fun run() {
        val top_premium_btn_txt = fragment.requireView().findViewById<AppCompatTextView>(R.id.top_premium_btn_txt) as AppCompatTextView
        top_premium_btn_txt.setText(MyApplication.getInstance().context!!.getString(R.string.top_premium_text))
    }
}
