package app.preset.listeners;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.main.BaseAppActivity;
import app.preset.util.AppUtils;
import com.vallavo.main.PresetDetailActivity;

public final class PresetDetailShareClickListener implements View.OnClickListener {
    public final PresetDetailActivity activity;
    public final View view;

    public PresetDetailShareClickListener(PresetDetailActivity presetDetailActivity, View view2) {
        this.activity = presetDetailActivity;
        this.view = view2;
    }

    /**
     * This button has no isClickAllowed gate. The view captured at construction, not the clicked
     * one, is passed to openLightroom.
     */
    public final void onClick(View view2) {
        BaseAppActivity baseAppActivity = this.activity;
        View view3 = this.view;
        int i2 = PresetDetailActivity.DEFAULT_POSITION;
        AppUtils appUtils = AppUtils.INSTANCE;
        AppCompatActivity activity = baseAppActivity.getActivity();
        AppUtils.openLightroom(activity, view3);
    }
}
