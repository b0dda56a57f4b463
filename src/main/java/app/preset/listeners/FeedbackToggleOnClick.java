/*
 * Switches the feedback choice to "on" when the toggle is tapped. Once the shared click guard
 * passes, it sets the activity's isFeedback flag to true and swaps the two toggle images, so the
 * "on" view shows the on drawable and the "off" view shows the off drawable.
 */
package app.preset.listeners;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.preset.util.AppUtils;
import com.vallavo.R;
import com.vallavo.main.FeedbackActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Handles the feedback toggle "on" click.
 * Marks feedback as enabled and updates the toggle images.
 */
public final class FeedbackToggleOnClick implements View.OnClickListener {
    public final FeedbackActivity activity;

    public FeedbackToggleOnClick(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        FeedbackActivity activity = this.activity;
        int requestCode = FeedbackActivity.DEFAULT_REQUEST_CODE;
        Intrinsics.checkNotNullParameter(activity, "this$0");

        // A tap that isClickAllowed refuses leaves both the flag and the images unchanged, so the
        // stored choice and the visible toggle stay in step.
        if (AppUtils.INSTANCE.isClickAllowed()) {
            activity.isFeedback = true;

            // Update toggle images
            ((AppCompatImageView) activity.findViewById(R.id.feedback_toggleon))
                    .setImageResource(R.drawable.toggle_img_on);
            ((AppCompatImageView) activity.findViewById(R.id.feedback_toggleoff))
                    .setImageResource(R.drawable.toggle_img_off);
        }
    }
}
