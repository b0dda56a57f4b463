/*
 * Shared dialog button handler that dismisses the dialog whichever button index is passed. It
 * holds no state, which lets the single INSTANCE serve every dialog it is attached to.
 */
package app.preset.listeners;

import android.content.DialogInterface;

import com.vallavo.main.PresetDetailActivity;

public final class PresetDetailDialogDismissListener implements DialogInterface.OnClickListener {
    public static final PresetDetailDialogDismissListener INSTANCE = new PresetDetailDialogDismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = PresetDetailActivity.DEFAULT_POSITION;
        dialogInterface.dismiss();
    }
}
