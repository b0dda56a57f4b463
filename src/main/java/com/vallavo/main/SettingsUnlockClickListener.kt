package com.vallavo.main

import android.view.View
import app.util.AppHelper

class SettingsUnlockClickListener(val settingsActivity: SettingsActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        val activity = settingsActivity
        // On the tenth tap while online, every owned purchase gets consumed
        if (activity.tapCount == 10 && AppHelper.isNetworkConnected(activity)) {
            activity.billingClient?.loadOwnedPurchases(PurchaseConsumer(activity))
        }
        // Counted after the check, so once the count passes 10 while offline it never matches
        // again until PurchaseConsumer resets it.
        activity.tapCount++
    }
}
