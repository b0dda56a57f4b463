/*
 * Click handler that hides the owner's presetDialog when it exists and is showing. The click is
 * ignored when AppUtils.isClickAllowed returns false. Using hide rather than dismiss leaves the
 * dialog object in presetDialog, so it can be shown again later.
 */
package app.favorites;

import android.app.Dialog;
import android.view.View;

import app.preset.util.AppUtils;
import kotlin.jvm.internal.Intrinsics;

public final class HideDialogListener implements View.OnClickListener {
    public final SavedPresetsFragment owner;

    public HideDialogListener(SavedPresetsFragment savedPresetsFragment) {
        this.owner = savedPresetsFragment;
    }

    @Override
    public final void onClick(View view) {
        SavedPresetsFragment savedPresetsFragment = this.owner;
        int initialIndex = SavedPresetsFragment.INITIAL_INDEX;
        Intrinsics.checkNotNullParameter(savedPresetsFragment, "this$0");
        AppUtils appUtils = AppUtils.INSTANCE;
        if (AppUtils.isClickAllowed()) {
            Dialog dialog = savedPresetsFragment.presetDialog;
            // A null presetDialog means no dialog was created, so the click does nothing.
            if (dialog != null) {
                Intrinsics.checkNotNull(dialog);
                if (dialog.isShowing()) {
                    Dialog dialog2 = savedPresetsFragment.presetDialog;
                    Intrinsics.checkNotNull(dialog2);
                    dialog2.hide();
                }
            }
        }
    }
}
