/*
 * Runnable whose branch is picked by u, each branch casting v and w to the types it needs. Branch
 * 1 reads a metric from a MetricCollector for the given Timer. Any other value works on
 * SubscriptionFragment: if the privacy-policy text wraps, it is replaced with link HTML built from
 * the stored PRIVACY_URL and the fallback URL passed in w.
 */
package androidx.room

import androidx.appcompat.widget.AppCompatTextView
import com.google.firebase.perf.util.Timer
import com.vallavo.R
import com.vallavo.base.MyApplication
import gauges.MetricCollector
import app.ui2.SubscriptionFragment

class t_2(val v: Any, val u: Int, val w: Any) : Runnable {
    override fun run() {
        when (u) {
            0 -> {
                val t = v as u_2
                val sql = w as String
                throw NullPointerException()
            }
            1 -> {
                val collector = v as MetricCollector
                val perfSession = w as Timer
                // A null reading is dropped, so this path never adds a null entry to readings.
                val sessionDetails = collector.readMetric(perfSession)

                if (sessionDetails != null) {
                    val sessionStack = collector.readings
                    sessionStack.add(sessionDetails)
                }
            }
            else -> { // Rebuilds the privacy policy text once it wraps over more than one line
                val t = v as SubscriptionFragment
                val purchasePolicyUrl = w as String

                val tv = t.findCachedViewById(R.id.textViewPrivacyPolicySaleScreen) as AppCompatTextView
                // Text with a line count of 0 or 1 is left unchanged.
                if (tv.lineCount > 1) {
                    // Both stored keys must return non-null from getString, since !! throws
                    // otherwise; only whether they are empty is passed to buildLinksHtml.
                    val isFree = !MyApplication.getInstance().isPremiumPurchased()
                    val hasPolicy = t.getUserStore().getString("PRIVACY_URL")!!.isNotEmpty()
                    val hasProPolicy = t.getUserStore().getString("PRO_PRIVACY_URL")!!.isNotEmpty()

                    val localized = t.buildLinksHtml(
                        isFree,
                        hasPolicy,
                        hasProPolicy,
                        true
                    )

                    val context = t.baseActivity
                    val linkTV = t.findCachedViewById(R.id.textViewPrivacyPolicySaleScreen) as AppCompatTextView

                    // The two format calls place the URLs differently: for premium, the stored
                    // PRIVACY_URL (or w if it is empty) fills the first slot and w the second,
                    // while for free users an empty string comes first and the URLs move one slot
                    // later. For example, with PRIVACY_URL empty and w = P, premium formats with
                    // (P, P, true) and free with ("", P, P, true).
                    val finalText =
                        if (MyApplication.getInstance().isPremiumPurchased()) {
                            String.format(
                                localized,
                                if (t.getUserStore().getString("PRIVACY_URL")!!.isNotEmpty()) t.getUserStore().getString("PRIVACY_URL")!! else purchasePolicyUrl,
                                purchasePolicyUrl,
                                true
                            )
                        } else {
                            String.format(
                                localized,
                                "",
                                if (t.getUserStore().getString("PRIVACY_URL")!!.isNotEmpty()) t.getUserStore().getString("PRIVACY_URL")!! else purchasePolicyUrl,
                                purchasePolicyUrl,
                                true
                            )
                        }

                    // The formatted HTML is applied with the fragment's baseActivity as context.
                    t.setClickableHtml(context, linkTV, finalText)
                }
            }
        }
    }
}
