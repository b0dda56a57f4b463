package com.vallavo.main

import android.os.Bundle
import app.billing.BillingManager
import app.preset.util.AppUtils
import billing.BillingClient
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.vallavo.R
import com.vallavo.base.BaseActivity
import com.vallavo.base.MyApplication

/**
 * The main screen: its pages, toolbar and background checks.
 */
class MainActivity : BaseActivity() {

    var appUpdateManager: AppUpdateManager? = null
    var snackbar: Snackbar? = null
    var billingManager: BillingManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        billingClient = BillingClient(this)
        billingClient!!.initialize()
        billingManager = BillingManager(billingClient!!)
    }

    /** An update was downloaded in the background: offer to restart into it. */
    fun showUpdateSnackbar() {
        snackbar = Snackbar.make(
            findViewById(R.id.layoutMainContent),
            getString(R.string.update_downloaded),
            Snackbar.LENGTH_INDEFINITE
        )
        snackbar!!.setAction(getString(R.string.label_restart)) { appUpdateManager?.completeUpdate() }
        snackbar!!.show()
    }

    /** A forced update that was cancelled or failed asks again. */
    fun showUpdateIfNeeded() {
        if (MyApplication.instance.isForceUpdateRequired()) {
            AppUtils.showUpdateDialog(this, false)
        }
    }

    companion object {
        const val START_INDEX = 0
        const val UPDATE_REQUEST_CODE = 17362
    }
}
