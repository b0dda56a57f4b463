/*
 * Fades a button of PresetDetailActivity to transparent over 200 ms, then runs
 * HideFadedButtonRunnable, but only while canAutoHide and isButtonShown are both true.
 */
package app.preset.listeners;

import androidx.appcompat.widget.AppCompatButton;

import com.vallavo.main.PresetDetailActivity;

public final class FadeOutButtonRunnable implements Runnable {
    public final PresetDetailActivity activity;

    public FadeOutButtonRunnable(PresetDetailActivity presetDetailActivity) {
        this.activity = presetDetailActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PresetDetailActivity activity = this.activity;
        // Both flags are read when the runnable runs, so clearing either after construction
        // cancels the fade.
        if (activity.canAutoHide && activity.isButtonShown) {
            ((AppCompatButton) activity.findViewById(2131361918)).animate().alpha(0.0F).setDuration(200L)
                    .withEndAction(new HideFadedButtonRunnable(activity));
        }
    }
}
