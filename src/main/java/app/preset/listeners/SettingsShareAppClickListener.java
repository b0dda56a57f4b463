/*
 * Share-app click handler in SettingsActivity that builds an ACTION_SEND chooser and then logs a
 * share_app analytics event. It looks for an image named AppConstants.shareImageName in a media
 * folder under the app's files directory. If the image is there it is attached through
 * FileProvider; otherwise only text is shared. The message comes from MyApplication's share data
 * when available, or from a string resource otherwise, followed by the share link. Building the
 * intent and logging the event run in separate try blocks, so a failed share is still logged.
 */
package app.preset.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.main.BaseAppActivity;
import app.preset.util.AppConstants;
import app.preset.util.AppUtils;
import app.preset.util.PreferenceStore;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.vallavo.base.MyApplication;
import com.vallavo.main.SettingsActivity;
import com.vallavo.model.DataBean;

import java.io.File;

public final class SettingsShareAppClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public SettingsShareAppClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    public final void onClick(View view) {
        BaseAppActivity baseAppActivity = this.activity;
        int i2 = SettingsActivity.DEFAULT_CODE;
        AppUtils appUtils = AppUtils.INSTANCE;
        if (AppUtils.isClickAllowed()) {
            AppCompatActivity activity = baseAppActivity.getActivity();
            try {
                Intent intent = new Intent("android.intent.action.SEND");
                String string = activity.getString(2131886366);
                intent.putExtra("android.intent.extra.SUBJECT", string);
                StringBuilder sb = new StringBuilder();
                String absolutePath = activity.getFilesDir().getAbsolutePath();
                // The media folder is created when missing so that the path below points inside
                // it. The image file itself is only looked up here and never created.
                File file = new File(absolutePath, "media");
                file.setReadable(true);
                if (!file.exists()) {
                    file.mkdirs();
                    file.createNewFile();
                    file.mkdir();
                }
                sb.append(file.getAbsolutePath());
                sb.append('/');
                AppConstants appConstants = AppConstants.INSTANCE;
                sb.append(AppConstants.shareImageName);
                String sb2 = sb.toString();
                File file2 = new File(sb2);
                if (file2.exists()) {
                    intent.setType("*/*");
                    intent.putExtra("android.intent.extra.STREAM",
                            FileProvider.getUriForFile(activity, "com.presets.for.lightroom.mobile.presetlight" + ".provider", file2));
                } else {
                    intent.setType("text/plain");
                }
                DataBean shareAppData = MyApplication.getInstance().getShareAppData();
                StringBuilder sb3 = new StringBuilder();
                // Example: share text "Try these" and link L give "Try these \n\nL ". Without
                // share data, the resource text is followed by " \n\n" and the current
                // AppConstants.shareLink is used unchanged.
                if (shareAppData != null) {
                    appConstants.setShareLink(String.valueOf(shareAppData.getLink()));
                    sb3.append(shareAppData.getText());
                    sb3.append(" \n\n");
                    sb3.append(AppConstants.shareLink);
                    sb3.append(" ");
                } else {
                    String string2 = activity.getString(2131886365);
                    sb3.append(string2);
                    sb3.append(" ");
                    sb3.append("\n\n");
                    sb3.append(AppConstants.shareLink);
                    sb3.append(" ");
                }
                String sb4 = sb3.toString();
                intent.putExtra("android.intent.extra.TEXT", sb4);
                // setFlags replaces all flags, so it must come before addFlags; swapping the two
                // would drop the flag that is set second.
                intent.setFlags(1);
                intent.addFlags(268435456);
                String string3 = activity.getString(2131886366);
                activity.startActivity(Intent.createChooser(intent, string3));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The event is logged even when the share failed, with the device token sent as
            // android_device_token. A null firebaseAnalytics skips it.
            PreferenceStore storeUserData = baseAppActivity.getStoreUserData();
            String string4 = storeUserData.getString("ANDROID_DEVICE_TOKEN");
            try {
                Bundle bundle = new Bundle();
                bundle.putString("android_device_token", string4);
                FirebaseAnalytics firebaseAnalytics = MyApplication.getInstance().firebaseAnalytics;
                if (firebaseAnalytics != null) {
                    firebaseAnalytics.logEvent("share_app", bundle);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
