/*
 * Click handler that reads the stored INSTA_ID string from the PresetTabAdapter's mediaHelper and
 * passes it, with the adapter's activity, to AppUtils.openInstagramProfile.
 */
package app.preset.adapter;

import android.app.Activity;
import android.view.View;

import com.vallavo.adapters.PresetTabAdapter;

import app.preset.util.AppUtils;
import kotlin.jvm.internal.Intrinsics;

public final class PresetTabInstaClickListener implements View.OnClickListener {
    public final PresetTabAdapter adapter;

    public PresetTabInstaClickListener(PresetTabAdapter presetTabAdapter) {
        this.adapter = presetTabAdapter;
    }

    @Override
    public final void onClick(View view) {
        PresetTabAdapter presetTabAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(presetTabAdapter, "this$0");
        // A null activity or a null INSTA_ID value makes checkNotNull throw inside this try, so
        // the click is only logged and nothing opens.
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
