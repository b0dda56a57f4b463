/*
 * Runs the subscription screen. Once its stub layout is inflated, it connects the activity's
 * billing client with a SaleLoader. Later calls reload plan prices, launch purchases and turn HTML
 * link lists into in-app links. Each billing call first checks that the activity is a MainActivity
 * with a non-null, ready client, and otherwise does nothing. selectedPlan is shared state written
 * by PlanSkuListener and by the lifetime listener, with 0 for monthly, 1 for yearly and 2 for
 * lifetime. Link text is built by buildLinksHtml and then wired up by setClickableHtml, which
 * hands each link to PlanLinkSpan.
 */
package app.ui2

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import billing.BillingClient
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.base.StubLoadingFragment
import com.anjlab.android.iab.v3.SkuDetails
import com.vallavo.main.MainActivity
import kotlinx.android.synthetic.main.subscription_view.*

class SubscriptionFragment : StubLoadingFragment() {

    // Starts at -1 and changes only when a details listener records a plan index.
    var selectedPlan = -1
    // Guards the unregister in onDestroy, which runs only while this is true.
    var receiverRegistered = false
    val proUpdateReceiver: ProUpdateReceiver = ProUpdateReceiver(this)

    // Overridden without calling super, so nothing is written to the bundle here.
    override fun onSaveInstanceState(outState: Bundle) {}

    override fun getStubLayoutId(): Int {
        return R.layout.subscription_view
    }

    // The try makes any exception during billing setup get printed rather than thrown out of
    // inflation.
    override fun onStubInflated(view: View) {
        try {
            val baseActivity = this.baseActivity
            if (baseActivity is MainActivity) {
                val billingClient = baseActivity.billingClient
                if (billingClient != null && billingClient.isReady()) {
                    billingClient.connect(SaleLoader(this, view))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    class ProUpdateReceiver(private val fragment: SubscriptionFragment) : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null && intent.action == "UPDATE_PRO_UI") {
                fragment.javaClass
            }
        }
    }

    // Links keep a "%s" placeholder as their href
    fun buildLinksHtml(showTerms: Boolean, showPrivacy: Boolean, showFaq: Boolean,
                       multiLine: Boolean): String {
        // Used as a flag: once any link is added it becomes 1, so each later link gets a separator
        // first.
        var linkCount = 0
        val html = StringBuilder()
        if (showTerms) {
            html.append("<a href=\"%s\">" + MyApplication.instance.context!!
                    .getString(R.string.term_of_use) + "</a>")
            linkCount = 1
        }
        if (showPrivacy) {
            if (linkCount != 0) html.append(" - ")
            html.append("<a href=\"%s\">" + MyApplication.instance.context!!
                    .getString(R.string.privacy_policy) + "</a>")
            linkCount = 1
        }
        // Example: with terms and faq set and multiLine true, the result is the terms link, <br/>,
        // " - ", then the faq link.
        if (showFaq) {
            if (linkCount != 0) {
                // The break goes before the dash, so in multi-line mode the FAQ line begins with "
                // - ".
                if (multiLine) html.append("<br/>")
                html.append(" - ")
            }
            html.append("<a href=\"%s\">" + MyApplication.instance.context!!
                    .getString(R.string.faq) + "</a>")
            linkCount = 1
        }
        return if (linkCount != 0) html.toString() else ""
    }

    // Connects only when the client is already ready. Its queryProducts then asks for the monthly
    // and yearly sale products, and PlanSkuListener styles the activeTab row.
    fun loadPlanPrices(activeTab: Int) {
        try {
            val skuIds = ArrayList<String>()
            skuIds.add("all_sale_month")
            skuIds.add("all_sale_year")
            val baseActivity = this.baseActivity
            if (baseActivity is MainActivity) {
                val billingClient = baseActivity.billingClient
                if (billingClient != null && billingClient.isReady()) {
                    billingClient.connect(object : BillingClient.BillingCallback {
                        override fun onStart() {}

                        override fun queryProducts() {
                            // Re-read inside the callback, which runs after connect, so the checks
                            // see the activity and client as they are at that time.
                            val baseActivity = this@SubscriptionFragment.baseActivity
                            if (baseActivity is MainActivity) {
                                val billingClient = baseActivity.billingClient
                                if (billingClient != null && billingClient.isReady()) {
                                    billingClient.querySkus(skuIds, PlanSkuListener(this@SubscriptionFragment
                                    ,activeTab))
                                }
                            }
                        }
                    })
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Parses in legacy HTML mode and swaps every URLSpan for a PlanLinkSpan over the same range
    // with the same flags. The old span is handed in so its url can still reach the web view.
    fun setClickableHtml(activity: Activity, textView: TextView, html: String) {
        val sequence = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        val strBuilder = SpannableStringBuilder(sequence)
        val urls = strBuilder.getSpans(0, sequence.length, URLSpan::class.java)
        for (span in urls) {
            val start = strBuilder.getSpanStart(span)
            val end = strBuilder.getSpanEnd(span)
            val linkText = strBuilder.subSequence(start, end).toString()
            val flags = strBuilder.getSpanFlags(span)
            strBuilder.setSpan(PlanLinkSpan(linkText, activity, this, span),
                    start, end, flags)
            // Removing the URLSpan leaves PlanLinkSpan as the only click handler on that range.
            strBuilder.removeSpan(span)
        }
        textView.text = strBuilder
        // LinkMovementMethod is what passes taps on the text to the clickable spans.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    fun launchPurchase(skuId: String) {
        try {
            val baseActivity = this.baseActivity
            if (baseActivity is MainActivity) {
                val billingClient = baseActivity.billingClient
                if (billingClient != null && billingClient.isReady()) {
                    // The product type is always "subs", whatever skuId is passed.
                    billingClient.purchase(this.baseActivity, skuId, "subs")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is unregistered whenever it was registered.
        if (receiverRegistered) baseActivity.unregisterReceiver(proUpdateReceiver)
    }

    // Looks at the loaded details only to check that some arrived. It then records activeTab as
    // selectedPlan and styles the rows: white text on the active one, the unselected colour on the
    // rest. Any index other than 0 or 1 records the selection but leaves the styling unchanged.
    class PlanSkuListener(private val fragment: SubscriptionFragment,
                          private val activeTab: Int) : BillingClient.SkuDetailsCallback {

        override fun onSkuDetailsLoaded(skuDetailsList: List<SkuDetails>?) {
            if (skuDetailsList != null && skuDetailsList.isNotEmpty()) {
                fragment.selectedPlan = activeTab

                if (activeTab == PLAN_MONTHLY) {

                    fragment.rlMonth.isSelected = true
                    fragment.rlYearly.isSelected = false
                    fragment.rlLifeTime.isSelected = false
                    fragment.monthPrice.setTextColor(Color.WHITE)
                    fragment.monthTime.setTextColor(Color.WHITE)
                    fragment.yearPrice.setTextColor(ContextCompat.getColor(fragment.baseActivity, R.color.text_unselected))
                    fragment.yearTime.setTextColor(ContextCompat.getColor(fragment.baseActivity, R.color.text_unselected))
                    fragment.lifePrice.setTextColor(ContextCompat.getColor(fragment.baseActivity, R.color.text_unselected))
                    fragment.lifeTime.setTextColor(ContextCompat.getColor(fragment.baseActivity, R.color.text_unselected))

                } else if (activeTab == 1) {

                    fragment.rlMonth.isSelected = false
                    fragment.rlYearly.isSelected = true
                    fragment.rlLifeTime.isSelected = false
                    fragment.yearPrice.setTextColor(Color.WHITE)
                    fragment.yearTime.setTextColor(Color.WHITE)
                    fragment.monthPrice.setTextColor(ContextCompat.getColor(fragment.baseActivity, R.color.text_unselected))
                    fragment.monthTime.setTextColor(ContextCompat.getColor(fragment.baseActivity, R.color.text_unselected))
                    fragment.lifePrice.setTextColor(ContextCompat.getColor(fragment.baseActivity, R.color.text_unselected))
                    fragment.lifeTime.setTextColor(ContextCompat.getColor(fragment.baseActivity, R.color.text_unselected))

                }
            }
        }

        /**
         * Errors are ignored, so a failed query keeps the previous selection and colours.
         */
        override fun onError(error: String) {}
    }

    companion object {
        /**
         * Monthly plan index, also read by PlanPriceListener; the yearly index 1 appears as a
         * literal.
         */
        const val PLAN_MONTHLY = 0
    }
}
