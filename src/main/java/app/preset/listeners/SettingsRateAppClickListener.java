/*
 * Rate-app click handler in SettingsActivity. After the isClickAllowed() check it opens the store
 * through AppUtils.openPlayStoreWithLanguage and then logs a rate_app analytics event.
 */
package app.preset.listeners;

import android.os.Bundle;
import android.view.View;

import app.main.BaseAppActivity;
import app.preset.util.AppUtils;
import app.preset.util.PreferenceStore;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.vallavo.base.MyApplication;
import com.vallavo.main.SettingsActivity;

public final class SettingsRateAppClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public SettingsRateAppClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    public final void onClick(View view) {
        BaseAppActivity baseAppActivity = this.activity;
        int i2 = SettingsActivity.DEFAULT_CODE;
        AppUtils appUtils = AppUtils.INSTANCE;
        if (AppUtils.isClickAllowed()) {
            AppUtils.openPlayStoreWithLanguage(baseAppActivity.getActivity(), "");
            PreferenceStore storeUserData = baseAppActivity.getStoreUserData();
            // The device token stored under ANDROID_DEVICE_TOKEN is sent as the event's
            // android_device_token parameter.
            String string = storeUserData.getString("ANDROID_DEVICE_TOKEN");
            try {
                Bundle bundle = new Bundle();
                bundle.putString("android_device_token", string);
                FirebaseAnalytics firebaseAnalytics = MyApplication.getInstance().firebaseAnalytics;
                // firebaseAnalytics on MyApplication may be null, and then the event is skipped.
                // Exceptions raised while building or logging the event are printed and swallowed,
                // so the store call above is unaffected.
                if (firebaseAnalytics != null) {
                    firebaseAnalytics.logEvent("rate_app", bundle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
