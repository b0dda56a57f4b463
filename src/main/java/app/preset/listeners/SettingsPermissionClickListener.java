/*
 * Settings click handler that, when AppUtils.isClickAllowed() allows it, calls
 * AppUtils.openPlayStoreWithLanguage for the activity. It makes the same call as
 * SettingsRateAppClickListener but logs no analytics event.
 */
package app.preset.listeners;

import android.view.View;

import app.main.BaseAppActivity;
import app.preset.util.AppUtils;
import com.vallavo.main.SettingsActivity;

public final class SettingsPermissionClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public SettingsPermissionClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    public final void onClick(View view) {
        BaseAppActivity baseAppActivity = this.activity;
        int i2 = SettingsActivity.DEFAULT_CODE;
        AppUtils appUtils = AppUtils.INSTANCE;
        if (AppUtils.isClickAllowed()) {
            AppUtils.openPlayStoreWithLanguage(baseAppActivity.getActivity(), "");
        }
    }
}
