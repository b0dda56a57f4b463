package app.favorites;

import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.vallavo.R;

/**
 * Shows a long snackbar prompting to open Lightroom, whose action opens it.
 */
public final class ShowLightroomSnackbarRunnable implements Runnable {
    public final FavoriteTabFragment fragment;

    public ShowLightroomSnackbarRunnable(FavoriteTabFragment pFragment) {
        this.fragment = pFragment;
    }

    @Override
    public final void run() {
        FavoriteTabFragment favoriteTabFragment = this.fragment;
        int i = FavoriteTabFragment.DEFAULT_INDEX;
        h.f.b.g_2.e(favoriteTabFragment, "this$0");
        Context context = favoriteTabFragment.getHostActivity();
        View view = null;
        View view2 = favoriteTabFragment.getView();

        if (view2 != null) {
            // Without a fragment view, view stays null when passed to the checks below.
            view = view2.findViewById(R.id.root_favTab);
        }

        h.f.b.g_2.d(view, "root_favTab");
        h.f.b.g_2.e(context, "context");
        h.f.b.g_2.e(view, "view");
        try {
            // Duration 0 is Snackbar.LENGTH_LONG.
            Snackbar snackbar = Snackbar.make(view, context.getString(R.string.open_lightroom), 0);
            h.f.b.g_2.d(snackbar,
                    "make(\n                view,\n                context.getString(R.string.open_lightroom),\n                Snackbar.LENGTH_LONG\n            )");
            snackbar.setAnimationMode(0);
            snackbar.setAction(context.getString(2131886218), new SnackbarActionListener(favoriteTabFragment, view));
            // The snackbar is stored on the fragment before it is shown.
            favoriteTabFragment.setSnackbar(snackbar);
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
