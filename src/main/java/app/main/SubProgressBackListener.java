/*
 * Key listener for a BaseFragment's progress dialog. The back key dismisses progressDialog, which
 * must be set, and every key is consumed by returning true.
 */
package app.main;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

public final class SubProgressBackListener implements DialogInterface.OnKeyListener {
    public final BaseFragment activity;

    public SubProgressBackListener(BaseFragment pActivity) {
        this.activity = pActivity;
    }

    @Override
    public final boolean onKey(final DialogInterface arg0, int keyCode, KeyEvent event) {
        BaseFragment baseFragment = this.activity;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(baseFragment, "this$0");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ProgressDialog progressDialog = baseFragment.progressDialog;
            kotlin.jvm.internal.Intrinsics.checkNotNull(progressDialog);
            progressDialog.dismiss();
        }
        return true;
    }
}
