/*
 * Builds and shows a long-duration Snackbar on the preset detail root layout with the
 * open_lightroom text and an "open" action handled by PresetDetailShareClickListener. The
 * activity's styleSnackbarCopy styles it before it is shown. As a Runnable, it does nothing until
 * whoever holds it runs it.
 */
package app.preset.listeners;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.vallavo.R;
import com.vallavo.main.PresetDetailActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Displays a Snackbar prompting the user to open Lightroom.
 * Styles it via styleSnackbarCopy() before showing.
 */
public final class PresetDetailLightroomSnackbar implements Runnable {
    public final PresetDetailActivity activity;

    public PresetDetailLightroomSnackbar(PresetDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        PresetDetailActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");

        Context context = activity.getActivity();
        // The root layout is looked up and null-checked before the try block, so a missing
        // root_presetdetail throws NullPointerException to the caller instead of being caught
        // below.
        ConstraintLayout view = activity.findViewById(R.id.root_presetdetail);
        Intrinsics.checkNotNullExpressionValue(view, "root_presetdetail");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(view, "view");

        try {
            // Create Snackbar
            Snackbar snackbar = Snackbar.make(view, context.getString(R.string.open_lightroom), Snackbar.LENGTH_LONG);
            Intrinsics.checkNotNullExpressionValue(snackbar, "make(\n" +
                    "                view,\n" +
                    "                context.getString(R.string.open_lightroom),\n" +
                    "                Snackbar.LENGTH_LONG\n" +
                    "            )");

            // ANIMATION_MODE_SLIDE makes the bar slide in from the bottom edge rather than fade
            // in.
            snackbar.setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_SLIDE);

            // Add "open" action
            snackbar.setAction(context.getString(R.string.open),
                    new PresetDetailShareClickListener(activity, view));

            // Apply text style and show
            activity.styleSnackbarCopy(snackbar);
            snackbar.show();

        } catch (Exception e) {
            // Any exception from creating, styling or showing the Snackbar is only printed. The
            // user then sees no prompt and the runnable returns normally.
            e.printStackTrace();
        }
    }
}
