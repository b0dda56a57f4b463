/*
 * Rechecks connectivity when the snackbar action is pressed. If the device is still offline, it
 * tells MainActivity to apply the disconnected state again; when online it does nothing.
 */
package app.preset.listeners;

import android.content.Context;
import android.view.View;

import com.vallavo.main.MainActivity;

import app.preset.util.AppUtils;

/**
 * Action handler for the connection snackbar: still offline, it reports the connection as lost
 * again.
 */
public final class MainPermissionClickListener implements View.OnClickListener {
    /**
     * Used only for the connectivity check. MainSnackbarTask passes the same activity for both
     * fields.
     */
    public final Context context;
    public final MainActivity activity;

    public MainPermissionClickListener(Context context, MainActivity mainActivity) {
        this.context = context;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Context context = this.context;
        MainActivity activity = this.activity;
        if (!AppUtils.isNetworkConnected(context)) {
            activity.updateConnectionState(false);
        }
    }
}
