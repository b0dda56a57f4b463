/*
 * Click handler for restoring purchases that reports its result in a snackbar on the pro tab root
 * view. When the application reports isPremiumPurchased, it asks billingHelper, if present, to
 * load owned purchases and shows the success message. Otherwise it shows the failure message. The
 * whole body runs only when AppUtils.isClickAllowed permits.
 */
package app.favorites;

import android.view.View;

import com.vallavo.R;
import com.vallavo.base.MyApplication;

import app.preset.billing.BillingHelper;
import app.preset.util.AppUtils;
import kotlin.jvm.internal.Intrinsics;

public final class RestorePurchaseListener implements View.OnClickListener {
    public final PremiumFragment owner;

    public RestorePurchaseListener(PremiumFragment premiumFragment) {
        this.owner = premiumFragment;
    }

    @Override
    public final void onClick(View view) {
        PremiumFragment premiumFragment = this.owner;
        int defaultTab = PremiumFragment.DEFAULT_TAB;
        Intrinsics.checkNotNullParameter(premiumFragment, "this$0");
        try {
            AppUtils appUtils = AppUtils.INSTANCE;
            if (AppUtils.isClickAllowed()) {
                View rootView = null;
                // Owned purchases are reloaded only when the flag is already set. When it is not
                // set, no load is attempted and the failure message is shown.
                if (MyApplication.getInstance().isPremiumPurchased()) {
                    BillingHelper billingHelper = premiumFragment.billingHelper;
                    if (billingHelper != null) {
                        Intrinsics.checkNotNull(billingHelper);
                        billingHelper.loadOwnedPurchases();
                    }
                    View view2 = premiumFragment.getView();
                    if (view2 != null) {
                        rootView = view2.findViewById(2131362373);
                    }
                    // If getView is null, rootView stays null and this check throws. The catch at
                    // the end prints the exception, so no message is shown.
                    Intrinsics.checkNotNullExpressionValue(rootView, "root_pro_tab");
                    String successMessage = premiumFragment.getString(2131886361);
                    Intrinsics.checkNotNullExpressionValue(successMessage, "getString(R.string.settings_restore_success)");
                    AppUtils.showSnackbar(rootView, successMessage);
                    return;
                }
                View view3 = premiumFragment.getView();
                if (view3 != null) {
                    rootView = view3.findViewById(2131362373);
                }
                Intrinsics.checkNotNullExpressionValue(rootView, "root_pro_tab");
                String failMessage = premiumFragment.getString(2131886360);
                Intrinsics.checkNotNullExpressionValue(failMessage, "getString(R.string.settings_restore_fail)");
                AppUtils.showSnackbar(rootView, failMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
