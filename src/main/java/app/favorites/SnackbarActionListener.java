/*
 * Snackbar action handler that calls AppUtils.openLightroom with the fragment's host activity and
 * the view captured at construction.
 */
package app.favorites;

import android.view.View;

import app.preset.util.AppUtils;

public final class SnackbarActionListener implements View.OnClickListener {
    /**
     * Captured anchor view; onClick passes this one on and ignores its own clicked-view parameter.
     */
    public final View view;
    public final FavoriteTabFragment fragment;

    public SnackbarActionListener(FavoriteTabFragment pFragment, View pView) {
        this.fragment = pFragment;
        this.view = pView;
    }

    @Override
    public final void onClick(View view) {
        FavoriteTabFragment favoriteTabFragment = this.fragment;
        View view1 = this.view;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(favoriteTabFragment, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view1, "$view");
        AppUtils.INSTANCE.openLightroom(favoriteTabFragment.getHostActivity(), view1);
    }
}
