/*
 * Turns repeated taps on a settings item into a reset of purchases. SettingsActivity.skuIndex
 * counts the taps. When a tap finds the count at 10 and a network is connected, the billing helper
 * consumes the lifetime subscription and each paid home item it reports as purchased. The matching
 * premium and per-subcategory preference flags are cleared and refresh events are broadcast. Pack
 * ownership is found by walking MyApplication's homeCategories and deriving each paid item's
 * product key from its name. The counter is then reset, so the next sequence starts over.
 */
package app.preset.listeners;

import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.preset.billing.BillingHelper;
import app.preset.billing.PrefsData;
import app.preset.util.AppConstants;
import app.preset.util.AppUtils;
import app.preset.util.PreferenceStore;

import com.vallavo.R;
import com.vallavo.base.MyApplication;
import com.vallavo.datamodel.InnerData;
import com.vallavo.main.SettingsActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PurchaseRestoreClickListener implements View.OnClickListener {
    public final SettingsActivity settingsActivity;

    @Override
    public final void onClick(View view) {
        SettingsActivity settingsActivity = this.settingsActivity;
        int i = SettingsActivity.DEFAULT_CODE;
        Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
        // On the tenth tap, owned purchases are consumed so they can be bought again
        if (settingsActivity.skuIndex == 10) {
            // skuIndex is read before this tap's increment at the end of the method. Starting from
            // 0, ten taps raise it to 10 and the eleventh enters this branch. When offline, this
            // listener does not reset it, so it moves on to 11 and further taps do not reach this
            // branch again.
            boolean isInternetAvailable = AppUtils.INSTANCE.isNetworkConnected(settingsActivity);
            if (isInternetAvailable) {
                // Set by consuming either the lifetime purchase or any pack. It decides whether
                // the broadcasts and the snackbar below happen.
                boolean consumedPurchase = false;
                if (settingsActivity.billingProcessor != null) {
                    BillingHelper billingHelper = settingsActivity.billingProcessor;
                    Intrinsics.checkNotNull(billingHelper);
                    billingHelper.queryPurchases();
                    BillingHelper billingHelper2 = settingsActivity.billingProcessor;
                    Intrinsics.checkNotNull(billingHelper2);
                    final String SUB_LIFETIME = "sub_lifetime";
                    PrefsData prefsData = billingHelper2.prefsData;
                    // load() re-reads the stored purchase map after queryPurchases() and before
                    // the sub_lifetime key is checked.
                    prefsData.load();
                    if (prefsData.purchases.containsKey(SUB_LIFETIME)) {
                        BillingHelper billingHelper3 = settingsActivity.billingProcessor;
                        Intrinsics.checkNotNull(billingHelper3);
                        billingHelper3.consumePurchase(SUB_LIFETIME);
                        settingsActivity.getPreferenceStore().putBoolean("IS_PREMIUM_PURCHASED", false);
                        consumedPurchase = true;
                    }
                    // With no home categories, no pack is checked and IS_PACK_PURCHASED is never
                    // sent. A consumed lifetime purchase still triggers the refresh broadcast and
                    // snackbar below.
                    if (MyApplication.getInstance().homeCategories != null && MyApplication.getInstance().homeCategories.size() >= 0 && !(MyApplication.getInstance().homeCategories == null || MyApplication.getInstance().homeCategories.isEmpty())) {
                        int outer = MyApplication.getInstance().homeCategories.size();
                        for (int i2 = 0; i2 < outer; i2++) {
                            if (MyApplication.getInstance().homeCategories.get(i2).getData() != null && MyApplication.getInstance().homeCategories.get(i2).getData().size() >= 0 && !(MyApplication.getInstance().homeCategories.get(i2).getData() == null || MyApplication.getInstance().homeCategories.get(i2).getData().isEmpty())) {
                                List<InnerData> list = MyApplication.getInstance().homeCategories.get(i2).getData();
                                int inner = list.size();
                                for (int j = 0; j < inner; j++) {
                                    // Only items with paid == 1 are checked for a pack purchase.
                                    // Free items are skipped.
                                    if (list.get(j).getPaid() == 1) {
                                        // Spaces are replaced with underscores and the result is
                                        // lowercased. For example, an item named "Warm Tones"
                                        // gives the key pack_warm_tones.
                                        String key = Intrinsics.stringPlus("pack_", list.get(j).getName().replace(" ", "_").toLowerCase());
                                        BillingHelper billingHelper4 = settingsActivity.billingProcessor;
                                        Intrinsics.checkNotNull(billingHelper4);
                                        if (billingHelper4.isPurchased(key)) {
                                            BillingHelper billingHelper5 = settingsActivity.billingProcessor;
                                            Intrinsics.checkNotNull(billingHelper5);
                                            billingHelper5.consumePurchase(key);
                                            // The item's per-subcategory flag is keyed by
                                            // AppConstants.subcategoryPrefix plus its id, and is
                                            // set back to false together with the consumption.
                                            String subcategoryKey = Intrinsics.stringPlus(AppConstants.subcategoryPrefix, list.get(j).getId());
                                            PreferenceStore preferenceStore = settingsActivity.getPreferenceStore();
                                            Intrinsics.checkNotNull(subcategoryKey);
                                            preferenceStore.putBoolean(subcategoryKey, false);
                                            consumedPurchase = true;
                                        }
                                    }
                                }
                            }
                        }
                        if (consumedPurchase) {
                            Intent intent = new Intent();
                            intent.setAction("IS_PACK_PURCHASED");
                            settingsActivity.sendBroadcast(intent);
                        }
                    }
                }
                // The reset runs on every online tap that finds 10, with or without a billing
                // helper or any consumption. The increment at the end then leaves the count at 1.
                settingsActivity.skuIndex = 0;
                if (consumedPurchase) {
                    Intent refreshIntent = new Intent();
                    refreshIntent.setAction("REFRESH_FRAGMENT");
                    settingsActivity.sendBroadcast(refreshIntent);
                    // REFRESH_FRAGMENT and the snackbar follow only when something was consumed. A
                    // reset with nothing owned produces no visible feedback.
                    AppUtils.INSTANCE.showSnackbar((ConstraintLayout) settingsActivity.findViewById(R.id.root_setting), settingsActivity.getString(R.string.purchase_consumed));
                }
            }
        }
        settingsActivity.skuIndex++;
    }

    public PurchaseRestoreClickListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }
}
