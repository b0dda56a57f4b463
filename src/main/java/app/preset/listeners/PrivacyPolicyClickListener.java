/*
 * Opens the privacy policy in WebViewActivity from settings. It passes the PRIVACY_URL value from
 * the preference store as the url extra and the localized policy title as the title extra. Unlike
 * the pro policy link, this tap is not gated by AppUtils.isClickAllowed(), so every tap starts the
 * activity.
 */
package app.preset.listeners;

import android.content.Intent;
import android.view.View;

import com.vallavo.R;
import com.vallavo.main.SettingsActivity;
import com.vallavo.main.WebViewActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PrivacyPolicyClickListener implements View.OnClickListener {
    public final SettingsActivity settingsActivity;

    @Override
    public final void onClick(View view) {
        SettingsActivity settingsActivity = this.settingsActivity;
        int i = SettingsActivity.DEFAULT_CODE;
        Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
        Intent intent = new Intent(settingsActivity.getActivity(), WebViewActivity.class);
        intent.putExtra("url", settingsActivity.getPreferenceStore().getString("PRIVACY_URL"));
        intent.putExtra("title", settingsActivity.getString(R.string.title_privacy_policy));
        settingsActivity.startActivity(intent);
    }

    public PrivacyPolicyClickListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }
}
