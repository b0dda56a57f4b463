/*
 * Handles the search screen dialog button that sends the user to the Play Store. When
 * AppUtils.isClickAllowed() returns true, it hides the activity's dialog if it is showing, then
 * opens the store page for the package named by R.string.lightrrom_pkg_name. A tap rejected by the
 * click check does nothing.
 */
package app.preset.listeners;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.preset.util.AppUtils;

import com.vallavo.R;
import com.vallavo.main.SearchActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SearchDialogClickListener implements View.OnClickListener {
    public final SearchActivity searchActivity;

    @Override
    public final void onClick(View view) {
        SearchActivity searchActivity = this.searchActivity;
        SearchActivity searchActivity2 = SearchActivity.instance;
        Intrinsics.checkNotNullParameter(searchActivity, "this$0");
        if (AppUtils.INSTANCE.isClickAllowed()) {
            Dialog dialog = searchActivity.dialog;
            if (dialog != null) {
                Intrinsics.checkNotNull(dialog);
                if (dialog.isShowing()) {
                    Dialog dialog2 = searchActivity.dialog;
                    Intrinsics.checkNotNull(dialog2);
                    // hide() only makes the dialog invisible. The Dialog object stays in
                    // searchActivity.dialog and is not dismissed.
                    dialog2.hide();
                }
            }
            AppCompatActivity activity2 = searchActivity.getActivity();
            Intrinsics.checkNotNull(activity2);
            AppUtils.openPlayStore(activity2, searchActivity.getString(R.string.lightrrom_pkg_name));
        }
    }

    public SearchDialogClickListener(SearchActivity searchActivity) {
        this.searchActivity = searchActivity;
    }
}
