/*
 * Makes a link in the subscription screen's text get handled inside the app rather than by the
 * default URL action. onClick compares the link's visible text with the terms-of-use string. That
 * link shows a snackbar on the pro tab, either after a billing connect for premium users or
 * straight away for others. Every other link opens WebViewActivity, with the span's url and the
 * link text as extras. updateDrawState keeps the base link styling but turns off the underline.
 */
package app.ui2

import android.app.Activity
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import app.util.AppHelper
import billing.BillingClient
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.main.MainActivity
import com.vallavo.main.WebViewActivity
import kotlinx.android.synthetic.main.subscription_view.*

class PlanLinkSpan(private val linkText: String, private val activity: Activity,
                   private val fragment: SubscriptionFragment,
                   private val urlSpan: URLSpan) : ClickableSpan() {

    // Shows the pro message once the billing connection has finished
    class ProUpsellListener (private val fragment: SubscriptionFragment) : BillingClient.BillingCallback {

        override fun onStart() {}

        override fun queryProducts() {
            val context = MyApplication.instance.context
            val msg = context?.getString(R.string.lightroom_pro)

            if (msg != null) {
                AppHelper.showSnackbar(fragment.root_pro_tab, msg)
            }

        }
    }

    override fun onClick(widget: View) {

        // The match is made on the displayed text, so any link whose label equals the terms string
        // takes this branch, whatever its href.
        if (linkText == activity.getString(R.string.term_of_use)) {

            if (MyApplication.instance.isPremiumPurchased) {
                if (activity is MainActivity) {
                    val billingClient = activity.billingClient
                    // The snackbar comes from ProUpsellListener.queryProducts, so it appears only
                    // once the client calls back; a null client skips it.
                    billingClient?.connect(ProUpsellListener(fragment))
                }

            } else {
                val context = MyApplication.instance.context
                val msg = context?.getString(R.string.pro_features)

                if (msg != null) {
                    // A null context or string means no snackbar is shown at all.
                    AppHelper.showSnackbar(fragment.root_pro_tab, msg)
                }

            }
        } else {
            val intent = Intent(activity, WebViewActivity::class.java)
            fragment.startActivity(intent.putExtra("url", urlSpan.url).putExtra(
                    "title", linkText))
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }


}
