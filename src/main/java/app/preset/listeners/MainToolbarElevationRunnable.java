package app.preset.listeners;

import com.google.android.material.appbar.AppBarLayout;
import com.vallavo.R;
import com.vallavo.main.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Same as MainAppBarElevationRunnable: sets the elevation of R.id.app_bar_layout to 0. That view must be
 * present in MainActivity's layout.
 */
public final class MainToolbarElevationRunnable implements Runnable {
    public final MainActivity mainActivity;

    @Override
    public final void run() {
        MainActivity mainActivity = this.mainActivity;
        int i = MainActivity.START_INDEX;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        ((AppBarLayout) mainActivity.findViewById(R.id.app_bar_layout)).setElevation(0.0f);
    }

    public MainToolbarElevationRunnable(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
