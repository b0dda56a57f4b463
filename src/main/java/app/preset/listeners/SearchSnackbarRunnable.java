/*
 * Shows an offline notice on the search screen: a snackbar with a try-again action. The snackbar
 * is created once, kept in searchActivity.snackbar, and shown only if it is not already on screen
 * or queued. Showing it also hides the search progress bar. Nothing happens if the
 * root_presetSearch layout cannot be found in the current content view.
 */
package app.preset.listeners;

import android.view.View;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.snackbar.Snackbar;
import com.vallavo.R;
import com.vallavo.main.SearchActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SearchSnackbarRunnable implements Runnable {
    public final SearchActivity searchActivity;

    @Override
    public final void run() {
        SearchActivity searchActivity = this.searchActivity;
        SearchActivity searchActivity2 = SearchActivity.instance;
        Intrinsics.checkNotNullParameter(searchActivity, "this$0");
        if (((ConstraintLayout) searchActivity.findViewById(R.id.root_presetSearch)) != null) {
            // The snackbar is built only on the first run. Later runs reuse the same instance with
            // its action and styling.
            if (searchActivity.snackbar == null) {
                ConstraintLayout constraintLayout = (ConstraintLayout) searchActivity.findViewById(R.id.root_presetSearch);
                Intrinsics.checkNotNullExpressionValue(constraintLayout, "root_presetSearch");
                Intrinsics.checkNotNullParameter(searchActivity, "context");
                Intrinsics.checkNotNullParameter(constraintLayout, "view");
                try {
                    // -2 is Snackbar.LENGTH_INDEFINITE, so the snackbar stays until it is
                    // dismissed or its action is tapped. Animation mode 0 is the slide animation.
                    Snackbar make = Snackbar.make(constraintLayout, searchActivity.getString(R.string.offline_presets), -2);
                    searchActivity.snackbar = make;
                    Intrinsics.checkNotNull(make);
                    make.setAnimationMode(0);
                    Snackbar snackbar2 = searchActivity.snackbar;
                    Intrinsics.checkNotNull(snackbar2);
                    snackbar2.setAction(searchActivity.getString(R.string.txt_try_again), new ProgressVisibilityClickListener(searchActivity, searchActivity));
                    Snackbar snackbar3 = searchActivity.snackbar;
                    Intrinsics.checkNotNull(snackbar3);
                    searchActivity.styleSnackbar(snackbar3);
                } catch (Exception e) {
                    // Failures while building the snackbar are printed, not rethrown.
                    e.printStackTrace();
                }
            }
            Snackbar snackbar4 = searchActivity.snackbar;
            Intrinsics.checkNotNull(snackbar4);
            // The isShownOrQueued check keeps repeated runs from queuing the same snackbar again.
            // The progress bar is hidden only when a new show starts.
            if (!snackbar4.isShownOrQueued()) {
                Snackbar snackbar5 = searchActivity.snackbar;
                Intrinsics.checkNotNull(snackbar5);
                snackbar5.show();
                ProgressBar progressBar = (ProgressBar) searchActivity.findViewById(R.id.progressBarSearchResults);
                Intrinsics.checkNotNull(progressBar);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    public SearchSnackbarRunnable(SearchActivity searchActivity) {
        this.searchActivity = searchActivity;
    }
}
