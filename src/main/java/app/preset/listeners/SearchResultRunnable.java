package app.preset.listeners;

import com.vallavo.main.SearchActivity;

/**
 * Defers shareFile, passing the result string captured when the runnable was built.
 */
public final class SearchResultRunnable implements Runnable {
    public final SearchActivity activity;
    public final String result;

    public SearchResultRunnable(SearchActivity searchActivity, String string) {
        this.activity = searchActivity;
        this.result = string;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.shareFile(this.result);
    }
}
