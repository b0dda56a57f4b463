/*
 * On an allowed click, hides the fragment's bottomSheetDialog if it is showing, then calls
 * AppUtils.openPlayStore. The call uses the host activity and the package name held in
 * R.string.lightrrom_pkg_name.
 */
package app.favorites;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.preset.util.AppUtils;

import com.vallavo.R;

public final class OpenLightroomClickListener implements View.OnClickListener {
    public final FavoriteTabFragment fragment;

    public OpenLightroomClickListener(FavoriteTabFragment pFragment) {
        this.fragment = pFragment;
    }

    @Override
    public final void onClick(View view) {
        FavoriteTabFragment favoriteTabFragment = this.fragment;
        int i = FavoriteTabFragment.DEFAULT_INDEX;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(favoriteTabFragment, "this$0");
        // Both the hide and the store call are gated here; a rejected click does neither.
        if (AppUtils.INSTANCE.isClickAllowed()) {
            if (favoriteTabFragment.bottomSheetDialog != null) {
                Dialog dialog = favoriteTabFragment.bottomSheetDialog;
                kotlin.jvm.internal.Intrinsics.checkNotNull(dialog);
                if (dialog.isShowing()) {
                    Dialog dialog2 = favoriteTabFragment.bottomSheetDialog;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(dialog2);
                    dialog2.hide();
                }
            }
            // Runs even when there is no bottom sheet, since only the hide step depends on
            // bottomSheetDialog.
            Activity activity = favoriteTabFragment.getHostActivity();
            String string = favoriteTabFragment.getString(R.string.lightrrom_pkg_name);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.lightrrom_pkg_name)");
            AppUtils.openPlayStore(activity, string);
        }
    }
}
