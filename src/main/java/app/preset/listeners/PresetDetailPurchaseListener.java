/*
 * Starts the purchase of PresetDetailActivity's skuId through billingHelper, when the click is
 * allowed and a network is available. Without a network it shows the network error instead.
 * Nothing happens while billingHelper is null or billing is not ready, and any exception from the
 * launch is only logged.
 */
package app.preset.listeners;

import android.os.Bundle;
import android.view.View;

import com.vallavo.main.PresetDetailActivity;

import app.preset.util.AppUtils;

public final class PresetDetailPurchaseListener implements View.OnClickListener {
    public final PresetDetailActivity activity;

    public PresetDetailPurchaseListener(PresetDetailActivity presetDetailActivity) {
        this.activity = presetDetailActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PresetDetailActivity activity = this.activity;
        if (AppUtils.isClickAllowed()) {
            if (AppUtils.isNetworkAvailable(activity)) {
                // skuId is read at click time, so the purchase uses whatever id the activity holds
                // at that moment.
                String skuId = activity.skuId;
                try {
                    // Only start the purchase once billing is connected
                    if (activity.billingHelper != null && activity.isBillingReady) {
                        // An empty Bundle is passed with a null argument to launchPurchase.
                        Bundle bundle = new Bundle();
                        activity.billingHelper.launchPurchase(activity, skuId, null, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                activity.showNetworkError(false);
            }
        }
    }
}
