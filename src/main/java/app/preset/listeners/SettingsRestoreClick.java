/*
 * Handles the settings "Restore" row. After the click guard, it asks MyApplication whether premium
 * is purchased. If so, it calls restorePurchases on the activity's billing helper and shows the
 * restore-success Snackbar on root_setting; otherwise it only shows the restore-fail Snackbar.
 * Every step sits in one try block, so a failure anywhere is printed and the tap ends without a
 * message.
 */
package app.preset.listeners;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.preset.billing.BillingHelper;
import app.preset.util.AppUtils;
import com.vallavo.R;
import com.vallavo.base.MyApplication;
import com.vallavo.main.SettingsActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Handles the "Restore" row click inside SettingsActivity.
 * Launches the restore flow only when the premium purchase flag is set.
 */
public final class SettingsRestoreClick implements View.OnClickListener {

    public final SettingsActivity activity;

    public SettingsRestoreClick(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SettingsActivity activity = this.activity;
        int code = SettingsActivity.DEFAULT_CODE;
        Intrinsics.checkNotNullParameter(activity, "this$0");

        try {
            // Rapid-click guard
            if (AppUtils.INSTANCE.isClickAllowed()) {

                // Premium purchase check
                if (MyApplication.getInstance().isPremiumPurchased()) {
                    // Trigger restore via the billing helper
                    BillingHelper billingHelper = activity.billingProcessor;
                    // A null billingProcessor throws NullPointerException here, which the
                    // surrounding catch absorbs, so neither the restore nor any message happens.
                    Intrinsics.checkNotNull(billingHelper);
                    billingHelper.restorePurchases();

                    ConstraintLayout viewid = activity.findViewById(R.id.root_setting);
                    Intrinsics.checkNotNullExpressionValue(viewid, "root_setting");

                    String str = activity.getString(R.string.settings_restore_success);
                    Intrinsics.checkNotNullExpressionValue(str, "getString(R.string.settings_restore_success)");
                    // The success message is shown as soon as restorePurchases returns; nothing
                    // here waits for or reads its outcome.
                    AppUtils.showSnackbar(viewid, str);

                } else {
                    // Not premium
                    ConstraintLayout viewid2 = activity.findViewById(R.id.root_setting);
                    Intrinsics.checkNotNullExpressionValue(viewid2, "root_setting");

                    String str2 = activity.getString(R.string.settings_restore_fail);
                    Intrinsics.checkNotNullExpressionValue(str2, "getString(R.string.settings_restore_fail)");
                    AppUtils.showSnackbar(viewid2, str2);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
