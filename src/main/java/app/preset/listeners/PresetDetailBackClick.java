package app.preset.listeners;

import android.app.Activity;
import android.view.View;

import app.preset.util.AppUtils;
import com.vallavo.main.PresetDetailActivity;
import com.vallavo.main.PresetSignleIItemDetailActivity;
import com.vallavo.main.SearchActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Handles the back button click on the Preset Detail screen.
 * Also closes the Search screen or the Preset single-item screen
 * when the user arrived from there.
 */
public final class PresetDetailBackClick implements View.OnClickListener {

    public final PresetDetailActivity activity;

    public PresetDetailBackClick(PresetDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PresetDetailActivity activity = this.activity;
        int position = PresetDetailActivity.DEFAULT_POSITION;
        Intrinsics.checkNotNullParameter(activity, "this$0");

        // Prevent rapid repeated clicks
        if (!AppUtils.INSTANCE.isClickAllowed()) {
            return;
        }

        // Mark that the user is leaving the preset detail screen
        AppUtils.backFromDetail = true;

        // If previously came from single item detail, close that too
        if (AppUtils.fromSingleItem) {
            AppUtils.fromSingleItem = false;
            Activity singleItemActivity = PresetSignleIItemDetailActivity.instance;
            Intrinsics.checkNotNull(singleItemActivity);
            singleItemActivity.finish();
        }

        // If previously came from search, close that too
        else if (AppUtils.fromSearch) {
            AppUtils.fromSearch = false;
            Activity searchActivity = SearchActivity.instance;
            Intrinsics.checkNotNull(searchActivity);
            searchActivity.finish();
        }

        // Let the system handle regular back navigation
        activity.onBackPressed();
    }
}
