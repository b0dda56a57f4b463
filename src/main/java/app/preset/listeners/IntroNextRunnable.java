package app.preset.listeners;

import com.vallavo.main.IntroActivity;

/**
 * Posted by IntroStartClickListener when the tap is allowed. It advances the intro through advancePage.
 */
public final class IntroNextRunnable implements Runnable {
    public final IntroActivity activity;

    public IntroNextRunnable(IntroActivity introActivity) {
        this.activity = introActivity;
    }

    public final void run() {
        IntroActivity introActivity = this.activity;
        int i2 = IntroActivity.START_INDEX;
        introActivity.advancePage();
    }
}
