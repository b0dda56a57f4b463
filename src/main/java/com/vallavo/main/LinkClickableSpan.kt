/*
 * Clickable span for Settings text. The label equal to the earnings_contribu string starts a chain
 * of billing callbacks, and any other label opens a web page. The first purchase load reports to
 * LoginStateCallback. If premium is recorded, it loads purchases again into
 * LoginStateCallbackDetail. Each path ends in a snackbar on root_setting.
 */
package com.vallavo.main

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import billing.BillingClient
import com.vallavo.R
import com.vallavo.base.MyApplication
import app.util.AppHelper

/**
 * Opens the span's URL in [WebViewActivity]; the billing label instead
 * reloads the owned purchases.
 */
class LinkClickableSpan(
    val text: String,
    val settingsActivity: SettingsActivity,
    val appCompatActivity: AppCompatActivity,
    val urlSpan: URLSpan?
) : ClickableSpan() {

    override fun onClick(view: View) {
        val context      = MyApplication.getInstance().context
        val loginLabel   = context?.getString(R.string.earnings_contribu)
        // The match is exact text in the current context's language; if the context is null,
        // loginLabel is null and no String equals it, so every click takes the web branch.
        val clickedLogin = text == loginLabel
        val activity     = settingsActivity

        if (clickedLogin) {
            // Nothing happens when the billing client is null or not connected.
            activity.billingClient?.takeIf { it.isConnected() }?.let {
                activity.billingClient!!.loadOwnedPurchases(LoginStateCallback(activity))
            }
        } else {
            // urlSpan must be non-null on this branch, or the !! throws.
            activity.startActivity(
                Intent(appCompatActivity, WebViewActivity::class.java)
                    .putExtra("url", urlSpan!!.getURL())
                    .putExtra("title", text)
            )
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // super keeps the standard link colour; only the underline is removed.
        ds.isUnderlineText = false
    }

    class LoginStateCallback(val settingsActivity: SettingsActivity) : BillingClient.BillingCallback {
        override fun onFailure() {}
        override fun onSuccess() {
            // The premium flag decides between a second purchase load and an immediate
            // subsGroupName snackbar.
            val isAppRated = MyApplication.getInstance().isPremiumPurchased()
            val activity   = settingsActivity

            if (isAppRated) {
                val callback = LoginStateCallbackDetail(activity)
                activity.billingClient!!.loadOwnedPurchases(callback)
            } else {
                MyApplication.getInstance().context
                    ?.getString(R.string.subsGroupName)
                    ?.let { AppHelper.showSnackbar(activity.findViewById<ConstraintLayout>(R.id.root_setting), it) }
            }
        }

        class LoginStateCallbackDetail(val settingsActivity: SettingsActivity) :
            BillingClient.BillingCallback {
            /**
             * A failed second load also ends with the subsGroupName message, while success shows
             * subsProductName.
             */
            override fun onFailure() {
                MyApplication.getInstance().context
                    ?.getString(R.string.subsGroupName)
                    ?.let { AppHelper.showSnackbar(settingsActivity.findViewById<ConstraintLayout>(R.id.root_setting), it) }
            }
            override fun onSuccess() {
                MyApplication.getInstance().context
                    ?.getString(R.string.subsProductName)
                    ?.let { AppHelper.showSnackbar(settingsActivity.findViewById<ConstraintLayout>(R.id.root_setting), it) }
            }
        }
    }
}
