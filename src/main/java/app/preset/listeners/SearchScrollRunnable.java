/*
 * Tells resultAdapter that an item was inserted at the last index of resultList, so the list must
 * already hold it; with 5 entries it reports position 4.
 */
package app.preset.listeners;

import com.vallavo.main.SearchActivity;

public final class SearchScrollRunnable implements Runnable {
    public final SearchActivity activity;

    public SearchScrollRunnable(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SearchActivity activity = this.activity;
        // Refresh the last entry of the result list
        activity.resultAdapter.notifyItemInserted(activity.resultList.size() - 1);
    }
}
