/*
 * Sets MainActivity's doubleBackToExitPressedOnce flag to false when run. It keeps no other state,
 * so it can be posted any number of times.
 */
package app.preset.listeners;

import com.vallavo.main.MainActivity;

public final class MainResetFlagRunnable implements Runnable {
    public final MainActivity activity;

    public MainResetFlagRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.doubleBackToExitPressedOnce = false;
    }
}
