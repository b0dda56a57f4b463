package app.preset.listeners;

import android.view.View;

import app.preset.util.AppUtils;
import com.vallavo.main.FeedbackActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Handles the back button click on FeedbackActivity.
 * Ignores the click unless AppUtils allows it.
 */
public final class FeedbackBackClick implements View.OnClickListener {
    public final FeedbackActivity activity;
    public FeedbackBackClick(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        FeedbackActivity activity = this.activity;
        int requestCode = FeedbackActivity.DEFAULT_REQUEST_CODE;
        Intrinsics.checkNotNullParameter(activity, "this$0");

        // When isClickAllowed returns false, the tap is ignored entirely and the screen stays
        // open.
        if (AppUtils.INSTANCE.isClickAllowed()) {
            activity.getOnBackPressedDispatcher().onBackPressed(); // Triggers Activity's back handling
        }
    }
}
