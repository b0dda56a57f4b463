/*
 * Shows the press_again_to_exit message as a snackbar on MainActivity's layout when run. It holds
 * only the activity reference and reads the message from resources each time it runs.
 */
package app.preset.listeners;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallavo.main.MainActivity;

import app.preset.util.AppUtils;

public final class MainExitToastRunnable implements Runnable {
    public final MainActivity activity;

    public MainExitToastRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity activity = this.activity;
        ConstraintLayout layout = activity.findViewById(2131362180);
        // press_again_to_exit
        String string = activity.getString(2131886324);
        AppUtils.showSnackbar(layout, string);
    }
}
