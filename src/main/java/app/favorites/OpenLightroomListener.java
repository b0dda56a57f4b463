/*
 * Click handler, used as the snackbar action in ShowLightroomSnackbarTask, that passes the owner's
 * activity and the view captured at construction to AppUtils.openLightroom. The clicked view
 * itself is ignored, and the stored view is the one handed on.
 */
package app.favorites;

import android.app.Activity;
import android.view.View;

import app.preset.util.AppUtils;
import kotlin.jvm.internal.Intrinsics;

public final class OpenLightroomListener implements View.OnClickListener {
    public final SavedPresetsFragment owner;
    public final View view;

    public OpenLightroomListener(SavedPresetsFragment savedPresetsFragment, View view) {
        this.owner = savedPresetsFragment;
        this.view = view;
    }

    @Override
    public final void onClick(View clickedView) {
        SavedPresetsFragment savedPresetsFragment = this.owner;
        View anchorView = this.view;
        int initialIndex = SavedPresetsFragment.INITIAL_INDEX;
        Intrinsics.checkNotNullParameter(savedPresetsFragment, "this$0");
        Intrinsics.checkNotNullParameter(anchorView, "$view");
        AppUtils appUtils = AppUtils.INSTANCE;
        // requireActivity throws IllegalStateException when the fragment is not attached, so the
        // checkNotNull that follows never fails.
        Activity activity = savedPresetsFragment.requireActivity();
        Intrinsics.checkNotNull(activity);
        AppUtils.openLightroom(activity, anchorView);
    }
}
