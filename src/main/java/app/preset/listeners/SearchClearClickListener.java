/*
 * Resets SearchActivity to its empty state when the clear control is pressed. It hides the
 * keyboard, empties the search field, restores its hint, hides three views and shows the other
 * list. It then cancels a running search call when online, empties resultList and refreshes the
 * adapter. Last, it sets showingTags, disables app-bar scrolling and flattens the app bar.
 */
package app.preset.listeners;

import android.text.Editable;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.vallavo.main.SearchActivity;

import app.preset.util.AppUtils;

public final class SearchClearClickListener implements View.OnClickListener {
    public final SearchActivity activity;

    public SearchClearClickListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SearchActivity activity = this.activity;
        if (AppUtils.isClickAllowed()) {
            AppUtils.hideKeyboard(activity);
            Editable text = ((AppCompatEditText) activity.findViewById(2131362012)).getText();
            text.clear();
            ((AppCompatEditText) activity.findViewById(2131362012)).setHint(activity.getString(2131886375));
            AppBarLayout layout = activity.findViewById(2131361895);
            // Elevation is cleared here and again after disableAppBarScroll, so the bar ends up
            // flat.
            ViewCompat.setElevation(layout, 0.0F);
            // searchQuery is reread from the cleared field, so it becomes the empty text.
            activity.searchQuery = String.valueOf(((AppCompatEditText) activity.findViewById(2131362012)).getText());
            ((ConstraintLayout) activity.findViewById(2131362203)).setVisibility(View.GONE);
            ((RecyclerView) activity.findViewById(2131362390)).setVisibility(View.GONE);
            ((ConstraintLayout) activity.findViewById(2131362097)).setVisibility(View.GONE);
            ((RecyclerView) activity.findViewById(2131362391)).setVisibility(View.VISIBLE);
            // Stop a running search request
            if (AppUtils.isNetworkConnected(activity)) {
                // Only a non-null searchCall can be cancelled. Without a network, the call is left
                // alone.
                if (activity.searchCall != null) {
                    activity.searchCall.cancel();
                }
            }
            // resultList is cleared whether or not a call was cancelled.
            activity.resultList.clear();
            RecyclerView.Adapter<?> adapter = activity.resultAdapter;
            if (adapter != null) {
                // The adapter may not exist yet, so the notify is guarded.
                adapter.notifyDataSetChanged();
            }
            activity.showingTags = true;
            activity.disableAppBarScroll();
            ((AppBarLayout) activity.findViewById(2131361895)).setElevation(0.0F);
        }
    }
}
