/*
 * Once the billing connection is up, loads subscription and one-time product details for a
 * SubscriptionFragment's sale screen. It also works out whether the user owns a premium product,
 * then fills in prices, visibility and click handlers. Control runs through nested callbacks:
 * first the subscription details, then a PlanPriceListener query per product, then the in-app
 * lifetime details, whose callback does all the view setup. A Ref.BooleanRef carries the premium
 * result across these callbacks, and userStore receives PREMIUM_SKUID and IS_PREMIUM_PURCHASED
 * along the way.
 */
package app.ui2

import android.content.IntentFilter
import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.billing.BillingManager
import app.util.AppHelper
import app.preset.util.ImagePaths
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.anjlab.android.iab.v3.SkuDetails
import com.vallavo.main.MainActivity
import com.vallavo.model.Sale
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * The fragment supplies the views, the user store and the hosting activity. The root view is used
 * only to find the scroll view.
 */
class SaleLoader(val fragment: SubscriptionFragment, val view: View) : BillingManager.ConnectionListener {
    /**
     * A disconnection does nothing, so the screen keeps whatever state the last successful
     * connection left behind.
     */
    override fun onDisconnected() {
    }

    /**
     * Nothing is cached between calls, so each connection runs every query, store write and view
     * setup below again.
     */
    override fun onConnected() {
        // Gives both nested callbacks one shared flag that either of them can set. It starts false
        // and is only ever set to true.
        val userPremium = Ref.BooleanRef()
        // These are the subscription product ids queried first: the two sale plans and the two
        // regular plans, for month and year.
        val allProducts = ArrayList<String>()
        allProducts.add("all_sale_month")
        allProducts.add("all_sale_year")
        allProducts.add("sub_month")
        allProducts.add("sub_year")

        // Nothing happens unless the hosting activity is a MainActivity whose billing manager
        // exists and reports ready. Otherwise the screen stays unfilled until a later connection.
        if (fragment.baseActivity is MainActivity && (fragment.baseActivity as MainActivity).billingManager != null) {
            if ((fragment.baseActivity as MainActivity).billingManager!!.isReady()) {
                (fragment.baseActivity as MainActivity).billingManager!!
                    .querySubscriptionDetails(allProducts, object : BillingManager.SkuDetailsCallback {
                        // A null or empty details list ends the flow here, so neither the in-app
                        // query nor any of the view setup runs.
                        override fun onProductsLoaded(skuDetailsList: List<SkuDetails>?) {
                            // The activity and billing manager are checked again because this
                            // callback arrives later, when the billing state may have changed.
                            if (fragment.baseActivity is MainActivity && (fragment.baseActivity as MainActivity).billingManager != null) {
                                if ((fragment.baseActivity as MainActivity).billingManager!!
                                        .isReady()
                                ) {
                                    if (skuDetailsList != null && skuDetailsList.size > 0) {
                                        // Any returned subscription the user holds marks them as
                                        // premium and stores its id. If several are held, the last
                                        // one in list order is the one left under PREMIUM_SKUID.
                                        for (i in 0 until skuDetailsList.size) {
                                            if (fragment.baseActivity is MainActivity && (fragment.baseActivity as MainActivity).billingManager != null) {
                                                if ((fragment.baseActivity as MainActivity).billingManager!!
                                                        .isSubscriptionPurchased(skuDetailsList[i].productId)
                                                ) {
                                                    userPremium.element = true
                                                    fragment.userStore.putString(
                                                        "PREMIUM_SKUID",
                                                        skuDetailsList[i].productId
                                                    )
                                                }
                                            }

                                            // A separate details query is started for each
                                            // returned product, with a PlanPriceListener that
                                            // receives the loop index i and a date format. With
                                            // four returned products, four queries for the same
                                            // four ids are issued, with indexes 0 to 3.
                                            try {
                                                // The pattern spells out the month name, then the
                                                // two-digit day and the four-digit year, using the
                                                // default locale.
                                                val df = SimpleDateFormat("MMMM dd, yyyy")

                                                // A new list is built on each pass, holding the same
                                                // four ids as allProducts.
                                                val productList = ArrayList<String>()
                                                productList.add("all_sale_month")
                                                productList.add("all_sale_year")
                                                productList.add("sub_month")
                                                productList.add("sub_year")

                                                if (fragment.baseActivity is MainActivity && (fragment.baseActivity as MainActivity).billingManager != null) {
                                                    if ((fragment.baseActivity as MainActivity).billingManager!!
                                                            .isReady()
                                                    ) {
                                                        (fragment.baseActivity as MainActivity).billingManager!!
                                                            .querySubscriptionDetails(
                                                                productList,
                                                                PlanPriceListener(
                                                                    fragment,
                                                                    i,
                                                                    df
                                                                )
                                                            )
                                                    }
                                                }
                                            } catch (e: Exception) {
                                                // A failure while building or starting one price
                                                // query is printed, and the loop goes on to the next
                                                // product.
                                                e.printStackTrace()
                                            }
                                        }

                                        // Lifetime products are one-time purchases, so they are
                                        // queried with the inapp type rather than as
                                        // subscriptions.
                                        val inAppKeys = ArrayList<String>()
                                        inAppKeys.add("all_sale_lifetime")
                                        inAppKeys.add("sub_lifetime")

                                        (fragment.baseActivity as MainActivity).billingManager!!
                                            .querySkuDetails(
                                                inAppKeys,
                                                "inapp",
                                                object : BillingManager.SkuDetailsCallback {
                                                    // All of the view setup below runs only when this
                                                    // in-app list is non-empty.
                                                    override fun onProductsLoaded(skuDetailsList: List<SkuDetails>?) {
                                                        if (skuDetailsList != null && skuDetailsList.size > 0) {
                                                            // Only all_sale_lifetime counts as a premium
                                                            // purchase here; owning sub_lifetime does not set
                                                            // the flag.
                                                            if ((fragment.baseActivity as MainActivity).billingManager!!
                                                                    .isProductPurchased("all_sale_lifetime")
                                                            ) {
                                                                userPremium.element = true
                                                                fragment.userStore.putString(
                                                                    "PREMIUM_SKUID",
                                                                    "all_sale_lifetime"
                                                                )
                                                            }

                                                            // Index 1 fills the struck-through former price and
                                                            // index 0 fills the current lifetime price, so the
                                                            // list must hold at least two entries.
                                                            val prevLtPrice: AppCompatTextView =
                                                                fragment.findCachedViewById(
                                                                    R.id.none_pricetxt
                                                                ) as AppCompatTextView
                                                            prevLtPrice.setText(
                                                                AppHelper.removeTrailingZeros(
                                                                    skuDetailsList[1].priceText
                                                                )
                                                            )
                                                            // OR-ing the flag keeps the paint flags already set
                                                            // and adds the strike-through.
                                                            prevLtPrice.setPaintFlags(
                                                                prevLtPrice.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG
                                                            )

                                                            val ltPrice: AppCompatTextView =
                                                                fragment.findCachedViewById(
                                                                    R.id.none_amounttxt
                                                                ) as AppCompatTextView

                                                            // The price text passes through
                                                            // AppHelper.removeTrailingZeros, and then two spaces
                                                            // and the localized lifetime string are appended.
                                                            ltPrice.setText(
                                                                AppHelper.removeTrailingZeros(
                                                                    skuDetailsList[0].priceText
                                                                ) + "  " + MyApplication.getInstance()
                                                                    .context!!
                                                                    .getString(R.string.lifetime)
                                                            )
                                                            // By this point the subscription loop has finished
                                                            // and this callback has checked all_sale_lifetime,
                                                            // so the stored value reflects both. A false result
                                                            // overwrites an earlier stored true.
                                                            fragment.userStore.putBoolean(
                                                                "IS_PREMIUM_PURCHASED",
                                                                userPremium.element
                                                            )

                                                            fragment.loadPlanPrices(1)

                                                            // The scroll view comes from the root view passed to
                                                            // the constructor, not from the fragment's cached
                                                            // lookup.
                                                            val scrollView: ScrollView =
                                                                view.findViewById<ScrollView>(R.id.scrollview)

                                                            // Visibility follows MyApplication's
                                                            // isPremiumPurchased, not the flag just computed.
                                                            // Premium users see success_txt instead of the
                                                            // scrolling offer, and everyone else sees the
                                                            // reverse.
                                                            if (MyApplication.getInstance()
                                                                    .isPremiumPurchased
                                                            ) {
                                                                scrollView.setVisibility(View.GONE)
                                                                (fragment.findCachedViewById(R.id.success_txt) as ConstraintLayout)
                                                                    .setVisibility(View.VISIBLE)
                                                            } else {
                                                                scrollView.setVisibility(View.VISIBLE)
                                                                (fragment.findCachedViewById(R.id.success_txt) as ConstraintLayout)
                                                                    .setVisibility(View.GONE)
                                                            }
                                                            // The promo image loads only when sale2 and its
                                                            // pro_image both exist. The path built with true is
                                                            // loaded as the thumbnail, the path built with false
                                                            // as the main image, and the main image cross-fades
                                                            // in.
                                                            val sale1: Sale? =
                                                                MyApplication.getInstance().sale2

                                                            if (sale1 != null && sale1.pro_image != null) {
                                                                Glide.with(fragment.baseActivity)
                                                                    .load(
                                                                        ImagePaths.sizedImagePath(
                                                                            sale1.pro_image!!,
                                                                            false
                                                                        )
                                                                    )
                                                                    .thumbnail(
                                                                        Glide.with(fragment.baseActivity)
                                                                            .load(
                                                                                ImagePaths.sizedImagePath(
                                                                                    sale1.pro_image!!,
                                                                                    true
                                                                                )
                                                                            )
                                                                    )
                                                                    .apply(
                                                                        RequestOptions()
                                                                    )
                                                                    .transition(
                                                                        DrawableTransitionOptions.withCrossFade()
                                                                    )
                                                                    .into(
                                                                        fragment.findCachedViewById(
                                                                            R.id.sale_promo
                                                                        ) as AppCompatImageView
                                                                    )
                                                            }

                                                            // The overtime card is made INVISIBLE, keeping its
                                                            // space, when PRO_SUCCESS_MESSAGE equals the default
                                                            // string with case counted. Any other stored text,
                                                            // or a missing value, leaves the card visible, and
                                                            // the stored text is shown in txtOvertime.
                                                            if (fragment.userStore
                                                                    .getString("PRO_SUCCESS_MESSAGE").equals(
                                                                        fragment.getString(R.string.pro_success_message_default),
                                                                        false
                                                                    )
                                                            ) {
                                                                (fragment.findCachedViewById(R.id.cardViewOvertime) as ConstraintLayout)
                                                                    .setVisibility(View.INVISIBLE)
                                                            } else {
                                                                (fragment.findCachedViewById(R.id.cardViewOvertime) as ConstraintLayout)
                                                                    .setVisibility(View.VISIBLE)
                                                            }

                                                            (fragment.findCachedViewById(R.id.txtOvertime) as AppCompatTextView)
                                                                .setText(
                                                                    fragment.userStore
                                                                        .getString("PRO_SUCCESS_MESSAGE")
                                                                )

                                                            (fragment.findCachedViewById(R.id.cardViewOvertime) as ConstraintLayout)
                                                                .setOnClickListener(
                                                                    ActionClickListener(
                                                                        0,
                                                                        fragment
                                                                    )
                                                                )

                                                            // Registers the fragment's proUpdateReceiver with
                                                            // this filter through the activity.
                                                            // receiverRegistered records that a registration was
                                                            // made.
                                                            val filter = IntentFilter()
                                                            fragment.requireActivity()
                                                                .registerReceiver(
                                                                    fragment.proUpdateReceiver,
                                                                    filter
                                                                )
                                                            fragment.receiverRegistered = true

                                                            // Purchase options open PlanOptionClickListener and
                                                            // the month row gets ActionClickListener3. The
                                                            // rlMonth lookup must find a view, or the !! throws.
                                                            val purchaseOption: ConstraintLayout =
                                                                fragment.findCachedViewById(R.id.purchaseOptionsCard) as ConstraintLayout

                                                            purchaseOption
                                                                .setOnClickListener(
                                                                    PlanOptionClickListener(
                                                                        fragment
                                                                    )
                                                                )
                                                            fragment.findCachedViewById(R.id.rlMonth)!!.setOnClickListener(ActionClickListener3(0, fragment))
                                                            // Tapping the lifetime row starts a new billing
                                                            // client connection handled by LifetimePlanListener.
                                                            // The call is skipped when billingClient is null.
                                                            fragment.findCachedViewById(R.id.rlLifeTime)!!.setOnClickListener {
                                                                (fragment.baseActivity as MainActivity).billingClient?.connect(LifetimePlanListener(fragment))
                                                            }

                                                            (fragment.findCachedViewById(R.id.none_nav_buy_layout) as ConstraintLayout)
                                                                .setOnClickListener(
                                                                    NavigationClickListener(
                                                                        0,
                                                                        fragment
                                                                    )
                                                                )

                                                            (fragment.findCachedViewById(R.id.none_nav_layout) as ConstraintLayout)
                                                                .setOnClickListener(
                                                                    MainClickListener(
                                                                        0,
                                                                        fragment
                                                                    )
                                                                )
                                                            // The sale button is offered only to users who are
                                                            // not already premium.
                                                            val isSaleButtonEnabled =
                                                                !MyApplication.getInstance()
                                                                    .isPremiumPurchased

                                                            // buildLinksHtml receives four flags: the sale
                                                            // button state, whether PRIVACY_URL and
                                                            // PRO_PRIVACY_URL are non-empty, and false. Both
                                                            // keys must hold a value, since a null stops at the
                                                            // !!.
                                                            val template =
                                                                fragment.buildLinksHtml(
                                                                    isSaleButtonEnabled,
                                                                    fragment.userStore
                                                                        .getString("PRIVACY_URL")!!
                                                                        .length > 0,
                                                                    fragment.userStore
                                                                        .getString("PRO_PRIVACY_URL")!!
                                                                        .length > 0,
                                                                    false
                                                                )

                                                            // The language-specific link is PRO_PRIVACY_URL, a
                                                            // hyphen and the lower-cased DEFAULT_LANGUAGE. For
                                                            // stored values terms and EN it comes out as
                                                            // terms-en.
                                                            val cached_link =
                                                                fragment.userStore
                                                                    .getString("PRO_PRIVACY_URL")

                                                            val prefs =
                                                                fragment.userStore
                                                                    .getString("DEFAULT_LANGUAGE")
                                                            // Lower-casing uses the device's default locale.
                                                            // DEFAULT_LANGUAGE must be present, since a null
                                                            // stops at the !!.
                                                            val d_language =
                                                                prefs!!.lowercase(
                                                                    Locale.getDefault()
                                                                )

                                                            val link = cached_link + "-" + d_language

                                                            val textViewLinks =
                                                                fragment.findCachedViewById(R.id.textViewPrivacyPolicySaleScreen) as AppCompatTextView
                                                            // An empty template hides the links view. Otherwise
                                                            // premium users get the template filled with two
                                                            // arguments, the privacy link then link. Others get
                                                            // three arguments, starting with an empty string.
                                                            // The privacy link is PRIVACY_URL when that is
                                                            // non-empty, and link otherwise.
                                                            if (!template.isEmpty()) {
                                                                fragment.setClickableHtml(
                                                                    fragment.baseActivity,
                                                                    fragment.findCachedViewById(
                                                                        R.id.textViewPrivacyPolicySaleScreen
                                                                    ) as AppCompatTextView,
                                                                    if (MyApplication.getInstance()
                                                                            .isPremiumPurchased
                                                                    ) String.format(
                                                                        template,
                                                                        (if (fragment.userStore
                                                                                .getString("PRIVACY_URL")!!
                                                                                .length > 0
                                                                        ) fragment.userStore
                                                                            .getString("PRIVACY_URL") else link)!!,
                                                                        link
                                                                    ) else String.format(
                                                                        template, "",
                                                                        (if (fragment.userStore
                                                                                .getString("PRIVACY_URL")!!
                                                                                .length > 0
                                                                        ) fragment.userStore
                                                                            .getString("PRIVACY_URL") else link)!!,
                                                                        link
                                                                    )
                                                                )

                                                                // The view is shown only after its HTML has been
                                                                // set, so it never appears with empty text.
                                                                textViewLinks.setVisibility(View.VISIBLE)
                                                            } else {
                                                                textViewLinks.setVisibility(View.GONE)
                                                            }

                                                            // The same view is looked up again and given a
                                                            // runnable, built from the fragment, 2 and link,
                                                            // which runs later on the view's message queue.
                                                            val textView2 =
                                                                fragment.findCachedViewById(R.id.textViewPrivacyPolicySaleScreen) as AppCompatTextView

                                                            textView2
                                                                .post(androidx.room.t_2(fragment, 2, link))

                                                            (fragment.findCachedViewById(R.id.none_back_layout) as LinearLayout)
                                                                .setOnClickListener(
                                                                    BackClickListener(
                                                                        0,
                                                                        fragment
                                                                    )
                                                                )
                                                        }
                                                    }

                                                    // Errors from the in-app query are ignored, so the
                                                    // lifetime prices and every listener set above stay
                                                    // unset.
                                                    override fun onError(message: String?) {
                                                    }
                                                })
                                    }
                                }
                            }
                        }

                        // Errors from the subscription query are ignored, and the in-app query is
                        // then never started.
                        override fun onError(message: String?) {
                        }
                    })
            }
        }
    }
}
