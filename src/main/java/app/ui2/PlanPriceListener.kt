/*
 * Fills the monthly or yearly price row from loaded product details. It shows an expiry date for
 * an active subscription, or otherwise a struck-through price beside the current one. For a
 * subscribed plan it starts a calendar at the purchase time, adds the free trial period if there
 * is one, then adds one billing period through DatePeriodHelper. It formats that date and asks the
 * fragment to reload prices for the plan. For a plan with no subscription it reads fixed list
 * positions: 0 and 2 for the monthly row, 1 and 3 for the yearly row.
 */
package app.ui2

import android.graphics.Paint
import app.util.AppHelper
import billing.BillingClient
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.anjlab.android.iab.v3.SkuDetails
import com.vallavo.main.MainActivity
import dates.DatePeriodHelper
import kotlinx.android.synthetic.main.subscription_view.*
import java.text.SimpleDateFormat
import java.util.Calendar

class PlanPriceListener(private val fragment: SubscriptionFragment,
                        private val planIndex: Int,
                        private val dateFormat: SimpleDateFormat) : BillingClient.SkuDetailsCallback {
    override fun onError(error: String) {}

    override fun onSkuDetailsLoaded(skuDetailsList: List<SkuDetails>?) {
        if (skuDetailsList != null && skuDetailsList.isNotEmpty()) {
            if (fragment.baseActivity is MainActivity) {
                val activity = fragment.baseActivity as MainActivity
                val billingClient = activity.billingClient
                // The details for this plan must sit at position planIndex. A null billing client
                // or a missing matching purchase throws here, because of the non-null assertions.
                if (billingClient!!.isSubscribed(skuDetailsList[planIndex].productId)) {
                    val purchase = BillingClient.findPurchase(
                            skuDetailsList[planIndex].productId,
                            activity.billingClient!!.purchases)!!
                    val calendar = Calendar.getInstance()
                    calendar.time = purchase.purchaseData.purchaseTime
                    if (skuDetailsList[planIndex].haveTrialPeriod) {
                        // Only digits and dots are kept, so an ISO 8601 period such as P7D gives
                        // the duration text 7.
                        val trialDuration = skuDetailsList[planIndex].subscriptionFreeTrialPeriod.replace("[^\\d.]".toRegex(), "")
                        // The unit is the third character, so P7D gives D and P1W gives W. For a
                        // two-digit count such as P14D this character is 4, which matches no unit
                        // letter and so ends in the day branch.
                        val trialPeriod = skuDetailsList[planIndex].subscriptionFreeTrialPeriod.toCharArray()[2].toString()
                        if (trialPeriod.equals("y", ignoreCase = true)) {
                            // The same calendar instance is passed to both the trial call and the
                            // billing-period call, then formatted, so the trial length comes
                            // before the paid period.
                            DatePeriodHelper.addPeriod(trialDuration,
                                    calendar[Calendar.YEAR], calendar, Calendar.YEAR)
                        } else if (trialPeriod.equals("m", ignoreCase = true)) {
                            DatePeriodHelper.addPeriod(trialDuration,
                                    calendar[Calendar.MONTH], calendar, Calendar.MONTH)
                        } else if (trialPeriod.equals("w", ignoreCase = true)) {
                            DatePeriodHelper.addPeriod(trialDuration,
                                    calendar[Calendar.WEEK_OF_YEAR], calendar,
                                    Calendar.WEEK_OF_YEAR)
                        } else {
                            DatePeriodHelper.addPeriod(trialDuration,
                                    calendar[Calendar.DATE], calendar, Calendar.DATE)
                        }
                    }
                    // Parsed the same way as the trial: P1M gives duration 1 and unit M, and P1Y
                    // gives 1 and Y.
                    val subscriptionDuration = skuDetailsList[planIndex].subscriptionPeriod.replace("[^\\d.]".toRegex(), "")
                    val subscriptionPeriod = skuDetailsList[planIndex].subscriptionPeriod.toCharArray()[2].toString()
                    if (subscriptionPeriod.equals("y", ignoreCase = true)) {
                        DatePeriodHelper.addPeriod(subscriptionDuration, calendar[Calendar.YEAR], calendar,
                                Calendar.YEAR)
                    } else if (subscriptionPeriod.equals("m", ignoreCase = true)) {
                        DatePeriodHelper.addPeriod(subscriptionDuration, calendar[Calendar.MONTH], calendar,
                                Calendar.MONTH)
                    } else if (subscriptionPeriod.equals("w", ignoreCase = true)) {
                        DatePeriodHelper.addPeriod(subscriptionDuration, calendar[Calendar.WEEK_OF_YEAR], calendar,
                                Calendar.WEEK_OF_YEAR)
                    } else {
                        DatePeriodHelper.addPeriod(subscriptionDuration, calendar[Calendar.DATE], calendar,
                                Calendar.DATE)
                    }
                    // dateFormat is supplied by whoever creates the listener, so the date pattern
                    // is set outside this class.
                    val formattedDate = dateFormat.format(calendar.time)
                    // Index 1 is written as a literal; here and in PlanSkuListener it selects the
                    // yearly row.
                    if (planIndex == SubscriptionFragment.PLAN_MONTHLY) {

                        // For monthly the date goes into monthTime, while for yearly it goes into
                        // yearPrice, so the two rows put it in different views.
                        fragment.monthTime.text = "${MyApplication.instance.context?.getString(R.string.purchased_till)} ${formattedDate}"
                        // This reconnects billing and ends in PlanSkuListener, which styles this
                        // row as selected.
                        fragment.loadPlanPrices(SubscriptionFragment.PLAN_MONTHLY)
                    } else if (planIndex == 1) {

                        fragment.yearPrice.text = "${MyApplication.instance.context?.getString(R.string.purchased_till)} ${formattedDate}"
                        fragment.loadPlanPrices(1)
                    }
                    // Returning here skips the price texts below, so a subscribed row shows only
                    // the date text.
                    return
                }
            }
            // Reached when there is no subscription to this plan or the activity is not a
            // MainActivity. This path reads positions 0 to 3, so it needs at least four entries.
            if (planIndex == SubscriptionFragment.PLAN_MONTHLY) {

                fragment.monthPrice.text = AppHelper.removeTrailingZeros(skuDetailsList[2].priceText)
                // Or-ing the flag keeps any paint flags that were already set.
                fragment.monthPrice.paintFlags = fragment.monthPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                fragment.monthTime.text = AppHelper.removeTrailingZeros(skuDetailsList[0].priceText) + "/" +
                        MyApplication.instance.context?.getString(R.string.month)

            } else if (planIndex == 1) {

                // The yearly row shows position 3 struck through and position 1 as the current
                // yearly price.
                fragment.yearTime.text = AppHelper.removeTrailingZeros(skuDetailsList[3].priceText)
                fragment.yearTime.paintFlags = fragment.yearTime.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                fragment.yearPrice.text = " " + AppHelper.removeTrailingZeros(skuDetailsList[1].priceText) + "/" +
                        MyApplication.instance.context?.getString(R.string.yearly)

            }
        }
    }
}
