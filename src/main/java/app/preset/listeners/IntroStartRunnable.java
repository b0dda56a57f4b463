/*
 * Runnable posted by IntroStartClickListener when isClickAllowed() fails; after the 100 ms delay
 * it advances the intro exactly as IntroNextRunnable does.
 */
package app.preset.listeners;

import com.vallavo.main.IntroActivity;

public final class IntroStartRunnable implements Runnable {
    public final IntroActivity activity;

    public IntroStartRunnable(IntroActivity introActivity) {
        this.activity = introActivity;
    }

    public final void run() {
        IntroActivity introActivity = this.activity;
        int i2 = IntroActivity.START_INDEX;
        introActivity.advancePage();
    }
}
