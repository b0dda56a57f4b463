/*
 * Makes the settings screen's back button act like the system back key by calling
 * SettingsActivity.onBackPressed. The listener adds no logic of its own.
 */
package app.preset.listeners;

import android.view.View;

import com.vallavo.main.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsBackClickListener implements View.OnClickListener {
    public final SettingsActivity settingsActivity;

    @Override
    public final void onClick(View view) {
        SettingsActivity settingsActivity = this.settingsActivity;
        int i = SettingsActivity.DEFAULT_CODE;
        Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
        settingsActivity.onBackPressed();
    }

    public SettingsBackClickListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }
}
