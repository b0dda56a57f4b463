/*
 * Click handler on PresetSignleIItemDetailActivity that opens HowToUseActivity with an explicit
 * Intent, but only when AppUtils.isClickAllowed() returns true; otherwise the click is dropped.
 */
package app.preset.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.preset.util.AppUtils;
import com.vallavo.main.HowToUseActivity;
import com.vallavo.main.PresetSignleIItemDetailActivity;

public final class PresetItemHowToClickListener implements View.OnClickListener {
    public final PresetSignleIItemDetailActivity activity;

    public PresetItemHowToClickListener(PresetSignleIItemDetailActivity presetSignleIItemDetailActivity) {
        this.activity = presetSignleIItemDetailActivity;
    }

    public final void onClick(View view) {
        Activity presetSignleIItemDetailActivity = this.activity;
        PresetSignleIItemDetailActivity presetSignleIItemDetailActivity2 = PresetSignleIItemDetailActivity.instance;
        AppUtils appUtils = AppUtils.INSTANCE;
        if (AppUtils.isClickAllowed()) {
            // The stored activity is both the Intent's Context and the caller, so the new screen
            // joins the current task without extra flags.
            presetSignleIItemDetailActivity.startActivity(new Intent(presetSignleIItemDetailActivity, HowToUseActivity.class));
        }
    }
}
