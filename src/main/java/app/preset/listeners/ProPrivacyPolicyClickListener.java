/*
 * Opens the pro privacy policy in WebViewActivity from settings. It passes the PRO_PRIVACY_URL
 * preference as the url extra and the pro policy title string as the title extra. The launch
 * happens only when AppUtils.isClickAllowed() returns true; otherwise the tap is ignored.
 */
package app.preset.listeners;

import android.content.Intent;
import android.view.View;

import app.preset.util.AppUtils;

import com.vallavo.R;
import com.vallavo.main.SettingsActivity;
import com.vallavo.main.WebViewActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ProPrivacyPolicyClickListener implements View.OnClickListener {
    public final SettingsActivity settingsActivity;

    @Override
    public final void onClick(View view) {
        SettingsActivity settingsActivity = this.settingsActivity;
        int i = SettingsActivity.DEFAULT_CODE;
        Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
        if (AppUtils.INSTANCE.isClickAllowed()) {
            Intent intent = new Intent(settingsActivity.getActivity(), WebViewActivity.class);
            intent.putExtra("url", settingsActivity.getPreferenceStore().getString("PRO_PRIVACY_URL"));
            intent.putExtra("title", settingsActivity.getString(R.string.title_pro_privacy_policy));
            settingsActivity.startActivity(intent);
        }
    }

    public ProPrivacyPolicyClickListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }
}
