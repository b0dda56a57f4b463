/*
 * Closes the search screen's dialog from one of its buttons, under the same click check as
 * SearchDialogClickListener but without opening the store. A null or already hidden dialog is left
 * alone. hide() keeps the dialog instance in searchActivity.dialog instead of dismissing it.
 */
package app.preset.listeners;

import android.app.Dialog;
import android.view.View;

import app.preset.util.AppUtils;

import com.vallavo.main.SearchActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SearchDialogHideClickListener implements View.OnClickListener {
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
                    dialog2.hide();
                }
            }
        }
    }

    public SearchDialogHideClickListener(SearchActivity searchActivity) {
        this.searchActivity = searchActivity;
    }
}
