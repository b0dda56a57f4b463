/*
 * Swipe-to-refresh handler that restarts PresetDetailActivity's paging. With a network, it resets
 * the page counter and paging flags, then runs a new DownloadPresetTask. Without a network it does
 * nothing, and exceptions are only logged.
 */
package app.preset.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vallavo.main.PresetDetailActivity;

import app.preset.util.AppUtils;

public final class PresetDetailRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final PresetDetailActivity activity;

    public PresetDetailRefreshListener(PresetDetailActivity presetDetailActivity) {
        this.activity = presetDetailActivity;
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public final void onRefresh() {
        PresetDetailActivity activity = this.activity;
        try {
            if (AppUtils.isNetworkAvailable(activity.getActivityContext())) {
                // Reload from the first page
                activity.currentPage = 1;
                // Both flags are cleared before the task starts, so paging state from earlier
                // loads does not block the reload.
                activity.isLastPage = false;
                activity.isLoading = false;
                // DownloadPresetTask is an inner class, so it is created through the activity
                // instance.
                activity.new DownloadPresetTask().execute(new Void[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
