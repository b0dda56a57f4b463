/*
 * Removes R.id.btn_buy from the preset detail layout by setting its visibility to 8, which is
 * View.GONE, so the button also gives up its space. It rechecks showBuyButton and showUnlockButton
 * at run time, so flag changes made after it was posted still decide the outcome.
 */
package app.preset.listeners;

import androidx.appcompat.widget.AppCompatButton;

import com.vallavo.R;
import com.vallavo.main.PresetDetailActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PresetDetailHideButtonRunnable implements Runnable {
    public final PresetDetailActivity presetDetailActivity;

    @Override
    public final void run() {
        PresetDetailActivity presetDetailActivity = this.presetDetailActivity;
        int i = PresetDetailActivity.DEFAULT_POSITION;
        Intrinsics.checkNotNullParameter(presetDetailActivity, "this$0");
        if (presetDetailActivity.showBuyButton && presetDetailActivity.showUnlockButton) {
            ((AppCompatButton) presetDetailActivity.findViewById(R.id.btn_buy)).setVisibility(8);
        }
    }

    public PresetDetailHideButtonRunnable(PresetDetailActivity presetDetailActivity) {
        this.presetDetailActivity = presetDetailActivity;
    }
}
