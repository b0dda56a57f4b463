/*
 * Opens SearchActivity from MainActivity on click, but only when AppUtils.isClickAllowed returns
 * true; otherwise the click is dropped.
 */
package app.preset.listeners;

import android.content.Intent;
import android.view.View;

import com.vallavo.main.MainActivity;
import com.vallavo.main.SearchActivity;

import app.preset.util.AppUtils;

public final class MainSearchClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainSearchClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        if (AppUtils.isClickAllowed()) {
            // The intent is built from getActivityContext rather than from the clicked view.
            activity.startActivity(new Intent(activity.getActivityContext(), SearchActivity.class));
        }
    }
}
