/*
 * Stateless dialog button handler, shared through INSTANCE, that only dismisses the dialog it was
 * clicked in, whichever button was pressed.
 */
package app.favorites;

import android.content.DialogInterface;

public final class DismissDialogListener2 implements DialogInterface.OnClickListener {
    public static final DismissDialogListener2 INSTANCE = new DismissDialogListener2();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int initialIndex = SavedPresetsFragment.INITIAL_INDEX;
        dialogInterface.dismiss();
    }
}
