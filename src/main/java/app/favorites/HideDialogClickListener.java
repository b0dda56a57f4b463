/*
 * Hides the fragment's bottomSheetDialog on a click, but only when AppUtils.isClickAllowed accepts
 * the click and the dialog exists and is showing.
 */
package app.favorites;

import android.app.Dialog;
import android.view.View;

import app.preset.util.AppUtils;

public final class HideDialogClickListener implements View.OnClickListener {
    public final FavoriteTabFragment fragment;

    public HideDialogClickListener(FavoriteTabFragment pFragment) {
        this.fragment = pFragment;
    }

    @Override
    public final void onClick(View view) {
        FavoriteTabFragment favoriteTabFragment = this.fragment;
        int i = FavoriteTabFragment.DEFAULT_INDEX;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(favoriteTabFragment, "this$0");
        // Clicks rejected by isClickAllowed are dropped with no effect.
        if (AppUtils.INSTANCE.isClickAllowed()) {
            if (favoriteTabFragment.bottomSheetDialog != null) {
                Dialog dialog = favoriteTabFragment.bottomSheetDialog;
                kotlin.jvm.internal.Intrinsics.checkNotNull(dialog);
                if (dialog.isShowing()) {
                    Dialog dialog2 = favoriteTabFragment.bottomSheetDialog;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(dialog2);
                    // hide keeps the Dialog object, so bottomSheetDialog stays non-null and can be
                    // shown again, unlike dismiss.
                    dialog2.hide();
                }
            }
        }
    }
}
