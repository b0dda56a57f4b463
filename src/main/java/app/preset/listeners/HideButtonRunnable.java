/*
 * Hides a button of PresetDetailActivity at once with visibility 8 (View.GONE), without animation,
 * while canAutoHide and isButtonShown are both true.
 */
package app.preset.listeners;

import androidx.appcompat.widget.AppCompatButton;

import com.vallavo.main.PresetDetailActivity;

public final class HideButtonRunnable implements Runnable {
    public final PresetDetailActivity activity;

    public HideButtonRunnable(PresetDetailActivity presetDetailActivity) {
        this.activity = presetDetailActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PresetDetailActivity activity = this.activity;
        // The flags are checked when it runs, not when it is created.
        if (activity.canAutoHide && activity.isButtonShown) {
            ((AppCompatButton) activity.findViewById(2131361921)).setVisibility(8);
        }
    }
}
