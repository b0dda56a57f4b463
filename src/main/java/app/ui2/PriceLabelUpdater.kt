/*
 * Fills one plan's label in the PremiumFragment from SKU details queried for skus, with position
 * picking the entry. If that product is owned, it starts from the purchase time and applies the
 * free trial period when there is one, then the subscription period. It shows the resulting date
 * with sdf after the valid_up text. Otherwise it shows the price per month or year and, for the
 * yearly plan, a saving percentage measured against twelve monthly prices. Position 0 drives the
 * monthly views and 1 the yearly ones; any other position changes no label.
 */
package app.ui2

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.util.AppHelper
import billing.BillingClient
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.anjlab.android.iab.v3.PurchaseInfo
import com.anjlab.android.iab.v3.SkuDetails
import com.vallavo.main.MainActivity
import dates.DatePeriodHelper
import formatting.PercentFormatter
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import kotlin.math.abs

/**
 * skus must list the monthly product first, because position indexes the returned list and the
 * yearly saving reads list[0] as the monthly price.
 */
class PriceLabelUpdater(
    private val fragment: PremiumFragment,
    private val skus: ArrayList<String>,
    private val position: Int,
    private val sdf: SimpleDateFormat
) : BillingClient.BillingCallback {


    override fun onStart() {
    }

    override fun queryProducts() {
        val billingClient = (fragment.getBaseActivity() as? MainActivity)?.billingClient

        billingClient?.querySkuDetails(skus, object : BillingClient.SkuDetailsCallback {
            override fun onError(message: String) {}

            override fun onSkuDetailsLoaded(list: List<SkuDetails>?) {
                if (list != null && list.size > 0) {

                    val client = (fragment.getBaseActivity() as? MainActivity)?.billingClient
                    // list.get(position) throws IndexOutOfBoundsException when fewer than position
                    // + 1 details come back.
                    if (client != null && client.isProductOwned(list.get(position).productId)) {
                        // Already owned
                        val currentDate = Calendar.getInstance()
                        // A null from findPurchase makes the !! below throw NullPointerException.
                        val purchase: PurchaseInfo? = BillingClient.findPurchase(list.get(position).productId, client.purchases)
                        currentDate.time = purchase!!.purchaseData.purchaseTime

                        // date time of valid-up purchase
                        if (list.get(position).haveTrialPeriod) {
                            // Keeps only the digits and dots of the period string, so "P3D" gives
                            // "3".
                            val priodVal =
                                list.get(position).subscriptionFreeTrialPeriod.replace("[^\\d.]".toRegex(), "")
                            // In a string such as "P3D", index 2 holds the unit letter, here 'D',
                            // which selects the DAY_OF_MONTH branch below.
                            val symbol: String =
                                list.get(position).subscriptionFreeTrialPeriod.toCharArray()[2].toString()
                            if (symbol.equals("y", ignoreCase = true)) {
                                // Each branch passes addPeriod the digits, the calendar's current
                                // value of the matching field, the calendar itself and that field
                                // constant. Any letter other than y, m or w falls back to
                                // DAY_OF_MONTH.
                                DatePeriodHelper.addPeriod(priodVal, currentDate.get(Calendar.YEAR), currentDate, Calendar.YEAR)
                            } else if (symbol.equals("m", ignoreCase = true)) {
                                DatePeriodHelper.addPeriod(priodVal, currentDate.get(Calendar.MONTH), currentDate, Calendar.MONTH)
                            } else if (symbol.equals("w", ignoreCase = true)) {
                                DatePeriodHelper.addPeriod(priodVal, currentDate.get(Calendar.WEEK_OF_YEAR), currentDate, Calendar.WEEK_OF_YEAR)
                            } else {
                                DatePeriodHelper.addPeriod(priodVal, currentDate.get(Calendar.DAY_OF_MONTH), currentDate, Calendar.DAY_OF_MONTH)
                            }
                        }
                        // date time of valid-up purchase
                        val priodVal = list.get(position).subscriptionPeriod.replace("[^\\d.]".toRegex(), "")
                        // The subscription period is applied to the same currentDate that the
                        // trial step may already have changed, so the shown date depends on both.
                        val symbol: String = list.get(position).subscriptionPeriod.toCharArray()[2].toString()
                        if (symbol.equals("y", ignoreCase = true)) {
                            DatePeriodHelper.addPeriod(priodVal, currentDate.get(Calendar.YEAR), currentDate, Calendar.YEAR)
                        } else if (symbol.equals("m", ignoreCase = true)) {
                            DatePeriodHelper.addPeriod(priodVal, currentDate.get(Calendar.MONTH), currentDate, Calendar.MONTH)
                        } else if (symbol.equals("w", ignoreCase = true)) {
                            DatePeriodHelper.addPeriod(priodVal, currentDate.get(Calendar.WEEK_OF_YEAR), currentDate, Calendar.WEEK_OF_YEAR)
                        } else {
                            DatePeriodHelper.addPeriod(priodVal, currentDate.get(Calendar.DAY_OF_MONTH), currentDate, Calendar.DAY_OF_MONTH)
                        }

                        // After writing the date, the matching loadSkuDetails call uses the same
                        // index as position.
                        when (position) {
                            0 -> {
                                val view: View? = fragment.findCachedViewById(R.id.mesionPrice)
                                (view as AppCompatTextView).text =
                                    MyApplication.getInstance().context?.getString(R.string.valid_up) + " " + sdf.format(currentDate.time)
                                fragment.loadSkuDetails(0)
                            }
                            1 -> {
                                val view: View? = fragment.findCachedViewById(R.id.yearlyPrice)
                                (view as AppCompatTextView).text =
                                    MyApplication.getInstance().context?.getString(R.string.valid_up) + " " + sdf.format(currentDate.time)
                                fragment.loadSkuDetails(1)
                            }
                        }
                    }
                    else {
                        // Not owned: shows the price instead of a date.
                        when (position) {
                            0 -> {
                                val view: View? = fragment.findCachedViewById(R.id.mesionPrice)
                                (view as AppCompatTextView).text =
                                    AppHelper.removeTrailingZeros(list[position].priceText) + "/" +
                                            MyApplication.getInstance()
                                                .context!!.getString(R.string.month)
                            }
                            // The yearly text starts with a space, unlike the monthly one.
                            1 -> {
                                (fragment.findCachedViewById(R.id.yearlyPrice) as AppCompatTextView).text =
                                    " " + AppHelper.removeTrailingZeros(list[position].priceText) +
                                            "/" + MyApplication.getInstance()
                                        .context!!.getString(R.string.year)
                                // Cost of twelve monthly payments, taken from list[0]; a monthly
                                // price of 5.0 gives 60.0.
                                val yrprdic_val: Double = list.get(0).priceValue * 12
                                val yearPrice: Double = list.get(position).priceValue
                                // With yearPrice 40.0 against 60.0, 40 × 100 / 60 ≈ 66.67, and 100
                                // − 66.67 ≈ 33.33 is stored in priceValue and shown after save_up
                                // through PercentFormatter.
                                fragment.priceValue = abs(100f - (yearPrice * 100 / yrprdic_val))
                                (fragment.findCachedViewById(R.id.saleOffer) as AppCompatTextView).text =
                                    MyApplication.getInstance()
                                        .context!!.getString(R.string.save_up) + " " +
                                            PercentFormatter.format(fragment.priceValue) + "%"
                            }
                        }
                    }
                }
            }
        })
    }
}
