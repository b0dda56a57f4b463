package app.preset.listeners;

import android.content.Context;
import android.view.View;

import com.vallavo.main.MainActivity;
import com.vallavo.utils.CustomViewPager;

import app.favorites.PresetTabFragment;
import app.preset.util.AppUtils;

/**
 * Action handler for the connection snackbar. Online it passes false to updateBottomSpace. Offline
 * it passes true and reports the connection as lost.
 */
public final class MainPermissionClickListener implements View.OnClickListener {
    public final Context context;
    public final MainActivity activity;

    public MainPermissionClickListener(Context context, MainActivity mainActivity) {
        this.context = context;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Context context = this.context;
        MainActivity activity = this.activity;
        if (AppUtils.isNetworkAvailable(context)) {
            if (((CustomViewPager) activity.findViewById(2131362601)).getCurrentItem() != 2) {
                PresetTabFragment.updateBottomSpace(false);
            }
        } else {
            // Pager page index 2 skips the bottom space update in both branches.
            if (((CustomViewPager) activity.findViewById(2131362601)).getCurrentItem() != 2) {
                PresetTabFragment.updateBottomSpace(true);
            }
            activity.updateConnectionState(false);
        }
    }
}
