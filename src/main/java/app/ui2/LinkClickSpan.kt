/*
 * Turns taps on links in the premium screen's policy text into either a restore flow or an in-app
 * web page. A link whose visible text equals the premium_text13 string runs the restore flow,
 * which ends in a snackbar on the fragment's root_pro_tab layout. Any other link opens
 * WebViewActivity with the wrapped span's URL and the link text as title.
 * PremiumFragment.setLinkedHtml creates one instance per URLSpan and passes the original span in,
 * so its URL is still available after the replacement.
 */
package app.ui2

import android.app.Activity
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.main.MainActivity
import com.vallavo.main.WebViewActivity

import app.billing.BillingManager

import app.util.AppHelper

class LinkClickSpan(
    private val linkText: String?,
    private val activity: Activity,
    private val fragment: PremiumFragment,
    private val span: URLSpan
) : ClickableSpan() {

    override fun onClick(widget: View) {
        val termsText = activity
            .getString(R.string.premium_text13)

        // Matching is by displayed text only, so the link labelled premium_text13 in the current
        // language takes this branch whatever its href holds.
        if (linkText == termsText) {

            // A premium user's restore connects to billing, whose outcome decides between the
            // success and failure messages; the main screen's purchase check keeps the flag as
            // the store has it.
            if (MyApplication.instance.isPremiumPurchased && activity is MainActivity && activity.billingManager != null) {
                    activity.billingManager!!.connect(object : BillingManager.BillingCallback {
                        override fun onBillingReady() {
                            // The message is looked up through the app context and the snackbar is
                            // skipped when that context is null; requireView() throws if the
                            // fragment has no view when the callback runs.
                            MyApplication.instance.context?.getString(R.string.settings_restore_success)?.let {
                                AppHelper.showSnackbar(
                                    fragment.requireView().findViewById<ConstraintLayout>(R.id.root_pro_tab),
                                    it
                                )
                            }
                        }

                        override fun onBillingFailed() {
                            MyApplication.instance.context?.getString(R.string.settings_restore_fail)?.let {
                                AppHelper.showSnackbar(
                                    fragment.requireView().findViewById<ConstraintLayout>(R.id.root_pro_tab),
                                    it
                                )
                            }
                        }
                    })
            } else {
                // Without premium or billing the failure message shows at once.
                AppHelper.showSnackbar(
                    fragment.requireView().findViewById<ConstraintLayout>(R.id.root_pro_tab),
                    MyApplication.instance.context!!.getString(R.string.settings_restore_fail)
                )
            }

        } else {
            val intent =
                Intent(activity, WebViewActivity::class.java)
                    .putExtra("url", span.url)
                    .putExtra("title", linkText)
            fragment.startActivity(intent)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Keeps the link colour that super applies and removes only the underline.
        ds.isUnderlineText = false
    }
}
