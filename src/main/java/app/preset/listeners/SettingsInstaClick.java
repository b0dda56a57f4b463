/*
 * Opens an Instagram profile whose id is read from the settings store under "INSTA_ID", passing it
 * with the host activity to AppUtils.openInstagramProfile.
 */
package app.preset.listeners;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.preset.util.AppUtils;
import com.vallavo.main.SettingsActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Opens the Instagram profile stored under "INSTA_ID" when clicked from the settings page.
 */
public final class SettingsInstaClick implements View.OnClickListener {

    public final SettingsActivity activity;

    public SettingsInstaClick(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SettingsActivity activity = this.activity;

        int code = SettingsActivity.DEFAULT_CODE;
        Intrinsics.checkNotNullParameter(activity, "this$0");

        AppCompatActivity hostActivity = activity.getActivity();
        // A missing INSTA_ID makes the check below throw NullPointerException before anything
        // opens. This click is not filtered by isClickAllowed, so each tap makes the call.
        String instaId = activity.getStoreUserData().getString("INSTA_ID");
        Intrinsics.checkNotNull(instaId);
        AppUtils.INSTANCE.openInstagramProfile(hostActivity, instaId);

    }
}
