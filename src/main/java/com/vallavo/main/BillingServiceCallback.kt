/*
 * Resets the activity's billing manager after the billing service disconnects: state closed,
 * connection unbound and forgotten, service cleared; errors are only printed.
 */
package com.vallavo.main

import service.BillingSetupListener

class BillingServiceCallback(private val activity: MainActivity) : BillingSetupListener{
    override fun onBillingSetupDone() {}

    override fun onBillingDisconnected() {
        try {
            val billingManager = activity.billingManager
            if (billingManager != null) {
                // state 3: connection closed
                billingManager.state = 3
                val connection = billingManager.serviceConnection
                if (connection != null) {
                    com.android.billingclient.api.m_2.c("Unbinding from service.")
                    billingManager.context.unbindService(connection)
                    // Clearing the reference after unbinding keeps a second disconnect from
                    // unbinding again, which Android refuses with an exception.
                    billingManager.serviceConnection = null
                }
                billingManager.service = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
