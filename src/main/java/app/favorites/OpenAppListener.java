/*
 * Click handler that, when AppUtils.isClickAllowed permits, hides the owner's presetDialog if it
 * is showing. It then calls AppUtils.openPlayStore with the fragment's context and a package name
 * read from a string resource.
 */
package app.favorites;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.preset.util.AppUtils;
import com.vallavo.R;
import kotlin.jvm.internal.Intrinsics;

public final class OpenAppListener implements View.OnClickListener {
    public final SavedPresetsFragment owner;

    public OpenAppListener(SavedPresetsFragment savedPresetsFragment) {
        this.owner = savedPresetsFragment;
    }

    @Override
    public final void onClick(View view) {
        SavedPresetsFragment savedPresetsFragment = this.owner;
        int initialIndex = SavedPresetsFragment.INITIAL_INDEX;
        Intrinsics.checkNotNullParameter(savedPresetsFragment, "this$0");
        AppUtils appUtils = AppUtils.INSTANCE;
        if (AppUtils.isClickAllowed()) {
            // Hiding rather than dismissing keeps presetDialog reusable. A null or already hidden
            // dialog is skipped.
            Dialog dialog = savedPresetsFragment.presetDialog;
            if (dialog != null) {
                Intrinsics.checkNotNull(dialog);
                if (dialog.isShowing()) {
                    Dialog dialog2 = savedPresetsFragment.presetDialog;
                    Intrinsics.checkNotNull(dialog2);
                    dialog2.hide();
                }
            }
            // getContext returns null for a fragment that is not attached. checkNotNull then
            // throws, so the store is opened only from an attached fragment.
            Context context = savedPresetsFragment.getContext();
            Intrinsics.checkNotNull(context);
            Intrinsics.checkNotNullExpressionValue(context, "context!!");
            String packageName = savedPresetsFragment.getString(2131886233);
            Intrinsics.checkNotNullExpressionValue(packageName, "getString(R.string.lightrrom_pkg_name)");
            AppUtils.openPlayStore(context, packageName);
        }
    }
}
