/*
 * Builds and shows a long-duration Snackbar on the single-item root layout with the open_lightroom
 * text and an "open" action handled by DetailClickListener. The activity's applySnackbarStyle
 * styles it before show().
 */
package app.preset.listeners;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.vallavo.R;
import com.vallavo.main.PresetSignleIItemDetailActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Displays a Snackbar asking the user to open Lightroom
 * on the single preset item detail screen.
 */
public final class SingleItemLightroomSnackbar implements Runnable {
    public final PresetSignleIItemDetailActivity activity;

    public SingleItemLightroomSnackbar(PresetSignleIItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        PresetSignleIItemDetailActivity activity = this.activity;
        PresetSignleIItemDetailActivity current = PresetSignleIItemDetailActivity.instance;
        Intrinsics.checkNotNullParameter(activity, "this$0");

        Context context  = activity.getActivity();
        ConstraintLayout view = activity.findViewById(R.id.root_presetdetail_singleitem);
        // The root layout is null-checked outside the try, so a missing
        // root_presetdetail_singleitem throws NullPointerException to whoever runs this instead of
        // being caught.
        Intrinsics.checkNotNullExpressionValue(view, "root_presetdetail_singleitem");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(view, "view");

        try {
            Snackbar snackbar = Snackbar.make(view, context.getString(R.string.open_lightroom), Snackbar.LENGTH_LONG);
            Intrinsics.checkNotNullExpressionValue(snackbar, "make(\n" +
                    "                view,\n" +
                    "                context.getString(R.string.open_lightroom),\n" +
                    "                Snackbar.LENGTH_LONG\n" +
                    "            )");

            // ANIMATION_MODE_SLIDE makes the bar slide in from the bottom edge rather than fade
            // in.
            snackbar.setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_SLIDE);

            snackbar.setAction(context.getString(R.string.open), new DetailClickListener(activity, view));
            activity.applySnackbarStyle(snackbar);
            snackbar.show();

        } catch (Exception e) {
            // Failures in make, styling or show are printed and swallowed. No Snackbar appears and
            // the runnable returns normally.
            e.printStackTrace();
        }
    }
}
