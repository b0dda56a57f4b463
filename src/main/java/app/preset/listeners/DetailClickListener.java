package app.preset.listeners;

import android.view.View;

import app.preset.util.AppUtils;
import com.vallavo.main.PresetSignleIItemDetailActivity;

/**
 * Forwards the click to AppUtils.openLightroom with the view stored at construction, not the clicked
 * view, and with the activity's getActivity() result.
 */
public final class DetailClickListener implements View.OnClickListener {
    public final PresetSignleIItemDetailActivity activity;

    public final View view;

    public DetailClickListener(PresetSignleIItemDetailActivity presetSignleIItemDetailActivity, View targetView) {
        this.activity = presetSignleIItemDetailActivity;
        this.view = targetView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View clickedView) {
        PresetSignleIItemDetailActivity activity = this.activity;
        View view = this.view;
        AppUtils.openLightroom(activity.getActivity(), view);
    }
}
