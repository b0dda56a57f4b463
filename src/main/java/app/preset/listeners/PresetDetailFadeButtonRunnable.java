/*
 * Fades R.id.btn_one_click_buy on the preset detail screen to full transparency over 200 ms when
 * showBuyButton and showUnlockButton are both set. When the fade ends, it runs a
 * HideButtonRunnable built on the same activity. If either flag is false, the button is left
 * untouched.
 */
package app.preset.listeners;

import androidx.appcompat.widget.AppCompatButton;

import com.vallavo.R;
import com.vallavo.main.PresetDetailActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PresetDetailFadeButtonRunnable implements Runnable {
    public final PresetDetailActivity presetDetailActivity;

    @Override
    public final void run() {
        PresetDetailActivity presetDetailActivity = this.presetDetailActivity;
        int i = PresetDetailActivity.DEFAULT_POSITION;
        Intrinsics.checkNotNullParameter(presetDetailActivity, "this$0");
        if (presetDetailActivity.showBuyButton && presetDetailActivity.showUnlockButton) {
            ((AppCompatButton) presetDetailActivity.findViewById(R.id.btn_one_click_buy)).animate().alpha(0.0f).setDuration(200).withEndAction(new HideButtonRunnable(presetDetailActivity));
        }
    }

    public PresetDetailFadeButtonRunnable(PresetDetailActivity presetDetailActivity) {
        this.presetDetailActivity = presetDetailActivity;
    }
}
