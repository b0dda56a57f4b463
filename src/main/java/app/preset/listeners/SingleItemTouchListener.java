/*
 * Watches touches on the single preset detail screen. When a finger lifts while the activity's
 * isUnlocking flag is set, it clears the flag and reloads the preset image for currentData. It
 * always returns false, so the view still receives its normal touch and click handling.
 */
package app.preset.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.vallavo.datamodel.InnerData;
import com.vallavo.main.PresetSignleIItemDetailActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SingleItemTouchListener implements View.OnTouchListener {
    public final PresetSignleIItemDetailActivity singleItemActivity;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        PresetSignleIItemDetailActivity presetSignleIItemDetailActivity = this.singleItemActivity;
        PresetSignleIItemDetailActivity presetSignleIItemDetailActivity2 = PresetSignleIItemDetailActivity.instance;
        Intrinsics.checkNotNullParameter(presetSignleIItemDetailActivity, "this$0");
        // Action 1 is MotionEvent.ACTION_UP. Clearing the flag before the reload limits it to one
        // reload per unlock. currentData must be set by then, or the null check throws.
        if (motionEvent.getAction() == 1 && presetSignleIItemDetailActivity.isUnlocking) {
            presetSignleIItemDetailActivity.isUnlocking = false;
            InnerData innerData = presetSignleIItemDetailActivity.currentData;
            Intrinsics.checkNotNull(innerData);
            presetSignleIItemDetailActivity.loadPresetImage(innerData);
            return false;
        }
        return false;
    }

    public SingleItemTouchListener(PresetSignleIItemDetailActivity presetSignleIItemDetailActivity) {
        this.singleItemActivity = presetSignleIItemDetailActivity;
    }
}
