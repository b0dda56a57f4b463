/*
 * Shared, stateless click listener that dismisses the dialog it belongs to, whichever button was
 * pressed.
 */
package app.favorites;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public static final DismissDialogListener instance = new DismissDialogListener();
    @Override public final void onClick(DialogInterface dialog, int which) {
        int i = FavoriteTabFragment.DEFAULT_INDEX;
        dialog.dismiss();
    }
}
