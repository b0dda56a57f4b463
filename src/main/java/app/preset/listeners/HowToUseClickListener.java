/*
 * Handles a tap on the settings screen's how-to entry. It logs a how_to analytics event tagged
 * with the stored device token, then opens HowToUseActivity. The token must be in the preference
 * store, or the null check throws before anything is logged or opened.
 */
package app.preset.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.preset.util.AppUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.vallavo.base.MyApplication;
import com.vallavo.main.HowToUseActivity;
import com.vallavo.main.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class HowToUseClickListener implements View.OnClickListener {
    public final SettingsActivity settingsActivity;

    @Override
    public final void onClick(View view) {
        SettingsActivity settingsActivity = this.settingsActivity;
        int i = SettingsActivity.DEFAULT_CODE;
        Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
        String value = settingsActivity.getPreferenceStore().getString("ANDROID_DEVICE_TOKEN");
        Intrinsics.checkNotNull(value);
        Intrinsics.checkNotNullParameter(value, "deviceToken");
        // Logging failures are printed and swallowed, so they never block the navigation below.
        // With no FirebaseAnalytics instance, the event is skipped.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("android_device_token", value);
            FirebaseAnalytics firebaseAnalytics = MyApplication.getInstance().firebaseAnalytics;
            if (firebaseAnalytics != null) {
                firebaseAnalytics.logEvent("how_to", bundle);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // The event has already been logged by this point, even on taps where this click check
        // stops the screen change.
        if (AppUtils.INSTANCE.isClickAllowed()) {
            settingsActivity.startActivity(new Intent(settingsActivity, HowToUseActivity.class));
        }
    }

    public HowToUseClickListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }
}
