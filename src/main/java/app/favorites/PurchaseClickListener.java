/*
 * Click handler that launches the purchase matching PremiumFragment.selectedPlan, but only when
 * billingHelper exists and reports isInitialized. Plan 1 buys sub_year, and plan 2 buys
 * sub_lifetime directly through billingHelper.purchase. Every other value, 0 included, buys
 * sub_month through launchPurchase.
 */
package app.favorites;

import android.view.View;

import app.preset.billing.BillingHelper;
import app.preset.util.AppConstants;
import kotlin.jvm.internal.Intrinsics;

public final class PurchaseClickListener implements View.OnClickListener {
    public final PremiumFragment owner;

    public PurchaseClickListener(PremiumFragment premiumFragment) {
        this.owner = premiumFragment;
    }

    @Override
    public final void onClick(View view) {
        PremiumFragment premiumFragment = this.owner;
        int defaultTab = PremiumFragment.DEFAULT_TAB;
        Intrinsics.checkNotNullParameter(premiumFragment, "this$0");
        BillingHelper billingHelper = premiumFragment.billingHelper;
        // A missing or uninitialized helper makes the click a silent no-op.
        if (billingHelper != null) {
            Intrinsics.checkNotNull(billingHelper);
            if (billingHelper.isInitialized()) {
                int plan = premiumFragment.selectedPlan;
                if (plan == 1) {
                    premiumFragment.launchPurchase("sub_year");
                } else if (plan != 2) {
                    premiumFragment.launchPurchase("sub_month");
                } else {
                    AppConstants appConstants = AppConstants.instance;
                    String str = "sub_lifetime";
                    Intrinsics.checkNotNullParameter(str, "SKUId");
                    try {
                        BillingHelper billingHelper2 = premiumFragment.billingHelper;
                        // The lifetime path also requires billingReady, a flag separate from
                        // isInitialized. If it is false the click does nothing, and exceptions
                        // from purchase are printed rather than propagated.
                        if (billingHelper2 != null && premiumFragment.billingReady) {
                            Intrinsics.checkNotNull(billingHelper2);
                            billingHelper2.purchase(premiumFragment.requireActivity(), str, null, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
