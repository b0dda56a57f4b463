package app.preset.listeners;

import android.app.Activity;
import android.view.View;

import app.preset.util.AppUtils;
import com.vallavo.R;
import com.vallavo.main.HowToUseActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Launches the Lightroom Play Store page when the button is clicked.
 * <p>
 * Uses "AppUtils.isClickAllowed()" to ignore rapid repeated taps.
 */
public final class HowToUseOpenLightroomClick implements View.OnClickListener {

    public final HowToUseActivity activity;

    public HowToUseOpenLightroomClick(HowToUseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Activity activity = this.activity;
        // Throws NullPointerException for a null activity.
        Intrinsics.checkNotNullParameter(activity, "this$0");

        // Ignore the click unless AppUtils allows it
        if (AppUtils.INSTANCE.isClickAllowed()) {

            // The store target is the package name in lightrrom_pkg_name, so editing that resource
            // changes which listing opens.
            String str = activity.getString(R.string.lightrrom_pkg_name);
            Intrinsics.checkNotNullExpressionValue(str, "getString(R.string.lightrrom_pkg_name)");

            // Opens Lightroom Play Store page
            AppUtils.INSTANCE.openPlayStore(activity, str);
        }
    }
}
