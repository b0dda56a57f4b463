/*
 * Hides PresetDetailActivity's progressDialog on click. This happens only when the click is
 * allowed, the dialog exists and it is showing; in every other case nothing happens.
 */
package app.preset.listeners;

import android.app.Dialog;
import android.view.View;

import com.vallavo.main.PresetDetailActivity;

import app.preset.util.AppUtils;

public final class PresetDetailDismissDialogListener implements View.OnClickListener {
    public final PresetDetailActivity activity;

    public PresetDetailDismissDialogListener(PresetDetailActivity presetDetailActivity) {
        this.activity = presetDetailActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PresetDetailActivity activity = this.activity;
        if (AppUtils.isClickAllowed()) {
            Dialog dialog = activity.progressDialog;
            if (dialog != null) {
                if (dialog.isShowing()) {
                    // hide() keeps the Dialog instance, so progressDialog stays non-null and can
                    // be shown again.
                    activity.progressDialog.hide();
                }
            }
        }
    }
}
