/*
 * Key listener for a BaseAppActivity progress dialog that dismisses the dialog on the back key and
 * consumes every key event.
 */
package app.main;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

public final class MainProgressBackListener implements DialogInterface.OnKeyListener {
    public final BaseAppActivity activity;

    public MainProgressBackListener(BaseAppActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public final boolean onKey(final DialogInterface arg0, int keyCode, KeyEvent event) {
        BaseAppActivity baseActivity = this.activity;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(baseActivity, "this$0");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ProgressDialog progressDialog = baseActivity.progressDialog;
            // progressDialog must be set on the activity; a null value throws NullPointerException
            // here.
            kotlin.jvm.internal.Intrinsics.checkNotNull(progressDialog);
            progressDialog.dismiss();
        }
        // Returning true for every key, not only back, means no key event reaches the dialog's
        // default handling.
        return true;
    }
}
