package app.preset.listeners;

import android.view.View;

import com.vallavo.main.PresetSignleIItemDetailActivity;
import app.preset.util.AppUtils;

public final class DetailBackClickListener implements View.OnClickListener {
    public final PresetSignleIItemDetailActivity activity;

    public DetailBackClickListener(PresetSignleIItemDetailActivity presetSignleIItemDetailActivity) {
        this.activity = presetSignleIItemDetailActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PresetSignleIItemDetailActivity activity = this.activity;
        // Back goes through onBackPressed, so the activity's own back handling applies; taps
        // refused by isClickAllowed() do nothing.
        if (AppUtils.isClickAllowed()) {
            activity.onBackPressed();
        }
    }
}
