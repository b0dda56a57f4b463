/*
 * Inflates a LazyFragment's deferred layout at most once. It marks the fragment visible and, if
 * loadingStub exists and isLoaded is false, inflates the stub and shows or hides progressBar
 * according to showLoading. It then passes the inflated view and savedState to onViewInflated,
 * sets isLoaded, and finally hides progressBar.
 */
package app.main;

import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;

import com.vallavo.R;

public final class InflateLoadingRunnable implements Runnable {
    public final LazyFragment activity;

    public InflateLoadingRunnable(LazyFragment pActivity) {
        this.activity = pActivity;
    }

    @Override
    public final void run() {
        LazyFragment lazyFragment = this.activity;
        int i = LazyFragment.CONSTANT_ZERO2;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(lazyFragment, "this$0");
        // Set before the stub check, so visibility is recorded even when nothing is inflated.
        lazyFragment.isVisibleToUser = true;
        ViewStub viewStub = lazyFragment.loadingStub;
        // isLoaded prevents a second inflation, since a ViewStub can be inflated only once.
        if (viewStub == null || lazyFragment.isLoaded) {
            return;
        }
        kotlin.jvm.internal.Intrinsics.checkNotNull(viewStub);
        View inflate = viewStub.inflate();
        View view = lazyFragment.getView();
        ((ProgressBar)
                (view == null ? null : view.findViewById(R.id.progressBar))).setVisibility(lazyFragment.showLoading ? View.VISIBLE : View.GONE);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(inflate, "inflatedView");
        // onViewInflated runs while progressBar is still in the state chosen by showLoading, and
        // it is hidden only afterwards.
        lazyFragment.onViewInflated(inflate, lazyFragment.savedState);
        View view2 = lazyFragment.getView();
        // Set before the null-view check, so the fragment counts as loaded even if no view is
        // available to hide progressBar.
        lazyFragment.isLoaded = true;
        if (view2 == null) {
            return;
        }
        ((ProgressBar) view2.findViewById(R.id.progressBar)).setVisibility(View.GONE);
    }
}
