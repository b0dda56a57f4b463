/*
 * Forwards a tap on a search result to the adapter's item-click listener, but only when
 * AppUtils.isClickAllowed() permits it. A refused click does nothing at all, not even the listener
 * check.
 */
package app.preset.adapter;

import android.view.View;

import app.preset.util.AppUtils;
import kotlin.jvm.internal.Intrinsics;

public final class GuardedPresetClickListener implements View.OnClickListener {
    public final int position;

    public  GuardedPresetClickListener(SearchResultAdapter searchResultAdapter,int i)
    {
        this.adapter =searchResultAdapter;
        this.position =i;
    }

    @Override
    public final void onClick(View view) {
        int position = this.position;
        SearchResultAdapter searchResultAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(searchResultAdapter, "this$0");
        AppUtils appUtils = AppUtils.INSTANCE;
        // The gate is checked before the listener, so a refused click does not throw even if no
        // listener is set.
        if (AppUtils.isClickAllowed()) {
            SearchResultAdapter.OnItemClickListener onItemClickListener = searchResultAdapter.listener;
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("clickListener");
                throw null;
            }
        }
    }

    public final  SearchResultAdapter adapter;
}
