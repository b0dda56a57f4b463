/*
 * Start-button click handler for IntroActivity that always advances the intro after a 100 ms
 * delay. AppUtils.isClickAllowed() only decides which runnable is posted, IntroNextRunnable or
 * IntroStartRunnable, and both call advancePage().
 */
package app.preset.listeners;

import android.os.Handler;
import android.view.View;

import app.preset.util.AppUtils;
import com.vallavo.main.IntroActivity;

public final class IntroStartClickListener implements View.OnClickListener {
    public final IntroActivity activity;

    public IntroStartClickListener(IntroActivity introActivity) {
        this.activity = introActivity;
    }

    public final void onClick(View view) {
        IntroActivity introActivity = this.activity;
        int i2 = IntroActivity.START_INDEX;
        AppUtils appUtils = AppUtils.INSTANCE;
        if (AppUtils.isClickAllowed()) {
            // new Handler() binds to the looper of the thread running onClick, so the runnable
            // later runs on the UI thread.
            new Handler().postDelayed(new IntroNextRunnable(introActivity), 100L);
        } else {
            new Handler().postDelayed(new IntroStartRunnable(introActivity), 100L);
        }
    }
}
