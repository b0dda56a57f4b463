package app.preset.listeners;

import com.vallavo.datamodel.InnerData;
import com.vallavo.main.SearchActivity;

import app.preset.adapter.PresetListAdapter;
import java.util.ArrayList;

/**
 * Appends the next page from newContentList to the adapter and then clears its loading-more flag.
 */
public final class SearchAppendContentRunnable implements Runnable {
    public final SearchActivity activity;

    public SearchAppendContentRunnable(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SearchActivity activity = this.activity;
        PresetListAdapter adapter = activity.resultAdapter;
        ArrayList<InnerData> list = activity.extraResults;
        // Append the next page to the adapter's items
        ArrayList<InnerData> items = adapter.contentList;
        int start = items.size();
        items.addAll(list);
        // Report the new rows as a range. For example, 20 items plus 10 new ones reports 10 rows from position 20.
        adapter.notifyItemRangeInserted(start, list.size());
        adapter.loadingMore = false;
    }
}
