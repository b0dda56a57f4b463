package app.preset.listeners;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.preset.util.AppUtils;
import com.vallavo.R;
import com.vallavo.main.FeedbackActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Represents the toggle click that switches feedback mode to "off".
 * <p>
 * - Updates feedback state
 * - Updates the toggle images
 * - Ignores the click unless AppUtils allows it
 */
public final class FeedbackToggleOffClick implements View.OnClickListener {

    public final FeedbackActivity activity;

    public FeedbackToggleOffClick(FeedbackActivity activity) {
        this.activity = activity;
    }

    /**
     * Mirrors FeedbackToggleOnClick: it clears isFeedback and gives each view the opposite image,
     * so the on view shows toggle_img_off and the off view shows toggle_img_on.
     */
    @Override
    public final void onClick(View v) {
        FeedbackActivity activity = this.activity;
        int requestCode = FeedbackActivity.DEFAULT_REQUEST_CODE;
        // Throws NullPointerException for a null activity.
        Intrinsics.checkNotNullParameter(activity, "this$0");

        // Ignore rapid repeated taps
        if (AppUtils.INSTANCE.isClickAllowed()) {

            // Update feedback flag
            activity.isFeedback = false;

            // Update UI toggle states
            ((AppCompatImageView) activity.findViewById(R.id.feedback_toggleon))
                    .setImageResource(R.drawable.toggle_img_off);

            ((AppCompatImageView) activity.findViewById(R.id.feedback_toggleoff))
                    .setImageResource(R.drawable.toggle_img_on);
        }
    }
}
