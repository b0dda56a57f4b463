/*
 * Opens the feedback screen from the settings row. A tap that passes AppUtils.isClickAllowed
 * starts FeedbackActivity through an explicit Intent built on the activity's getActivity()
 * context; a refused tap does nothing.
 */
package app.preset.listeners;

import android.content.Intent;
import android.view.View;

import app.preset.util.AppUtils;
import com.vallavo.main.FeedbackActivity;
import com.vallavo.main.SettingsActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Handles click on "Feedback" row in Settings.
 * Opens FeedbackActivity.
 */
public final class SettingsFeedbackClick implements View.OnClickListener {
    public final SettingsActivity activity;
    public SettingsFeedbackClick(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SettingsActivity activity = this.activity;
        int code = SettingsActivity.DEFAULT_CODE;
        Intrinsics.checkNotNullParameter(activity, "this$0");

        if (AppUtils.INSTANCE.isClickAllowed()) {
            // startActivity is used without requesting a result, so nothing is delivered back to
            // SettingsActivity.
            activity.startActivity(new Intent(activity.getActivity(), FeedbackActivity.class));
        }
    }
}
