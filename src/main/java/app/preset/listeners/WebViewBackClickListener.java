/*
 * Sends a click on WebViewActivity's back control to the OnBackPressedDispatcher, so registered
 * back callbacks run before the default back behavior. No click throttling is applied.
 */
package app.preset.listeners;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.vallavo.main.WebViewActivity;

public final class WebViewBackClickListener implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewBackClickListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ComponentActivity activity = this.activity;
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
