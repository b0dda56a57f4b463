package app.preset.billing

import android.content.Context
import com.anjlab.android.iab.v3.BillingProcessor

/**
 * The app's billing wrapper over anjlab's BillingProcessor, with the members its callers use.
 * No licence key, as the app's own BillingProcessor in BaseActivity.initBilling.
 */
class BillingHelper(context: Context) : BillingProcessor(context, null, null) {

    /** The owned products as last loaded. */
    @JvmField
    val prefsData = PrefsData(this)

    /** Reloads the owned purchases from the store. */
    fun restorePurchases(): Boolean = loadOwnedPurchasesFromGoogle()

    fun queryPurchases(): Boolean = loadOwnedPurchasesFromGoogle()
}
