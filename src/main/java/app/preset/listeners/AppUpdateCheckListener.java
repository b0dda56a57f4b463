/*
 * Receives the result of an in-app update query for MainActivity and starts the Play update flow
 * when an update is available. The flow is immediate unless MyApplication reports the update as
 * optional, in which case it is flexible. The activity's AppUpdateManager must already exist, or
 * the null check throws. Any other availability state ends the callback without action.
 */
package app.preset.listeners;

import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.vallavo.base.MyApplication;
import com.vallavo.main.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class AppUpdateCheckListener implements OnSuccessListener<AppUpdateInfo> {
    public final MainActivity activity;

    public AppUpdateCheckListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onSuccess(AppUpdateInfo obj) {
        MainActivity mainActivity = this.activity;
        AppUpdateInfo appUpdateInfo = obj;
        int i = MainActivity.START_INDEX;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        // Play Core availability 2 means an update is available. The type check asks about options
        // for type 0, the flexible type.
        if (!(appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(0)))) {
            appUpdateInfo.updateAvailability();
            return;
        }
        Intrinsics.checkNotNullExpressionValue(appUpdateInfo, "it");
        AppUpdateManager appUpdateManager = mainActivity.getAppUpdateManager();
        Intrinsics.checkNotNull(appUpdateManager);
        try {
            // Type 1 is immediate and type 0 is flexible. 17362 is the request code handed back
            // with the flow's result, and a SendIntentException from launching the flow is
            // rethrown as an unchecked IllegalStateException.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, !MyApplication.getInstance().isOptionalUpdate() ? 1 : 0, mainActivity.getActivity(), 17362);
        } catch (IntentSender.SendIntentException e) {
            throw new IllegalStateException(e);
        }
    }
}
