/*
 * Refresh-control handler for PresetDetailActivity. Its branch depends only on
 * AppUtils.isNetworkConnected for the Context given at construction. The activity supplies the
 * SwipeRefreshLayout spinner and scheduleRefresh, and the listener holds no other state.
 */
package app.preset.listeners;

import android.content.Context;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.preset.util.AppUtils;
import com.vallavo.main.PresetDetailActivity;

public final class PresetDetailRefreshClickListener implements View.OnClickListener {
    public final Context context;
    public final PresetDetailActivity activity;

    public PresetDetailRefreshClickListener(Context context, PresetDetailActivity presetDetailActivity) {
        this.context = context;
        this.activity = presetDetailActivity;
    }

    public final void onClick(View view) {
        Context context = this.context;
        PresetDetailActivity presetDetailActivity = this.activity;
        AppUtils appUtils = AppUtils.INSTANCE;
        // Online: only the spinner is stopped and nothing is fetched. swipeRefresh may be null.
        if (AppUtils.isNetworkConnected(context)) {
            SwipeRefreshLayout swipeRefreshLayout = presetDetailActivity.swipeRefresh;
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            return;
        }
        // On the offline path the spinner is turned on if the layout exists.
        // scheduleRefresh(false) runs even when swipeRefresh is null, so a missing layout does not
        // stop the scheduled refresh.
        SwipeRefreshLayout swipeRefreshLayout2 = presetDetailActivity.swipeRefresh;
        if (swipeRefreshLayout2 != null) {
            swipeRefreshLayout2.setRefreshing(true);
        }
        presetDetailActivity.scheduleRefresh(false);
    }
}
