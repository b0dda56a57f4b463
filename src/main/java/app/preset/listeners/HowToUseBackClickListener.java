/*
 * Back-button click handler for HowToUseActivity. It keeps the activity passed to its constructor
 * and, on each click, calls a() on that activity's s member, which it reaches through the
 * ComponentActivity type.
 */
package app.preset.listeners;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.vallavo.main.HowToUseActivity;

public final class HowToUseBackClickListener implements View.OnClickListener {
    public final HowToUseActivity activity;

    public HowToUseBackClickListener(HowToUseActivity howToUseActivity) {
        this.activity = howToUseActivity;
    }

    public final void onClick(View view) {
        ComponentActivity componentActivity = this.activity;
        int i2 = HowToUseActivity.START_INDEX;
        componentActivity.s.a();
    }
}
