/*
 * Switch listener in SettingsActivity that writes each new checked state to PreferenceStore under
 * IS_NOTIFICATION. No isClickAllowed() throttle applies, and CompoundButton also calls it for
 * changes made through setChecked in code, so the stored flag follows every change.
 */
package app.preset.listeners;

import android.widget.CompoundButton;

import app.main.BaseAppActivity;
import app.preset.util.PreferenceStore;
import com.vallavo.main.SettingsActivity;

public final class SettingsNotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsActivity activity;

    public SettingsNotificationSwitchListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        BaseAppActivity baseAppActivity = this.activity;
        int i2 = SettingsActivity.DEFAULT_CODE;
        PreferenceStore storeUserData = baseAppActivity.getStoreUserData();
        storeUserData.putBoolean("IS_NOTIFICATION", z);
    }
}
