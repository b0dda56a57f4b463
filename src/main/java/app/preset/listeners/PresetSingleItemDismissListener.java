package app.preset.listeners;

import android.app.Dialog;
import android.view.View;

import com.vallavo.main.PresetSignleIItemDetailActivity;

import app.preset.util.AppUtils;

/**
 * Hides the Lightroom install sheet on click. Throttled clicks, a null dialog or a dialog that isn't
 * showing are skipped.
 */
public final class PresetSingleItemDismissListener implements View.OnClickListener {
    public final PresetSignleIItemDetailActivity activity;

    public PresetSingleItemDismissListener(PresetSignleIItemDetailActivity presetSignleIItemDetailActivity) {
        this.activity = presetSignleIItemDetailActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PresetSignleIItemDetailActivity activity = this.activity;
        if (AppUtils.isClickAllowed()) {
            Dialog dialog = activity.progressDialog2;
            if (dialog != null) {
                if (dialog.isShowing()) {
                    // hide() keeps the Dialog instance, so progressDialog2 stays non-null.
                    activity.progressDialog2.hide();
                }
            }
        }
    }
}
