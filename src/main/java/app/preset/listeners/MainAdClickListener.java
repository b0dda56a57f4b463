package app.preset.listeners;

import android.view.View;

import com.vallavo.main.MainActivity;

public final class MainAdClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainAdClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        // Does nothing while no update manager exists; otherwise the update is completed before
        // the activity stops listening to its state.
        if (activity.getAppUpdateManager() != null) {
            activity.getAppUpdateManager().completeUpdate();
            activity.getAppUpdateManager().unregisterListener(activity);
        }
    }
}
