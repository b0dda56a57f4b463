package app.favorites;

import android.app.Dialog;
import android.view.View;

import app.preset.util.AppUtils;

/**
 * Hides the bottom sheet when it is showing.
 */
public final class HideDialogClickListener implements View.OnClickListener {
    public final FavoriteTabFragment fragment;

    public HideDialogClickListener(FavoriteTabFragment pFragment) {
        this.fragment = pFragment;
    }

    @Override
    public final void onClick(View view) {
        FavoriteTabFragment favoriteTabFragment = this.fragment;
        int i = FavoriteTabFragment.DEFAULT_INDEX;
        h.f.b.g_2.e(favoriteTabFragment, "this$0");
        // Clicks rejected by isClickAllowed are ignored.
        if (AppUtils.INSTANCE.isClickAllowed()) {
            if (favoriteTabFragment.bottomSheetDialog != null) {
                Dialog dialog = favoriteTabFragment.bottomSheetDialog;
                h.f.b.g_2.c(dialog);
                if (dialog.isShowing()) {
                    Dialog dialog2 = favoriteTabFragment.bottomSheetDialog;
                    h.f.b.g_2.c(dialog2);
                    // hide() keeps the dialog instance, so bottomSheetDialog can be shown again
                    // without rebuilding it.
                    dialog2.hide();
                }
            }
        }
    }
}
