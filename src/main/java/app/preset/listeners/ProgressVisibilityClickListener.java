/*
 * Retries a search on click: it checks connectivity with the stored Context, then toggles the
 * activity's progress bar and, when online, starts a new SearchResultLoadTask.
 */
package app.preset.listeners;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.vallavo.main.SearchActivity;
import app.preset.util.AppUtils;

public final class ProgressVisibilityClickListener implements View.OnClickListener {
    public final Context context;

    public final SearchActivity activity;

    /**
     * The Context is used only for the connectivity check; the views and the task come from the
     * activity.
     */
    public ProgressVisibilityClickListener(Context context, SearchActivity searchActivity) {
        this.context = context;
        this.activity = searchActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Context context = this.context;
        SearchActivity activity = this.activity;
        // Offline hides the progress bar and loads nothing; online shows it and runs the search
        // again.
        if (!AppUtils.isNetworkConnected(context)) {
            ProgressBar bar = (ProgressBar) activity.findViewById(2131362352);
            bar.setVisibility(View.GONE);
        } else {
            ProgressBar bar = (ProgressBar) activity.findViewById(2131362352);
            bar.setVisibility(View.VISIBLE);
            // A new task object is built on every online tap, so repeated taps each start their
            // own load.
            activity.new SearchResultLoadTask().execute();
        }
    }
}
