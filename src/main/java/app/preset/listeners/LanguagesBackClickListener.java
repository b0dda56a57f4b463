/*
 * Routes the back button on the language list to the activity's own back handling, so it behaves
 * like the system back key. It sets no result of its own.
 */
package app.preset.listeners;

import android.view.View;

import com.vallavo.main.LanguagesActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LanguagesBackClickListener implements View.OnClickListener {
    public final LanguagesActivity languagesActivity;

    @Override
    public final void onClick(View view) {
        LanguagesActivity languagesActivity = this.languagesActivity;
        int i = LanguagesActivity.START_INDEX;
        Intrinsics.checkNotNullParameter(languagesActivity, "this$0");
        languagesActivity.onBackPressed();
    }

    public LanguagesBackClickListener(LanguagesActivity languagesActivity) {
        this.languagesActivity = languagesActivity;
    }
}
