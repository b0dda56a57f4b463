/*
 * Shows the premium purchase screen and runs the billing helper behind it. Billing is set up when
 * the view is inflated; onBillingReady then calls refreshPurchases, which loads the monthly and
 * yearly subscription details and the lifetime product, fills in prices or renewal dates through
 * showPriceForIndex, and selects a plan with highlightPlan. Plan, restore and purchase clicks go
 * to listener objects that receive this fragment, and launchPurchase starts a subscription flow.
 * Billing callbacks save the premium flag and product id to the user store or show error
 * snackbars. A broadcast receiver rebuilds the fragment, and onDestroy unregisters it and releases
 * billing.
 */
package app.favorites

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.billing.BillingHelper
import app.main.LazyFragment
import app.preset.util.AnalyticsLogger
import app.preset.util.AppUtils
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.iab.SkuDetails
import com.vallavo.iab.TransactionDetails
import com.vallavo.main.MainActivity
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import kotlin.math.roundToInt

/**
 * Also serves as the billing listener, so the helper created in onViewInflated calls back into
 * onBillingReady, onPurchased and onBillingError here.
 */
class PremiumFragment : LazyFragment(), BillingHelper.BillingListener {
    /**
     * Stays null until billing is found to be available, so every use after setup goes through
     * this field with !! and relies on the surrounding catch blocks.
     */
    var billing: BillingHelper? = null
    /**
     * Set only after registerReceiver succeeds, so onDestroy unregisters only a receiver that was
     * actually registered.
     */
    var receiverRegistered = false
    /**
     * Holds the lifetime product's details, filled by refreshPurchases; showPriceForIndex(2)
     * returns early while it is null.
     */
    var purchaseSku: SkuDetails? = null
    /**
     * Starts true but is overwritten by the availability check; launchPurchase does nothing when
     * it is false.
     */
    var billingSupported = true
    /**
     * The code treats index 0 as the monthly plan and index 1 as the yearly plan, so the
     * month-times-12 savings figure and the fine print depend on that order.
     */
    var skuDetailsList = arrayListOf<SkuDetails>()
    /**
     * Stays -1, meaning no plan is selected, until highlightPlan succeeds; afterwards it holds 0
     * or 1.
     */
    var selectedIndex = -1

    override fun getLayoutId(): Int {
        return R.layout.fragment_shop_item_holder
    }

    /**
     * Which panel is visible depends only on the premium flag at inflation time; a later purchase
     * shows up when the receiver rebuilds the view.
     */
    override fun onViewInflated(inflatedView: View, savedInstanceState: Bundle?) {
        viewReady = true;
        if (MyApplication.getInstance().isPremiumPurchased) {
            view?.findViewById<ScrollView>(R.id.scroll_container)!!.visibility = View.GONE
            view?.findViewById<ConstraintLayout>(R.id.premiumTxtConstraint)!!.visibility =
                View.VISIBLE
        } else {
            view?.findViewById<ScrollView>(R.id.scroll_container)!!.visibility = View.VISIBLE
            view?.findViewById<ConstraintLayout>(R.id.premiumTxtConstraint)!!.visibility = View.GONE
        }
        // Availability check and setup share one catch, so a failure there leaves billing null and
        // the rest of the view setup still runs.
        try {
            billingSupported = BillingHelper.isBillingAvailable(requireActivity())
            if (billingSupported) {
                billing = BillingHelper(
                    requireActivity(),
                    "YOUR_PLAY_LICENSE_KEY",
                    this
                )
                // Setup finishes asynchronously; prices and purchase state are filled in only once
                // the helper calls onBillingReady.
                billing!!.startSetup()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // When the stored message contains the purchase_the_package text, the buy button is hidden
        // but keeps its layout space; otherwise it is shown.
        if (getStoreUserData().getString("PRO_SUCCESS_MESSAGE").contains(getString(R.string.purchase_the_package)))
            view?.findViewById<ConstraintLayout>(R.id.btn_buy_premium)!!.visibility =
                View.INVISIBLE else view?.findViewById<ConstraintLayout>(R.id.btn_buy_premium)!!.visibility = View.VISIBLE

        view?.findViewById<AppCompatTextView>(R.id.txt_header)!!.text =
            getStoreUserData().getString("PRO_SUCCESS_MESSAGE")

        view?.findViewById<ConstraintLayout>(R.id.btn_buy_premium)!!
            .setOnClickListener(OpenPremiumLinkListener(this))

        // Both actions are handled the same way by RefreshReceiver, which detaches and re-attaches
        // this fragment.
        val actions = IntentFilter().apply {

            addAction("REFRESH_FRAGMENT")
            addAction("TAB_CHANGE")
        }
        // Registered on the activity rather than the fragment, so it must be unregistered from the
        // same activity in onDestroy.
        requireActivity().registerReceiver(
            refreshReceiver, actions
        )
        receiverRegistered = true

        // Each click listener receives this fragment, which lets it call methods such as
        // highlightPlan and launchPurchase.
        view?.findViewById<ConstraintLayout>(R.id.btn_pro_one)!!
            .setOnClickListener(ProTabOneClickListener(this))
        view?.findViewById<ConstraintLayout>(R.id.btn_pro_zero)!!
            .setOnClickListener(ProTabZeroClickListener(this))
        view?.findViewById<ConstraintLayout>(R.id.btn_lifetime)!!
            .setOnClickListener(LifetimeSelectListener(this))
        view?.findViewById<AppCompatTextView>(R.id.txt_restore_purchase)!!
            .setOnClickListener(RestorePurchaseListener(this))
        view?.findViewById<LinearLayout>(R.id.btn_purchase)!!
            .setOnClickListener(PurchaseClickListener(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Pass on the activity result to the helper for handling
        if (billing != null) {
            // handleActivityResult returns true when the result belonged to a billing flow; only
            // other results reach the superclass.
            if (!billing!!.handleActivityResult(requestCode, resultCode, intent)) {
                // not handled, so handle it ourselves
                super.onActivityResult(requestCode, resultCode, intent)
            }
        }
    }

    /**
     * Marks plan 0 (monthly) or 1 (yearly) as selected and shows the matching fine print. Any
     * other index only updates selectedIndex. Nothing changes unless the subscription details can
     * be fetched.
     */
    fun highlightPlan(index: Int) {

        try {
            val formatter = SimpleDateFormat("MMM dd, yyyy")
            val inAppProductIDs = arrayListOf<String>()
            inAppProductIDs.add("sub_month")
            inAppProductIDs.add("sub_year")

            if (billing!!.getSkuDetails(inAppProductIDs, "subs") != null) {
                selectedIndex = index

                // The selected card's texts turn white and the other card's texts use
                // pro_text_one, so the two branches mirror each other.
                when (selectedIndex) {
                    0 -> {


                        view?.findViewById<ConstraintLayout>(R.id.btn_pro_zero)!!
                            .setSelected(true)
                        view?.findViewById<ConstraintLayout>(R.id.btn_pro_one)!!
                            .setSelected(false)
                        view?.findViewById<ConstraintLayout>(R.id.btn_lifetime)!!
                            .setSelected(false)


                        view?.findViewById<AppCompatTextView>(R.id.txt_on_save)!!
                            .setTextColor(Color.WHITE)
                        view?.findViewById<AppCompatTextView>(R.id.txt_amount_month)!!
                            .setTextColor(Color.WHITE)
                        view?.findViewById<AppCompatTextView>(R.id.txt_annual_time)!!
                            .setTextColor(ContextCompat.getColor(requireActivity(),R.color.pro_text_one))
                        view?.findViewById<AppCompatTextView>(R.id.txt_amount_annual)!!
                            .setTextColor(ContextCompat.getColor(requireActivity(),R.color.pro_text_one))
                        view?.findViewById<AppCompatTextView>(R.id.txt_amount)!!
                            .setTextColor(ContextCompat.getColor(requireActivity(),R.color.pro_text_one))
                        view?.findViewById<AppCompatTextView>(R.id.txt_day)!!
                            .setTextColor(ContextCompat.getColor(requireActivity(),R.color.pro_text_one))
                        // The same price, with its decimals removed, fills both placeholders of
                        // the fine-print string; an empty skuDetailsList makes the index throw,
                        // and the catch leaves the view as it was.
                        view?.findViewById<AppCompatTextView>(R.id.txt_fine_print)!!.text =
                            getString(R.string.pro_privacy_for_month).format(
                                AppUtils.removePriceDecimals(skuDetailsList[0].priceText),
                                AppUtils.removePriceDecimals(skuDetailsList[0].priceText)
                            )
                    }
                    1 -> {
                        view?.findViewById<ConstraintLayout>(R.id.btn_pro_one)!!
                            .setSelected(true)
                        view?.findViewById<ConstraintLayout>(R.id.btn_pro_zero)!!
                            .setSelected(false)
                        view?.findViewById<ConstraintLayout>(R.id.btn_lifetime)!!
                            .setSelected(false)

                        view?.findViewById<AppCompatTextView>(R.id.txt_annual_time)!!
                            .setTextColor(Color.WHITE)
                        view?.findViewById<AppCompatTextView>(R.id.txt_amount_annual)!!
                            .setTextColor(Color.WHITE)
                        view?.findViewById<AppCompatTextView>(R.id.txt_amount_month)!!
                            .setTextColor(ContextCompat.getColor(requireActivity(),R.color.pro_text_one))
                        view?.findViewById<AppCompatTextView>(R.id.txt_on_save)!!
                            .setTextColor(ContextCompat.getColor(requireActivity(),R.color.pro_text_one))
                        view?.findViewById<AppCompatTextView>(R.id.txt_amount)!!
                            .setTextColor(ContextCompat.getColor(requireActivity(),R.color.pro_text_one))
                        view?.findViewById<AppCompatTextView>(R.id.txt_day)!!
                            .setTextColor(ContextCompat.getColor(requireActivity(),R.color.pro_text_one))
                        view?.findViewById<AppCompatTextView>(R.id.txt_fine_print)!!.text =
                            getString(R.string.pro_privacy_for_year).format(
                                AppUtils.removePriceDecimals(skuDetailsList[1].priceText),
                                AppUtils.removePriceDecimals(skuDetailsList[1].priceText)
                            )
                    }
                }

            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * For index 2 it shows the lifetime price. For 0 or 1 it shows either the renewal date of an
     * owned subscription or the plan's price. It reads skuDetailsList, so refreshPurchases must
     * load it first.
     */
    fun showPriceForIndex(index: Int) {
        try {
            val formatter = SimpleDateFormat("MMMM dd, yyyy")
            //for lifetime
            if (index == 2) {
                if (purchaseSku == null) {
                    return
                }
                val purchaseCache = billing!!.purchaseCache
                purchaseCache.reloadIfNeeded()
                // A lifetime purchase already in the cache takes its price from getSkuDetail;
                // otherwise the price comes from the cached purchaseSku.
                if (purchaseCache.products.containsKey("sub_lifetime")) {
                    val transactionDetails = billing!!.getSkuDetail("sub_lifetime")
                    if (transactionDetails != null) {
                        view?.findViewById<AppCompatTextView>(R.id.txt_amount)!!.text =
                            AppUtils.removePriceDecimals(
                                transactionDetails.priceText
                            )
                    }

                } else {
                    if (index==2 && purchaseSku!=null){
                        view?.findViewById<AppCompatTextView>(R.id.txt_amount)!!.text =
                            AppUtils.removePriceDecimals(
                                purchaseSku!!.priceText
                            )
                    }
                }


            } else {
                if (skuDetailsList == null) {
                    return
                }
                val sku = skuDetailsList[index].productId

                // An owned subscription shows a renewal date, counted from the purchase time plus
                // any free trial plus one billing period, instead of a price.
                if (billing!!.isPurchased(sku)) {

                    val purchase = billing!!.getPurchaseTransaction(sku)

                    val cal = Calendar.getInstance()
                    cal.time = purchase!!.purchaseInfo.purchaseData.purchaseTime


                    if (skuDetailsList[index].hasFreeTrial) {
                        // Periods are ISO 8601 durations such as P7D; removing non-digits leaves
                        // the count (7) and character 2 is the unit letter when the count has one
                        // digit.
                        val freeDay = skuDetailsList[index].subscriptionFreeTrialPeriod.replace("[^\\d.]".toRegex(), "")
                        val days = skuDetailsList[index].subscriptionFreeTrialPeriod.toCharArray()

                        // For a trial of P7D the unit is D, so the else branch adds 1 + 7 = 8 days
                        // to the purchase date.
                        if (days[2].toString().equals("y", ignoreCase = true)) {
                            cal[Calendar.YEAR] = cal[Calendar.YEAR] + 1 + freeDay.toInt()
                        } else if (days[2].toString().equals("m", ignoreCase = true)) {
                            cal[Calendar.MONTH] = cal[Calendar.MONTH] + 1 + freeDay.toInt()
                        } else if (days[2].toString().equals("w", ignoreCase = true)) {
                            cal[Calendar.WEEK_OF_YEAR] = cal[Calendar.WEEK_OF_YEAR] + 1 + freeDay.toInt()
                        } else {
                            cal[Calendar.DATE] = cal[Calendar.DATE] + 1 + freeDay.toInt()
                        }
                    }

                    // The billing period is parsed the same way: P1M gives count 1 and unit M, so
                    // one month is added; P1Y adds one year.
                    val freeDayBillingPeriod = skuDetailsList[index].subscriptionPeriod.replace("[^\\d.]".toRegex(), "")
                    val daysBillingPeriod = skuDetailsList[index].subscriptionPeriod.toCharArray()

                    if (daysBillingPeriod[2].toString().equals("y", ignoreCase = true)) {
                        cal[Calendar.YEAR] = cal[Calendar.YEAR] + freeDayBillingPeriod.toInt()
                    } else if (daysBillingPeriod[2].toString().equals("m", ignoreCase = true)) {
                        cal[Calendar.MONTH] = cal[Calendar.MONTH] + freeDayBillingPeriod.toInt()
                    } else if (daysBillingPeriod[2].toString().equals("w", ignoreCase = true)) {
                        cal[Calendar.WEEK_OF_YEAR] = cal[Calendar.WEEK_OF_YEAR] + freeDayBillingPeriod.toInt()
                    } else {
                        cal[Calendar.DATE] = cal[Calendar.DATE] + freeDayBillingPeriod.toInt()
                    }

                    // Only indices 0 and 1 have a renewal label; each also selects its own plan.
                    when (index) {
                        0 -> {
                            view?.findViewById<AppCompatTextView>(R.id.txt_amount_month)!!.text =
                                getString(R.string.txt_renewal)+ " "+formatter.format(cal.time)
                            highlightPlan(0)
                        }
                        1 -> {
                            view?.findViewById<AppCompatTextView>(R.id.txt_amount_annual)!!.text =
                                getString(R.string.txt_renewal) + " " + formatter.format(cal.time)
                            highlightPlan(1)
                        }
                    }
                } else {

                    when (index) {
                        0 -> {
                            view?.findViewById<AppCompatTextView>(R.id.txt_amount_month)!!.text =
                                AppUtils.removePriceDecimals(skuDetailsList[index].priceText) +
                                        "/" + getString(R.string.txt_month)
                        }
                        1 -> {
                            view?.findViewById<AppCompatTextView>(R.id.txt_amount_annual)!!.text =
                                " " + AppUtils.removePriceDecimals(skuDetailsList[index].priceText) +
                                        "/" + getString(R.string.txt_year)
                            // Savings compare twelve monthly payments with one yearly payment.
                            // With a monthly price of 5 and a yearly price of 30: 100 - 30 * 100 /
                            // 60 = 50, shown as save 50%.
                            val annualPlanPrice = skuDetailsList[0].priceAmount * 12
                            val yearlyPlanPrice = skuDetailsList[index].priceAmount
                            val yearlyDiscountedPrice =
                                (100 - yearlyPlanPrice * 100 / annualPlanPrice)
                            // abs keeps the figure positive even when the yearly plan costs more
                            // than twelve months, and roundToInt drops the decimals.
                            view?.findViewById<AppCompatTextView>(R.id.txt_on)!!.text = getString(R.string.txt_save)+" ${
                                kotlin.math.abs(
                                    yearlyDiscountedPrice
                                ).roundToInt()
                            }%"

                        }
                    }

                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Always launches with the subs type. The extra-params support check runs only while the
     * helper's flag is false, so after one success it is not repeated.
     */
    fun launchPurchase(SKUId: String) {
        try {
            if (billing != null && billingSupported) {
                val purchaseActivity = requireActivity()
                // check once whether subscription purchases with extra params are supported
                if (!billing!!.isSubscriptionUpdateSupported) {
                    try {
                        // A response of 0 means the call is supported; the result is saved on the
                        // helper for later launches.
                        billing!!.isSubscriptionUpdateSupported = billing!!.billingService.isBillingSupportedExtraParams(
                            7, billing!!.packageName, "subs", null
                        ) == 0
                    } catch (e: RemoteException) {
                        // A RemoteException here is logged and the purchase flow is still launched
                        // below.
                        e.printStackTrace()
                    }
                }
                billing!!.launchPurchaseFlow(
                    purchaseActivity, null,
                    SKUId, "subs", null, null
                )

            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds all purchase state: it re-queries purchases, reloads plan details and prices,
     * writes IS_PREMIUM_PURCHASED and PREMIUM_SKUID, and finally selects the yearly plan.
     */
    fun refreshPurchases() {
        try {
            billing!!.queryPurchases()
            var isSubscribed = false
            val inAppProductIDs = java.util.ArrayList<String?>()
            inAppProductIDs.add("sub_month")
            inAppProductIDs.add("sub_year")
            if (billing!!.getSkuDetails(
                    inAppProductIDs,
                    "subs"
                ) != null
            ) {
                // The result is cast straight to ArrayList, and this list replaces the earlier
                // one, so the index-based reads in the other methods see the fresh order.
                skuDetailsList = billing!!.getSkuDetails(
                    inAppProductIDs,
                    "subs"
                ) as ArrayList<SkuDetails>
                if (skuDetailsList.size > 0) {
                    var i = 0
                    val n = skuDetailsList.size
                    // When several plans are owned, each writes PREMIUM_SKUID in turn, so the last
                    // owned one in list order stays stored.
                    while (i < n) {
                        if (billing!!.isPurchased(skuDetailsList[i].productId)) {
                            isSubscribed = true
                            getStoreUserData().putString("PREMIUM_SKUID",skuDetailsList[i].productId)
                        }
                        showPriceForIndex(i)
                        i++
                    }
                }
                // The lifetime product is checked after the subscriptions, so an owned lifetime
                // purchase overwrites any subscription id in PREMIUM_SKUID.
                purchaseSku =
                    billing!!.getSkuDetail("sub_lifetime")
                if (purchaseSku != null) {
                    val purchaseCache = billing!!.purchaseCache
                    purchaseCache.reloadIfNeeded()
                    if (purchaseCache.products.containsKey("sub_lifetime")) {
                        isSubscribed = true
                        getStoreUserData().putString("PREMIUM_SKUID","sub_lifetime")
                    }
                    showPriceForIndex(2)
                }
                // Written even when nothing is owned, so a lapsed subscription clears the stored
                // flag.
                getStoreUserData().putBoolean("IS_PREMIUM_PURCHASED",isSubscribed)
                // Runs after the loop, so the yearly plan ends up selected even when
                // showPriceForIndex had selected the monthly one.
                highlightPlan(1)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unregistering needs the fragment to still be attached to an activity, because
     * requireActivity throws otherwise.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (receiverRegistered) requireActivity().unregisterReceiver(
            refreshReceiver
        )
        if (billing != null) billing!!.release()
    }

    /**
     * Logs the purchase with its price, then stores the premium flag and product id. The lifetime
     * product is priced as an inapp item and the others as subscriptions.
     */
    override fun onPurchased(productId: String, details: TransactionDetails?) {
        try {
            billing!!.queryPurchases()
            if ("sub_lifetime" == productId) {
                // If the product detail is missing, !! throws, the catch logs it, and the premium
                // flag and id are not stored.
                val price = billing!!.getSkuDetailForType(
                    productId,
                    "inapp"
                )!!.priceAmount

                AnalyticsLogger.logEvent(productId, getStoreUserData().getString(
                    "ANDROID_DEVICE_TOKEN")!!,productId,price.toString()
                )
                val params: MutableMap<String, String> = HashMap()
                params["user_id"] = getStoreUserData().getString("ANDROID_DEVICE_TOKEN")!!
                params["item_name"] = productId
                params["item_price"] = price.toString()
            } else {
                val price = billing!!.getSkuDetailForType(
                    productId,
                    "subs"
                )!!.priceAmount
                AnalyticsLogger.logEvent(productId, getStoreUserData().getString(
                    "ANDROID_DEVICE_TOKEN")!!,productId,price.toString()
                )
                val params: MutableMap<String, String> = HashMap()
                params["user_id"] = getStoreUserData().getString("ANDROID_DEVICE_TOKEN")!!
                params["item_name"] = productId
                params["item_price"] = price.toString()
            }
            // Stored only after both the price lookup and the analytics call succeed.
            getStoreUserData().putBoolean("IS_PREMIUM_PURCHASED", true)
            getStoreUserData().putString("PREMIUM_SKUID", productId)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    override fun onPurchasesRestored() {
    }

    /**
     * Code 7 first re-syncs purchases so an item the user already owns is recorded; it has no
     * snackbar branch below.
     */
    override fun onBillingError(errorCode: Int, error: Throwable?) {
        // 7: item already owned
        if (errorCode == 7) {
            try {
                refreshPurchases()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                // Returns only when the refresh itself throws, so no snackbar is attempted.
                return
            }
        }
        try {
            // The string resources are numbered by position, not by code: code 4 shows
            // billing_error_3 and code 6 shows billing_error_5. Codes without a branch, such as 3,
            // show nothing.
            when (errorCode) {
                // user canceled
                1 -> {
                    AppUtils.showSnackbar(view?.findViewById<View>(R.id.root_pro_tab)!!, getString(R.string.billing_error_1))
                }
                // service unavailable
                2 -> {
                    AppUtils.showSnackbar(view?.findViewById<View>(R.id.root_pro_tab)!!, getString(R.string.billing_error_2))
                }
                // item unavailable
                4 -> {
                    AppUtils.showSnackbar(view?.findViewById<View>(R.id.root_pro_tab)!!, getString(R.string.billing_error_3))
                }
                // developer error
                5 -> {
                    AppUtils.showSnackbar(view?.findViewById<View>(R.id.root_pro_tab)!!, getString(R.string.billing_error_4))
                }
                // general error
                6 -> {
                    AppUtils.showSnackbar(view?.findViewById<View>(R.id.root_pro_tab)!!, getString(R.string.billing_error_5))
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called by the helper once setup ends; purchase state and prices are loaded only if the
     * helper reports that it is initialized.
     */
    override fun onBillingReady() {
        try {
            if (billing != null && billing!!.isInitialized) {
                refreshPurchases()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Writes nothing to the bundle, so no state of this fragment is saved here.
     */
    override fun onSaveInstanceState(outState: Bundle) {}
    companion object {
        const val DEFAULT_TAB = 0
    }

    /**
     * Rebuilds the fragment's view in place so that it re-reads the premium state and stored
     * message.
     */
    private inner class RefreshReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                if (intent.action == "REFRESH_FRAGMENT" || intent.action == "TAB_CHANGE") {
                    try {
                        // detach and attach again to rebuild the view
                        val fragmentManager: FragmentManager = (context as MainActivity).supportFragmentManager
                        val ft: FragmentTransaction = fragmentManager.beginTransaction()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Turning reordering off keeps the detach and attach as separate steps
                            // in order, so the view is really torn down and inflated again.
                            ft.setReorderingAllowed(false)
                        }
                        ft.detach(this@PremiumFragment)
                        ft.attach(this@PremiumFragment)
                        ft.commit()
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Created together with the fragment, so the same instance is registered in onViewInflated and
     * unregistered in onDestroy.
     */
    val refreshReceiver: BroadcastReceiver =
        RefreshReceiver()
}
