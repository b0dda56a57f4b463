/*
 * Builds and refreshes a premium purchase screen inside a stub-loaded fragment, using the
 * MainActivity's billingManager whenever the host is a MainActivity that has one. onStubInflated
 * stores the inflated root and calls bindProView. bindProView fills the texts, switches between
 * the purchase scroll view and the already-premium layout, and wires the click listeners. It also
 * registers proUiReceiver and turns the policy HTML from buildPrivacyLinks into clickable
 * LinkClickSpan links through setLinkedHtml. The receiver re-runs bindProView on UPDATE_PRO_UI and
 * schedules a DelayedRefresh on language changes, and onDestroy unregisters it. loadSkuDetails,
 * launchPurchase and queryPurchases call connect or startPurchase only while the manager reports
 * connected, and they print rather than rethrow synchronous exceptions.
 */
package app.ui2

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.base.StubLoadingFragment
import com.anjlab.android.iab.v3.SkuDetails
import com.vallavo.main.MainActivity

import app.billing.BillingManager

import app.util.AppConstants

import app.links.ShowPrivacyLinks

import app.refresh.DelayedRefresh

import java.text.SimpleDateFormat
import java.util.Locale

class PremiumFragment : StubLoadingFragment() {

    /**
     * Null until onStubInflated runs; while it is null the receiver skips the UPDATE_PRO_UI
     * rebind.
     */
    var rootView: View? = null
    /**
     * Set to true at the end of bindProView's registration step and not reset anywhere in this
     * class; onDestroy reads it before unregistering.
     */
    private var receiverRegistered = false
    /**
     * Index of the plan last confirmed by loadSkuDetails; stays -1 until a product query returns
     * at least one item.
     */
    var selectedPlan = -1
    var priceValue = 0.0

    /**
     * Handles the two actions bindProView registers. UPDATE_PRO_UI rebinds the stored root view
     * immediately, while a language change posts DelayedRefresh(1, this) to the main looper to run
     * 500 ms later; other actions are ignored.
     */
    private val proUiReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            when {
                intent?.action == "UPDATE_PRO_UI" -> rootView?.let { bindProView(it) }
                intent?.action == AppConstants.LANGUAGE_CHANGE_ACTION -> Handler(Looper.getMainLooper()).postDelayed(
                    DelayedRefresh(1, this@PremiumFragment), 500
                )
            }
        }
    }

    override fun getStubLayoutId(): Int {
        return 2131558483
    }

    /**
     * Puts nothing into outState and does not call super.
     */
    override fun onSaveInstanceState(outState: Bundle) {}

    /**
     * Kept so the broadcast receiver can rebind later. The page is bound at once; status is only
     * loaded when billingManager exists and already reports connected; otherwise nothing is
     * requested here. Any exception is printed and swallowed.
     */
    override fun onStubInflated(view: View) {
        rootView = view
        bindProView(view)
        try {
            if (baseActivity is MainActivity && (baseActivity as MainActivity).billingManager != null && (baseActivity as MainActivity).billingManager!!.isConnected) {
                (baseActivity as MainActivity).billingManager!!.connect(PremiumStatusLoader(this, view))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns an HTML template with one anchor per enabled link, in the order terms, privacy,
     * licensed, joined by " - ". Each anchor's href is a %s placeholder that bindProView later
     * fills with String.format, so the number of placeholders equals the number of enabled links.
     * Example: (false, true, true, false) gives a privacy anchor, then " - ", then a licensed
     * anchor, with two placeholders. With all three flags false the result is empty.
     */
    fun buildPrivacyLinks(
        showTerms: Boolean,
        showPrivacy: Boolean,
        showLicensed: Boolean,
        multiLine: Boolean
    ): String {
        var hasLink = false
        val sb = StringBuilder()
        if (showTerms) {
            sb.append("<a href=\"%s\">" + MyApplication.instance.context!!.getString(R.string.premium_text13) + "</a>")
            hasLink = true
        }
        if (showPrivacy) {
            // The separator goes only between links and never before the first one.
            if (hasLink) {
                sb.append(" - ")
            }
            sb.append("<a href=\"%s\">" + MyApplication.instance.context!!.getString(R.string.pref_privacy) + "</a>")
            hasLink = true
        }
        if (showLicensed) {
            if (hasLink) {
                // With multiLine the licensed link starts on a new line, and the " - " separator
                // still follows the line break.
                if (multiLine) {
                    sb.append("<br/>")
                }
                sb.append(" - ")
            }
            sb.append("<a href=\"%s\">" + MyApplication.instance.context!!.getString(R.string.licensed) + "</a>")
        }
        // This is the same as asking whether anything was appended: hasLink covers the first two
        // links and showLicensed covers the third.
        return if (hasLink || showLicensed) sb.toString() else ""
    }

    fun bindProView(inflatedView: View) {
        // view is the fragment's current view, not inflatedView. The method returns while the
        // fragment has no view or that view lacks laySub1, which keeps the requireView() calls
        // below from throwing.
        if (view?.findViewById<ConstraintLayout>(R.id.laySub1) == null) {
            return
        }

        val titleText = inflatedView.findViewById<AppCompatTextView>(R.id.txtSubTitle1)
        titleText.text = MyApplication.instance.context!!.getString(R.string.premium_text10)
        inflatedView.findViewById<AppCompatTextView>(R.id.txtSubTitle2).text =
            MyApplication.instance.context!!.getString(R.string.premium_text11)
        inflatedView.findViewById<AppCompatTextView>(R.id.txtSubTitle3).text =
            MyApplication.instance.context!!.getString(R.string.premium_text12)
        inflatedView.findViewById<AppCompatTextView>(R.id.txtSubTitle4).text =
            MyApplication.instance.context!!.getString(R.string.premium_text8)
        inflatedView.findViewById<AppCompatTextView>(R.id.tv_traffic1).text =
            MyApplication.instance.context!!.getString(R.string.buy_title_lifetime)
        inflatedView.findViewById<AppCompatTextView>(R.id.tv_traffic3).text =
            MyApplication.instance.context!!.getString(R.string.buy_desc_lifetime)
        inflatedView.findViewById<AppCompatTextView>(R.id.tv_vehicle2).text =
            MyApplication.instance.context!!.getString(R.string.already_purchased_message)

        // The choice follows the app-wide premium flag, not the billing manager; premium users see
        // layProDesign instead of the purchase scroll view.
        if (MyApplication.instance.isPremiumPurchased) {
            inflatedView.findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE
            inflatedView.findViewById<ConstraintLayout>(R.id.layProDesign).visibility = View.VISIBLE
        } else {
            inflatedView.findViewById<ScrollView>(R.id.scrollView).visibility = View.VISIBLE
            inflatedView.findViewById<ConstraintLayout>(R.id.layProDesign).visibility = View.GONE
        }

        // Ownership is read from the billing manager, so this block is skipped entirely when the
        // host has none, and btn_upgrade keeps its inflated state.
        if (baseActivity is MainActivity && (baseActivity as MainActivity).billingManager != null) {
            val hasLifetimeSub =
                (baseActivity as MainActivity).billingManager!!.hasPurchase("sub_lifetime") || (baseActivity as MainActivity).billingManager!!.hasPurchase(
                    "all_sale_lifetime"
                )
            if (hasLifetimeSub) {
                val loadingText = requireView().findViewById<AppCompatTextView>(R.id.upgrade_loading_text)
                loadingText.text = MyApplication.instance.context!!.getString(R.string.already_purchased)
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                requireView().findViewById<ConstraintLayout>(R.id.btn_upgrade).visibility = View.INVISIBLE
            } else {
                val upgradeText = requireView().findViewById<AppCompatTextView>(R.id.upgrade_loading_text)
                upgradeText.text = getUserStore().getString("PRO_SUCCESS_MESSAGE")
                requireView().findViewById<ConstraintLayout>(R.id.btn_upgrade).visibility = View.VISIBLE
            }
            // The click listener is attached in both branches, including when the button is
            // hidden.
            requireView().findViewById<ConstraintLayout>(R.id.btn_upgrade).setOnClickListener(ViewClickListener(0, this))
        }

        val filter = IntentFilter()
        filter.addAction("UPDATE_PRO_UI")
        filter.addAction(AppConstants.LANGUAGE_CHANGE_ACTION)
        // Registration runs on every bind, including each rebind triggered by UPDATE_PRO_UI, and
        // only while the host MainActivity is not destroyed.
        if (baseActivity is MainActivity && !(baseActivity as MainActivity).isDestroyed) {
            baseActivity.registerReceiver(proUiReceiver, filter)
        }
        receiverRegistered = true

        requireView().findViewById<AppCompatTextView>(R.id.pref_sub_header).text =
            MyApplication.instance.context!!.getString(R.string.premium_text7)
        requireView().findViewById<AppCompatTextView>(R.id.txt_best_value).text =
            MyApplication.instance.context!!.getString(R.string.txt_best_value)

        requireView().findViewById<ConstraintLayout>(R.id.laySub1).setOnClickListener(MultiActionClickListener(0, this))
        requireView().findViewById<ConstraintLayout>(R.id.laySub2).setOnClickListener(ActionClickListener2(0, this))
        requireView().findViewById<ConstraintLayout>(R.id.laySub3).setOnClickListener(com.google.android.material.textfield.z(1, this))
        requireView().findViewById<LinearLayout>(R.id.layBuyButton)
            .setOnClickListener(SubscriptionClickListener(this))

        // Free users get the terms link; premium users do not.
        val isFreeUser = !MyApplication.instance.isPremiumPurchased

        // PRIVACY_URL decides whether a privacy link is shown and PRO_PRIVACY_URL whether a
        // licensed link is shown. Both reads use !!, so a null result throws here.
        val termsUrl = getUserStore().getString("PRIVACY_URL")!!
        val hasTermsUrl = termsUrl.isNotEmpty()
        val terms = getUserStore().getString("PRO_PRIVACY_URL")!!
        val hasTerms = terms.isNotEmpty()

        val privacyLinksHtml = buildPrivacyLinks(isFreeUser, hasTermsUrl, hasTerms, false)
        val termsUrlCheck = getUserStore().getString("PRO_PRIVACY_URL")
        val defaultLanguage = getUserStore().getString("DEFAULT_LANGUAGE")!!
        val langLower = defaultLanguage.lowercase(Locale.getDefault())
        // The licensed link's target is the PRO_PRIVACY_URL value plus a dash and the lowercased
        // default language; for example, base and EN give base-en.
        val privacyUrlFinal = termsUrlCheck + "-" + langLower
        val txtLinks = requireView().findViewById<AppCompatTextView>(R.id.textViewPrivacyPolicyProScreen)
        // Stays GONE when the template is empty, which hides the text view.
        var visibility = View.GONE
        if (privacyLinksHtml.isNotEmpty()) {
            // The arguments must line up with the placeholders buildPrivacyLinks produced. Premium
            // users have no terms link, so the privacy link takes url1 and the licensed link takes
            // privacyUrlFinal. Free users get an extra leading empty string for the terms link,
            // which LinkClickSpan routes by its text rather than its href. When the privacy link
            // is absent, url1 already equals privacyUrlFinal, so the licensed link still gets that
            // value, and any surplus format arguments are ignored.
            val linkedHtml: String = if (MyApplication.instance.isPremiumPurchased) {
                val url1 = if (getUserStore().getString("PRIVACY_URL")!!.isNotEmpty()) {
                    getUserStore().getString("PRIVACY_URL")!!
                } else {
                    privacyUrlFinal
                }
                privacyLinksHtml.format(url1, privacyUrlFinal)
            } else {
                val url1 =
                    if (getUserStore().getString("PRIVACY_URL")!!.isNotEmpty()) {
                        getUserStore().getString("PRIVACY_URL")!!
                    } else {
                        privacyUrlFinal
                    }
                privacyLinksHtml.format("", url1, privacyUrlFinal)
            }
            setLinkedHtml(baseActivity, requireView().findViewById<View>(R.id.textViewPrivacyPolicyProScreen) as AppCompatTextView, linkedHtml)
            visibility = View.VISIBLE
        }
        txtLinks.visibility = visibility

        // Posting puts ShowPrivacyLinks on the view's message queue, so it runs after this method
        // returns.
        requireView().findViewById<View>(R.id.textViewPrivacyPolicyProScreen).post(ShowPrivacyLinks(this, 2, privacyUrlFinal))
    }

    /**
     * Marks a plan as selected only after the already-connected manager reconnects and a query for
     * sub_month and sub_year returns at least one product. Errors and billing failure are ignored,
     * and the returned products are not read beyond that count. planIndex 0 selects laySub2 and
     * whitens tv_traffic3 and tv_vehicle3, while 1 selects laySub1 and whitens tv_traffic1 and
     * tv_vehicle1. In both cases the other labels get icon_color and laySub3 is deselected; any
     * other index updates only selectedPlan.
     */
    fun loadSkuDetails(planIndex: Int) {
        try {
            val ids = arrayListOf("sub_month", "sub_year")
            if (baseActivity is MainActivity && (baseActivity as MainActivity).billingManager != null && (baseActivity as MainActivity).billingManager!!.isConnected) {
                (baseActivity as MainActivity).billingManager!!.connect(object : BillingManager.BillingCallback {
                    override fun onBillingReady() {
                        if (baseActivity is MainActivity && (baseActivity as MainActivity).billingManager != null) {
                            (baseActivity as MainActivity).billingManager!!.querySkuDetails(
                                ids,
                                object : BillingManager.SkuDetailsCallback {
                                    override fun onError(errorMessage: String?) {}

                                    override fun onProductsLoaded(skuProducts: List<SkuDetails>?) {
                                        // A null or empty list leaves both selectedPlan and the
                                        // selection visuals unchanged.
                                        if (skuProducts != null && skuProducts.size > 0) {
                                            selectedPlan = planIndex
                                            if (planIndex == 0) {
                                                requireView().findViewById<ConstraintLayout>(R.id.laySub2).isSelected =
                                                    true
                                                requireView().findViewById<ConstraintLayout>(R.id.laySub1).isSelected =
                                                    false
                                                requireView().findViewById<ConstraintLayout>(R.id.laySub3).isSelected =
                                                    false
                                                requireView().findViewById<AppCompatTextView>(R.id.tv_traffic3).setTextColor(
                                                    Color.WHITE
                                                )
                                                requireView().findViewById<AppCompatTextView>(R.id.tv_vehicle3).setTextColor(
                                                    Color.WHITE
                                                )
                                                requireView().findViewById<AppCompatTextView>(R.id.tv_traffic1).setTextColor(
                                                    ContextCompat.getColor(
                                                        baseActivity,
                                                        R.color.icon_color
                                                    )
                                                )
                                                requireView().findViewById<AppCompatTextView>(R.id.tv_vehicle1).setTextColor(
                                                    ContextCompat.getColor(
                                                        baseActivity,
                                                        R.color.icon_color
                                                    )
                                                )
                                                requireView().findViewById<AppCompatTextView>(R.id.tv_traffic2).setTextColor(
                                                    ContextCompat.getColor(
                                                        baseActivity,
                                                        R.color.icon_color
                                                    )
                                                )
                                                requireView().findViewById<AppCompatTextView>(R.id.tv_vehicle2).setTextColor(
                                                    ContextCompat.getColor(
                                                        baseActivity,
                                                        R.color.icon_color
                                                    )
                                                )
                                            } else if (planIndex == 1) {
                                                requireView().findViewById<ConstraintLayout>(R.id.laySub1).isSelected =
                                                    true
                                                requireView().findViewById<ConstraintLayout>(R.id.laySub2).isSelected =
                                                    false
                                                requireView().findViewById<ConstraintLayout>(R.id.laySub3).isSelected =
                                                    false
                                                requireView().findViewById<AppCompatTextView>(R.id.tv_traffic1).setTextColor(
                                                    Color.WHITE
                                                )
                                                requireView().findViewById<AppCompatTextView>(R.id.tv_vehicle1).setTextColor(
                                                    Color.WHITE
                                                )
                                                requireView().findViewById<AppCompatTextView>(R.id.tv_traffic3).setTextColor(
                                                    ContextCompat.getColor(
                                                        baseActivity,
                                                        R.color.icon_color
                                                    )
                                                )
                                                requireView().findViewById<AppCompatTextView>(R.id.tv_vehicle3).setTextColor(
                                                    ContextCompat.getColor(
                                                        baseActivity,
                                                        R.color.icon_color
                                                    )
                                                )
                                                requireView().findViewById<AppCompatTextView>(R.id.tv_traffic2).setTextColor(
                                                    ContextCompat.getColor(
                                                        baseActivity,
                                                        R.color.icon_color
                                                    )
                                                )
                                                requireView().findViewById<AppCompatTextView>(R.id.tv_vehicle2).setTextColor(
                                                    ContextCompat.getColor(
                                                        baseActivity,
                                                        R.color.icon_color
                                                    )
                                                )
                                            }
                                        }
                                    }
                                })
                        }
                    }

                    override fun onBillingFailed() {}
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces every URLSpan in the parsed HTML with a LinkClickSpan over the same range and
     * flags, handing the old span over so its URL remains available to the click handler. getSpans
     * returns an array, so removing spans inside the loop does not disturb the iteration.
     * LinkMovementMethod is what delivers taps to ClickableSpans in a TextView.
     */
    fun setLinkedHtml(activity: Activity, textView: TextView, html: String?) {
        val spannable = SpannableStringBuilder(Html.fromHtml(html, 0))
        val spans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
        for (span in spans) {
            val start = spannable.getSpanStart(span)
            val end = spannable.getSpanEnd(span)
            val linkText = spannable.subSequence(start, end).toString()
            val flags = spannable.getSpanFlags(span)
            spannable.setSpan(LinkClickSpan(linkText, activity, this, span), start, end, flags)
            spannable.removeSpan(span)
        }
        textView.text = spannable
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Starts a purchase of planId as a subscription ("subs") in the host activity. Nothing happens
     * when the host is not a MainActivity or its billing manager is absent or not connected.
     */
    fun launchPurchase(planId: String) {
        try {
            if (baseActivity is MainActivity && (baseActivity as MainActivity).billingManager != null && (baseActivity as MainActivity).billingManager!!.isConnected) {
                (baseActivity as MainActivity).billingManager!!.startPurchase(baseActivity, planId, "subs")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters whenever the flag is set.
        // requireActivity() throws if the fragment is already detached.
        if (receiverRegistered) {
            requireActivity().unregisterReceiver(proUiReceiver)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Chooses a billing task by attempt. A value of 2 runs LifetimeCheckTask unless
         * sub_lifetime is already owned; any other value runs PriceLabelUpdater for sub_month and
         * sub_year. Each task is passed to connect only while the manager reports connected,
         * otherwise the call does nothing. Unlike bindProView, the early return here checks
         * sub_lifetime alone.
         */
        fun queryPurchases(fragment: PremiumFragment, attempt: Int) {
            try {
                // Gives the full month name, a two-digit day and a four-digit year in the default
                // locale; the format is built on every call but used only by PriceLabelUpdater.
                val format = SimpleDateFormat("MMMM dd, yyyy")
                if (attempt == 2) {
                    if (fragment.baseActivity is MainActivity && (fragment.baseActivity as MainActivity).billingManager != null && (fragment.baseActivity as MainActivity).billingManager!!.hasPurchase(
                            "sub_lifetime"
                        )
                    ) {
                        return
                    }
                    if (attempt == 2 && fragment.baseActivity is MainActivity && (fragment.baseActivity as MainActivity).billingManager != null && (fragment.baseActivity as MainActivity).billingManager!!.isConnected) {
                        (fragment.baseActivity as MainActivity).billingManager!!.connect(LifetimeCheckTask(fragment))
                    }
                } else {
                    val skuList = ArrayList<String>()
                    skuList.add("sub_month")
                    skuList.add("sub_year")
                    if (fragment.baseActivity is MainActivity && (fragment.baseActivity as MainActivity).billingManager != null && (fragment.baseActivity as MainActivity).billingManager!!.isConnected) {
                        (fragment.baseActivity as MainActivity).billingManager!!.connect(
                            PriceLabelUpdater(fragment, skuList, attempt, format)
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
