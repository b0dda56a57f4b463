/*
 * Starts a search when the keyboard's search action fires and searchQuery is non-empty. It hides
 * the keyboard and two views, shows the progress bar, loads cached results, sets page to 1, clears
 * showingTags and enables app-bar scrolling. A network request through SearchResultLoadTask
 * follows only when online. It returns true for the search action and false for any other action.
 */
package app.preset.listeners;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.vallavo.main.SearchActivity;

import app.preset.util.AppUtils;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final SearchActivity activity;

    public SearchEditorActionListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        SearchActivity activity = this.activity;
        boolean handled = true;
        // An empty query still consumes the search action but changes nothing.
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            if (activity.searchQuery.length() > 0 && !activity.searchQuery.isEmpty()
                    && activity.searchQuery.length() > 0 && !activity.searchQuery.isEmpty()) {
                AppUtils.hideKeyboard(activity);
                ((RecyclerView) activity.findViewById(2131362391)).setVisibility(View.GONE);
                ((ConstraintLayout) activity.findViewById(2131362203)).setVisibility(View.GONE);
                ((ProgressBar) activity.findViewById(2131362352)).setVisibility(View.VISIBLE);
                // Cached results are loaded before the network check, so this step runs even when
                // offline.
                activity.loadCachedResults();
                activity.page = 1;
                activity.showingTags = false;
                activity.enableAppBarScroll();
                if (AppUtils.isNetworkConnected(activity)) {
                    activity.new SearchResultLoadTask().execute();
                }
            }
        } else {
            handled = false;
        }
        return handled;
    }
}
