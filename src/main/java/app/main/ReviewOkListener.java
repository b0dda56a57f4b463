/*
 * On click, asks the activity for storage permission again, passing its current
 * permissionCallback.
 */
package app.main;

import android.content.DialogInterface;

public final class ReviewOkListener implements DialogInterface.OnClickListener {
    public final BaseAppActivity activity;

    public ReviewOkListener(BaseAppActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int which) {
        BaseAppActivity baseActivity = this.activity;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(baseActivity, "this$0");
        BaseAppActivity.PermissionCallback callback = baseActivity.permissionCallback;
        // permissionCallback must be set; a null value throws NullPointerException before the
        // request is made. The dialog is not closed here.
        kotlin.jvm.internal.Intrinsics.checkNotNull(callback);
        baseActivity.requestStoragePermission(callback);
    }
}
