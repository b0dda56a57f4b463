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
        items.addAll(list);
        // f receives the size after the append. For example, 20 items plus 10 new ones gives 30.
        adapter.notifyItemInserted(adapter.contentList.size());
        adapter.loadingMore = false;
    }
}
