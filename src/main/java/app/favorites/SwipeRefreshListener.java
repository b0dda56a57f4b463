/*
 * Handles pull-to-refresh for a PresetTabFragment. With a network connection it loads cached
 * content and then home data; without one it turns off the static refreshLayout spinner.
 * Exceptions are printed and swallowed.
 */
package app.favorites;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.preset.util.AppUtils;

public final class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final PresetTabFragment fragment;

    public SwipeRefreshListener(PresetTabFragment pFragment) {
        this.fragment = pFragment;
    }

    @Override
    public final void onRefresh() {
        PresetTabFragment presetTabFragment = this.fragment;
        SwipeRefreshLayout swipeRefreshLayout = PresetTabFragment.refreshLayout;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(presetTabFragment, "this$0");
        try {
            if (AppUtils.INSTANCE.isNetworkConnected(presetTabFragment.getHostActivity())) {
                // On the connected path this method returns with the spinner still refreshing;
                // only the offline path turns it off here.
                presetTabFragment.loadCachedContent();
                presetTabFragment.loadHomeData();
                return;
            }

            SwipeRefreshLayout swipeRefreshLayout2 = PresetTabFragment.refreshLayout;
            // refreshLayout is static and must already be set; a null fails this check, and the
            // exception falls into the catch below.
            kotlin.jvm.internal.Intrinsics.checkNotNull(swipeRefreshLayout2);
            swipeRefreshLayout2.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
