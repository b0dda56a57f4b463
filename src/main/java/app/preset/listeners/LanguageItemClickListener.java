/*
 * Applies the language picked from the list in LanguagesActivity. It switches the app locale,
 * stores the language code and display name, reports success, broadcasts a language-change event
 * and closes the screen. The tapped position indexes the activity's languages list directly.
 */
package app.preset.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.preset.util.AppConstants;
import app.preset.util.LocaleHelper;

import com.vallavo.main.LanguagesActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LanguageItemClickListener implements AdapterView.OnItemClickListener {
    public final LanguagesActivity languagesActivity;

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        LanguagesActivity languagesActivity = this.languagesActivity;
        int i2 = LanguagesActivity.START_INDEX;
        Intrinsics.checkNotNullParameter(languagesActivity, "this$0");
        LocaleHelper.INSTANCE.setAppLocale(languagesActivity.getActivity(), languagesActivity.languages.get(i).getLanguageCode());
        languagesActivity.getPreferenceStore().putString("DEFAULT_LANGUAGE", languagesActivity.languages.get(i).getLanguageCode());
        languagesActivity.getPreferenceStore().putString("DEFAULT_LANGUAGE_NAME", languagesActivity.languages.get(i).getLanguageName());
        // -1 is Activity.RESULT_OK. It must be set before finish() so that SettingsActivity, which
        // started this screen with request code 2015, receives success.
        languagesActivity.setResult(-1);
        Intent intent = new Intent();
        intent.setAction(AppConstants.languageChangeEvent);
        languagesActivity.sendBroadcast(intent);
        languagesActivity.finish();
    }

    public LanguageItemClickListener(LanguagesActivity languagesActivity) {
        this.languagesActivity = languagesActivity;
    }
}
