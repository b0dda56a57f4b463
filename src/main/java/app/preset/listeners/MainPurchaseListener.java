package app.preset.listeners;

import android.content.IntentSender;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.vallavo.base.MyApplication;
import com.vallavo.main.MainActivity;

public final class MainPurchaseListener implements OnSuccessListener<AppUpdateInfo> {
    public final MainActivity activity;

    public MainPurchaseListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onSuccess(AppUpdateInfo updateInfo) {
        MainActivity activity = this.activity;
        // The availability check comes first, so the install status is only read when the
        // availability is not 3.
        if (updateInfo.updateAvailability() == 3) {
            // Resume the update flow that is already in progress
            try {
                activity.getAppUpdateManager().startUpdateFlowForResult(updateInfo, !MyApplication.getInstance().isOptionalUpdate() ? 1 : 0, activity.getActivity(), 17362);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else if (updateInfo.installStatus() == 11) {
            activity.showUpdateSnackbar();
        } else if ((updateInfo.installStatus() == 6 || updateInfo.installStatus() == 5) && MyApplication.getInstance().isForceUpdateRequired()) {
            // Reached only for an install status of 5 or 6 with a forced update configured;
            // otherwise nothing
            // happens.
            activity.checkForUpdate();
        }
    }
}
