/*
 * Runnable that shows the single-preset screen's persistent snackbar, building it once and then
 * reusing it from activity.snackbar. Nothing happens unless root_presetdetail_singleitem is in the
 * current layout.
 */
package app.preset.listeners;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.snackbar.Snackbar;
import com.vallavo.R;
import com.vallavo.main.PresetSignleIItemDetailActivity;

public final class PresetSnackbarRunnable implements Runnable {
    public final PresetSignleIItemDetailActivity activity;

    public PresetSnackbarRunnable(PresetSignleIItemDetailActivity presetSignleIItemDetailActivity) {
        this.activity = presetSignleIItemDetailActivity;
    }

    public final void run() {
        PresetSignleIItemDetailActivity activity2 = this.activity;
        PresetSignleIItemDetailActivity presetSignleIItemDetailActivity = PresetSignleIItemDetailActivity.instance;
        if (((ConstraintLayout) activity2.findViewById(R.id.root_presetdetail_singleitem)) != null) {
            // Only the first run creates the snackbar, gives it a SingleItemLoginClick action and
            // applies styleSnackbarText; later runs just show the stored one.
            if (activity2.snackbar == null) {
                ConstraintLayout constraintLayout = (ConstraintLayout) activity2.findViewById(R.id.root_presetdetail_singleitem);
                try {
                    // -2 is Snackbar.LENGTH_INDEFINITE, so the bar stays until it is dismissed or
                    // its action is tapped; animation mode 0 is the slide animation.
                    Snackbar snackbar = Snackbar.make(constraintLayout, activity2.getString(2131886301), -2);
                    activity2.snackbar = snackbar;
                    snackbar.setAnimationMode(0);
                    Snackbar snackbar2 = activity2.snackbar;
                    snackbar2.setAction(activity2.getString(2131886211), new SingleItemLoginClick(activity2, activity2));
                    Snackbar snackbar3 = activity2.snackbar;
                    activity2.styleSnackbarText(snackbar3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Snackbar snackbar4 = activity2.snackbar;
            // The isShown check keeps repeated posts from calling show() on a bar that is already
            // on screen.
            if (!snackbar4.isShown()) {
                Snackbar snackbar5 = activity2.snackbar;
                snackbar5.show();
            }
        }
    }
}
