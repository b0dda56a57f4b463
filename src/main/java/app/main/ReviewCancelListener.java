/*
 * Closes the dialog, if one is given, and reports the refusal through onPermissionDenied on the
 * activity's permissionCallback when one is set.
 */
package app.main;

import android.content.DialogInterface;

public final class ReviewCancelListener implements DialogInterface.OnClickListener {
    public final BaseAppActivity activity;

    public ReviewCancelListener(BaseAppActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int which) {
        BaseAppActivity baseActivity = this.activity;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(baseActivity, "this$0");
        if (dialog != null) {
            dialog.cancel();
            dialog.dismiss();
        }

        // With no callback set, the click only closes the dialog.
        if (baseActivity.permissionCallback != null) {
            BaseAppActivity.PermissionCallback callback = baseActivity.permissionCallback;
            kotlin.jvm.internal.Intrinsics.checkNotNull(callback);
            callback.onPermissionDenied();
        }
    }
}
