/*
 * Shows a long snackbar with the open_lightroom text on the fragment's root_favTab view, with an
 * action that hands off to SnackbarActionListener. The view is looked up from the fragment's
 * current view on each run, and run returns early unless it is found. The snackbar is passed to
 * the fragment through setSnackbar before being shown. Any exception while building or showing it
 * is printed and swallowed.
 */
package app.favorites;

import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.vallavo.R;

public final class ShowLightroomSnackbarRunnable implements Runnable {
    public final FavoriteTabFragment fragment;

    public ShowLightroomSnackbarRunnable(FavoriteTabFragment pFragment) {
        this.fragment = pFragment;
    }

    @Override
    public final void run() {
        FavoriteTabFragment favoriteTabFragment = this.fragment;
        int i = FavoriteTabFragment.DEFAULT_INDEX;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(favoriteTabFragment, "this$0");
        Context context = favoriteTabFragment.getHostActivity();
        View view = null;
        View view2 = favoriteTabFragment.getView();

        if (view2 != null) {
            // Without a fragment view, view stays null and nothing is shown.
            view = view2.findViewById(R.id.root_favTab);
        }
        // Also covers a fragment view that exists but has no root_favTab child.
        if (view == null) {
            return;
        }

        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "root_favTab");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        try {
            // The duration 0 is Snackbar.LENGTH_LONG, as the text in the following check records.
            Snackbar snackbar = Snackbar.make(view, context.getString(R.string.open_lightroom), 0);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(snackbar,
                    "make(\n                view,\n                context.getString(R.string.open_lightroom),\n                Snackbar.LENGTH_LONG\n            )");
            snackbar.setAnimationMode(0);
            // The action listener gets the same root view, which it later passes on when the
            // action is tapped.
            snackbar.setAction(context.getString(2131886218), new SnackbarActionListener(favoriteTabFragment, view));
            favoriteTabFragment.setSnackbar(snackbar);
            snackbar.show();
        } catch (Exception e) {
            // Failures are only printed; run still returns normally.
            e.printStackTrace();
        }
    }
}
