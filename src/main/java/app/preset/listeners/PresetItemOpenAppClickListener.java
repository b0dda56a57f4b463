/*
 * Click handler on PresetSignleIItemDetailActivity that, when AppUtils.isClickAllowed() allows it,
 * hides progressDialog2 if it is showing and passes the package name from lightrrom_pkg_name to
 * AppUtils.openPlayStore. It mirrors PresetDetailOpenAppClickListener, with progressDialog2 in
 * place of the bottom sheet.
 */
package app.preset.listeners;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.preset.util.AppUtils;
import com.vallavo.R;
import com.vallavo.main.PresetSignleIItemDetailActivity;

public final class PresetItemOpenAppClickListener implements View.OnClickListener {
    public final PresetSignleIItemDetailActivity activity;

    public PresetItemOpenAppClickListener(PresetSignleIItemDetailActivity presetSignleIItemDetailActivity) {
        this.activity = presetSignleIItemDetailActivity;
    }

    public final void onClick(View view) {
        PresetSignleIItemDetailActivity presetSignleIItemDetailActivity = this.activity;
        PresetSignleIItemDetailActivity presetSignleIItemDetailActivity2 = PresetSignleIItemDetailActivity.instance;
        AppUtils appUtils = AppUtils.INSTANCE;
        if (AppUtils.isClickAllowed()) {
            // hide() leaves progressDialog2 alive for reuse; the null and isShowing checks skip it
            // when no dialog was created or it is already hidden.
            if (presetSignleIItemDetailActivity.progressDialog2 != null && presetSignleIItemDetailActivity.progressDialog2.isShowing()) {
                presetSignleIItemDetailActivity.progressDialog2.hide();
            }
            AppCompatActivity activity = presetSignleIItemDetailActivity.getActivity();
            String string = presetSignleIItemDetailActivity.getString(R.string.lightrrom_pkg_name);
            AppUtils.openPlayStore(activity, string);
        }
    }
}
