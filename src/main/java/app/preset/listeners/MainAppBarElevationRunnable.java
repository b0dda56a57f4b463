package app.preset.listeners;

import com.google.android.material.appbar.AppBarLayout;
import com.vallavo.R;
import com.vallavo.main.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Posted task that removes the app bar shadow by setting its elevation to 0. R.id.app_bar_layout must
 * exist in the current layout.
 */
public final class MainAppBarElevationRunnable implements Runnable {
    public final MainActivity mainActivity;

    @Override
    public final void run() {
        MainActivity mainActivity = this.mainActivity;
        int i = MainActivity.START_INDEX;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        ((AppBarLayout) mainActivity.findViewById(R.id.app_bar_layout)).setElevation(0.0f);
    }

    public MainAppBarElevationRunnable(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
