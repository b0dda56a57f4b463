package app.preset.listeners;

import com.vallavo.base.MyApplication;
import com.vallavo.main.MainActivity;

public final class MainPurchaseListener implements d.d.b.f.a.i.c_2 {
    public final MainActivity activity;

    public MainPurchaseListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // d.d.b.f.a.i.c_2
    public final void a(Object obj) {
        MainActivity activity = this.activity;
        d.d.b.f.a.a.a updateInfo = (d.d.b.f.a.a.a) obj;
        // The o() check comes first, so l() is only read when o() is not 3.
        if (updateInfo.o() == 3) {
            // Resume the update flow that is already in progress
            activity.appUpdateManager.d(updateInfo, !MyApplication.getInstance().isFlexibleUpdate() ? 1 : 0, activity.getActivity(), 17362);
        } else if (updateInfo.l() == 11) {
            activity.showUpdateSnackbar();
        } else if ((updateInfo.l() == 6 || updateInfo.l() == 5) && MyApplication.getInstance().isForceUpdate()) {
            // Reached only for l() of 5 or 6 with a forced update configured; otherwise nothing
            // happens.
            activity.checkForUpdate();
        }
    }
}
