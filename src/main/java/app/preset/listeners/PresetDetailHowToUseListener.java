/*
 * Starts HowToUseActivity from PresetDetailActivity when AppUtils.isClickAllowed accepts the
 * click.
 */
package app.preset.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.vallavo.main.HowToUseActivity;
import com.vallavo.main.PresetDetailActivity;

import app.preset.util.AppUtils;

public final class PresetDetailHowToUseListener implements View.OnClickListener {
    public final PresetDetailActivity activity;

    public PresetDetailHowToUseListener(PresetDetailActivity presetDetailActivity) {
        this.activity = presetDetailActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only Activity methods are needed, so the field is held as a plain Activity. The activity
        // itself serves as the intent's context.
        Activity activity = this.activity;
        if (AppUtils.isClickAllowed()) {
            activity.startActivity(new Intent(activity, HowToUseActivity.class));
        }
    }
}
