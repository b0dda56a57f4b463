/*
 * Shows the patch_install_message Snackbar with a refresh action on the preset detail screen. It
 * creates the Snackbar once and caches it in activity.snackbar, so every later run reuses the same
 * instance. Each run calls show() only when the bar is not already visible, and then stops the
 * swipe-refresh spinner. Nothing happens when the root layout is absent.
 */
package app.preset.listeners;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.vallavo.R;
import com.vallavo.main.PresetDetailActivity;
import kotlin.jvm.internal.Intrinsics;

public final class PresetDetailSnackbarRefresh implements Runnable {
    public final PresetDetailActivity activity;

    public PresetDetailSnackbarRefresh(PresetDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final PresetDetailActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");

        // Only when the root view is present
        ConstraintLayout viewid = activity.findViewById(R.id.root_presetdetail);
        if (viewid != null) {
            // Creation happens only while activity.snackbar is null. Later runs go straight to the
            // visibility check and keep the original text, action and style.
            if (activity.snackbar == null) {
                ConstraintLayout viewid2 = activity.findViewById(R.id.root_presetdetail);
                Intrinsics.checkNotNullExpressionValue(viewid2, "root_presetdetail");

                try {
                    // Duration -2 is Snackbar.LENGTH_INDEFINITE and animation mode 0 is
                    // ANIMATION_MODE_SLIDE, so the bar slides in and does not hide on a timer.
                    Snackbar snackbar = Snackbar.make(viewid2, activity.getString(R.string.patch_install_message), -2);
                    activity.snackbar = snackbar;
                    Intrinsics.checkNotNull(snackbar);
                    snackbar.setAnimationMode(0);

                    Snackbar snackbar2 = activity.snackbar;
                    Intrinsics.checkNotNull(snackbar2);
                    snackbar2.setAction(activity.getString(R.string.refresh), new PresetDetailRefreshClickListener(activity, activity));

                    Snackbar snackbar3 = activity.snackbar;
                    Intrinsics.checkNotNull(snackbar3);
                    activity.styleSnackbar(snackbar3);

                } catch (Exception e) {
                    // If make() fails before activity.snackbar is assigned, the field stays null
                    // and the check below throws NullPointerException outside this try.
                    e.printStackTrace();
                }
            }

            Snackbar snackbar4 = activity.snackbar;
            Intrinsics.checkNotNull(snackbar4);
            if (!snackbar4.isShown()) {
                Snackbar snackbar5 = activity.snackbar;
                Intrinsics.checkNotNull(snackbar5);
                snackbar5.show();

                // setRefreshing(false) runs only on the same branch as show(), so the spinner is
                // left as it is when the snackbar is already shown.
                SwipeRefreshLayout swipeRefreshLayout = activity.swipeRefresh;
                if (swipeRefreshLayout != null) {
                    Intrinsics.checkNotNull(swipeRefreshLayout);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }
    }
}
