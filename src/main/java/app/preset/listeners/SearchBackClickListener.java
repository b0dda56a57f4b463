package app.preset.listeners;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.vallavo.main.SearchActivity;
import app.preset.util.AppUtils;

public final class SearchBackClickListener implements View.OnClickListener {
    public final SearchActivity activity;

    public SearchBackClickListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ComponentActivity activity = this.activity;
        // Taps refused by AppUtils.isClickAllowed() are ignored; otherwise the keyboard is always
        // hidden before the back press runs.
        if (AppUtils.isClickAllowed()) {
            AppUtils.hideKeyboard(activity);
            activity.getOnBackPressedDispatcher().onBackPressed();
        }
    }
}
