/*
 * Cancels the dialog and calls onPermissionDenied on the activity's permissionCallback when one is
 * set. Unlike ReviewCancelListener, it does not check the dialog for null and does not call
 * dismiss.
 */
package app.main;

import android.content.DialogInterface;

public final class ReviewDismissListener implements DialogInterface.OnClickListener {
    public final BaseAppActivity activity;

    public ReviewDismissListener(BaseAppActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int which) {
        BaseAppActivity baseActivity = this.activity;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(baseActivity, "this$0");
        // dialog must be non-null here, since it is used without a check.
        dialog.cancel();

        if (baseActivity.permissionCallback != null) {
            BaseAppActivity.PermissionCallback callback = baseActivity.permissionCallback;
            kotlin.jvm.internal.Intrinsics.checkNotNull(callback);
            callback.onPermissionDenied();
        }
    }
}
