/*
 * Shows a long, slide-in snackbar with the open_lightroom message on the root_presetSearch layout.
 * The snackbar is styled by the activity and carries an action handled by SearchOnClick. Any
 * exception while building or showing it is only logged.
 */
package app.preset.listeners;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.snackbar.Snackbar;
import com.vallavo.main.SearchActivity;

public final class SearchLightroomSnackbarRunnable implements Runnable {
    public final SearchActivity activity;

    public SearchLightroomSnackbarRunnable(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SearchActivity activity = this.activity;
        // Strings are read through this context, while the view lookup uses the activity itself.
        Context context = activity.getActivity();
        // root_presetSearch
        ConstraintLayout layout = activity.findViewById(2131362369);
        try {
            // open_lightroom
            Snackbar snackbar = Snackbar.make(layout, context.getString(2131886312), Snackbar.LENGTH_LONG);
            snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE);
            // SearchOnClick receives the activity and the same root layout.
            snackbar.setAction(context.getString(2131886218), new SearchOnClick(activity, layout));
            activity.styleSnackbar(snackbar);
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
