/*
 * Shows MainActivity's connection snackbar on the layoutMainContent view and does nothing if that
 * view is absent. The snackbar is created on first use and stored in activity.snackbar, so later
 * runs reuse that instance. It stays until dismissed, slides in, and has an action wired to
 * MainPermissionClickListener, which rechecks the network.
 */
package app.preset.listeners;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.snackbar.Snackbar;
import com.vallavo.main.MainActivity;


public final class MainSnackbarTask implements Runnable {
    public final MainActivity activity;

    public MainSnackbarTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity activity = this.activity;
        // layoutMainContent
        if (activity.findViewById(2131362180) != null) {
            // Build the snackbar once and reuse it afterwards
            if (activity.snackbar == null) {
                ConstraintLayout layout = activity.findViewById(2131362180);
                try {
                    // LENGTH_INDEFINITE keeps the snackbar on screen until it is dismissed or its
                    // action is pressed.
                    Snackbar snackbar = Snackbar.make(layout, activity.getString(2131886301), Snackbar.LENGTH_INDEFINITE);
                    activity.snackbar = snackbar;
                    snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE);
                    // The activity is passed as both the Context and the MainActivity that the
                    // listener needs.
                    activity.snackbar.setAction(activity.getString(2131886211), new MainPermissionClickListener(activity, activity));
                    activity.setSnackbarStyle(activity.snackbar);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The snackbar is read back from the field, so one built on an earlier run is shown as
            // well.
            Snackbar snackbar = activity.snackbar;
            // Skipped while the snackbar is already visible.
            if (!snackbar.isShown()) {
                activity.snackbar.show();
            }
        }
    }
}
