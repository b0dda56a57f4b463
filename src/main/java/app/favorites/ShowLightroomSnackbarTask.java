/*
 * Runnable that shows a long snackbar on the saved-tab root view, with an action that hands the
 * owner and that view to OpenLightroomListener. The owner's prepareSnackbar receives the snackbar
 * before show, so whatever it applies is in place when the snackbar appears.
 */
package app.favorites;

import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import com.vallavo.R;
import kotlin.jvm.internal.Intrinsics;

public final class ShowLightroomSnackbarTask implements Runnable {
    public final SavedPresetsFragment owner;

    public ShowLightroomSnackbarTask(SavedPresetsFragment savedPresetsFragment) {
        this.owner = savedPresetsFragment;
    }

    @Override
    public final void run() {
        SavedPresetsFragment savedPresetsFragment = this.owner;
        int initialIndex = SavedPresetsFragment.INITIAL_INDEX;
        Intrinsics.checkNotNullParameter(savedPresetsFragment, "this$0");
        Context context = savedPresetsFragment.getActivity();
        View view = savedPresetsFragment.getView();
        View rootView = view == null ? null : view.findViewById(2131362375);
        // Nothing is shown when the fragment has no activity or no view.
        if (context == null || rootView == null) {
            return;
        }
        Intrinsics.checkNotNullExpressionValue(rootView, "root_save_tab");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(rootView, "view");
        try {
            // Duration 0 is Snackbar.LENGTH_LONG.
            Snackbar snackbar = Snackbar.make(rootView, context.getString(2131886312), 0);
            Intrinsics.checkNotNullExpressionValue(snackbar, "make(\n                view,\n                context.getString(R.string.open_lightroom),\n                Snackbar.LENGTH_LONG\n            )");
            // Animation mode 0 is Snackbar.ANIMATION_MODE_SLIDE.
            snackbar.setAnimationMode(0);
            snackbar.setAction(context.getString(2131886218), new OpenLightroomListener(savedPresetsFragment, rootView));
            savedPresetsFragment.prepareSnackbar(snackbar);
            snackbar.show();
        } catch (Exception e) {
            // Failures while building or showing the snackbar are printed and otherwise ignored.
            e.printStackTrace();
        }
    }
}
