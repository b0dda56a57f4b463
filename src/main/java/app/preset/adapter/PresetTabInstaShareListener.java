/*
 * On click, looks up INSTA_ID through the PresetTabAdapter's mediaHelper and opens that profile
 * with AppUtils.openInstagramProfile from the adapter's activity.
 */
package app.preset.adapter;

import android.app.Activity;
import android.view.View;

import com.vallavo.adapters.PresetTabAdapter;

import app.preset.util.AppUtils;
import kotlin.jvm.internal.Intrinsics;

public final class PresetTabInstaShareListener implements View.OnClickListener {
    public final PresetTabAdapter adapter;

    public PresetTabInstaShareListener(PresetTabAdapter presetTabAdapter) {
        this.adapter = presetTabAdapter;
    }

    @Override
    public final void onClick(View view) {
        PresetTabAdapter presetTabAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(presetTabAdapter, "this$0");
        // Any exception here, including checkNotNull failing on a null activity or id, is printed
        // and swallowed, leaving the click without effect.
        try {
            AppUtils appUtils = AppUtils.INSTANCE;

            Activity activity = presetTabAdapter.activity;
            Intrinsics.checkNotNull(activity);
            String string = presetTabAdapter.mediaHelper.getString("INSTA_ID");
            Intrinsics.checkNotNull(string);
            appUtils.openInstagramProfile(activity, string);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
