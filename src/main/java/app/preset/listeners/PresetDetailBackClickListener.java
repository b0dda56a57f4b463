/*
 * Back button handler for PresetDetailActivity. An allowed click calls the activity's
 * onBackPressed, the same path the system back key takes; clicks refused by
 * AppUtils.isClickAllowed are ignored.
 */
package app.preset.listeners;

import android.view.View;

import com.vallavo.main.PresetDetailActivity;

import app.preset.util.AppUtils;

public final class PresetDetailBackClickListener implements View.OnClickListener {
    public final PresetDetailActivity activity;

    public PresetDetailBackClickListener(PresetDetailActivity presetDetailActivity) {
        this.activity = presetDetailActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PresetDetailActivity activity = this.activity;
        if (AppUtils.isClickAllowed()) {
            activity.onBackPressed();
        }
    }
}
