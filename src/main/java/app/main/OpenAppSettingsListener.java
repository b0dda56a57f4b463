/*
 * On click, closes the dialog and opens the system application-details settings screen for this
 * app's package. The screen is started for a result with the activity's fixedRequestCode.
 */
package app.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class OpenAppSettingsListener implements DialogInterface.OnClickListener {
    public final BaseAppActivity activity;

    public OpenAppSettingsListener(BaseAppActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int which) {
        BaseAppActivity baseActivity = this.activity;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(baseActivity, "this$0");
        // A null dialog skips the closing step but still opens settings.
        if (dialog != null) {
            dialog.cancel();
            dialog.dismiss();
        }
        final Intent appSettings = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package URI is built from the activity's own package name, so the screen shown is
        // for this app.
        appSettings.setData(Uri.fromParts("package", baseActivity.getPackageName(), null));
        baseActivity.startActivityForResult(appSettings, baseActivity.fixedRequestCode);
    }
}
