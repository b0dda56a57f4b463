package app.preset.listeners;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.preset.util.AppUtils;
import com.vallavo.main.SearchActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Handles the click action in the Search screen that opens the Lightroom app.
 */
public final class SearchOnClick implements View.OnClickListener {

    public final SearchActivity activity;
    public final View view;

    /**
     * @param activity - The hosting SearchActivity
     * @param view - View passed on to the action
     */
    public SearchOnClick(SearchActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Passes the view captured at construction, not the clicked view v. There is no isClickAllowed
     * guard here, so every tap calls openLightroom.
     */
    @Override
    public final void onClick(View v) {
        SearchActivity activity = this.activity;
        View anchorView = view;

        SearchActivity current = SearchActivity.instance;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(anchorView, "$view");

        AppCompatActivity hostActivity = activity.getActivity();
        // Throws NullPointerException when getActivity() returns null.
        Intrinsics.checkNotNull(hostActivity);
        AppUtils.INSTANCE.openLightroom(hostActivity, anchorView);
    }
}
