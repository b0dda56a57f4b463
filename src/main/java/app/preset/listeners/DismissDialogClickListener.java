/*
 * Dialog button listener, shared through the single static INSTANCE because it holds no state,
 * that dismisses whatever dialog it is attached to, whichever button was pressed.
 */
package app.preset.listeners;

import android.content.DialogInterface;

import com.vallavo.main.PresetSignleIItemDetailActivity;

public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    public static final DismissDialogClickListener INSTANCE = new DismissDialogClickListener();

    public final void onClick(DialogInterface dialogInterface, int i2) {
        PresetSignleIItemDetailActivity presetSignleIItemDetailActivity = PresetSignleIItemDetailActivity.instance;
        dialogInterface.dismiss();
    }
}
