/*
 * Opens LanguagesActivity from the settings screen with startActivityForResult and request code
 * 2015. A chosen language comes back as RESULT_OK, set by LanguageItemClickListener, and
 * SettingsActivity receives it under that code.
 */
package app.preset.listeners;

import android.content.Intent;
import android.view.View;

import com.vallavo.main.LanguagesActivity;
import com.vallavo.main.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LanguagePickClickListener implements View.OnClickListener {
    public final SettingsActivity settingsActivity;

    @Override
    public final void onClick(View view) {
        SettingsActivity settingsActivity = this.settingsActivity;
        int i = SettingsActivity.DEFAULT_CODE;
        Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
        settingsActivity.startActivityForResult(new Intent(settingsActivity.getActivity(), LanguagesActivity.class), 2015);
    }

    public LanguagePickClickListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }
}
