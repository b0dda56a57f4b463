/*
 * Click handler on PresetDetailActivity that sends the user to the Play Store entry for the
 * package name held in the lightrrom_pkg_name string resource, through AppUtils.openPlayStore.
 */
package app.preset.listeners;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.preset.util.AppUtils;
import com.vallavo.R;
import com.vallavo.main.PresetDetailActivity;

public final class PresetDetailOpenAppClickListener implements View.OnClickListener {
    public final PresetDetailActivity activity;

    public PresetDetailOpenAppClickListener(PresetDetailActivity presetDetailActivity) {
        this.activity = presetDetailActivity;
    }

    public final void onClick(View view) {
        PresetDetailActivity presetDetailActivity = this.activity;
        AppUtils appUtils = AppUtils.INSTANCE;
        // When the isClickAllowed() check fails, the whole click does nothing.
        if (AppUtils.isClickAllowed()) {
            // hide() rather than dismiss() keeps the bottom sheet object for later reuse; the null
            // and isShowing checks skip this step when no sheet is up.
            if (presetDetailActivity.sheetDialog != null && presetDetailActivity.sheetDialog.isShowing()) {
                presetDetailActivity.sheetDialog.hide();
            }
            AppCompatActivity activity = presetDetailActivity.getActivity();
            String string = presetDetailActivity.getString(R.string.lightrrom_pkg_name);
            AppUtils.openPlayStore(activity, string);
        }
    }
}
