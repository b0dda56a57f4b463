/*
 * Share click handler that calls AppUtils.openLightroom with the activity and the View captured at
 * construction; the view passed to onClick is ignored. Unlike the neighbouring detail handlers it
 * applies no isClickAllowed() throttle, so every click goes through.
 */
package app.preset.listeners;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.vallavo.base.BaseActivity;
import app.preset.util.AppUtils;
import com.vallavo.main.PresetDetailActivity;

public final class PresetDetailShareClickListener implements View.OnClickListener {
    public final PresetDetailActivity activity;
    public final View view;

    public PresetDetailShareClickListener(PresetDetailActivity presetDetailActivity, View view2) {
        this.activity = presetDetailActivity;
        this.view = view2;
    }

    public final void onClick(View view2) {
        BaseActivity baseAppActivity = this.activity;
        View view3 = this.view;
        AppUtils appUtils = AppUtils.INSTANCE;
        AppCompatActivity activity = baseAppActivity.getActivity();
        AppUtils.openLightroom(activity, view3);
    }
}
