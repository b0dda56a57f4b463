/*
 * Shows a web page whose URL and title come from the launching intent's extras. An empty URL falls
 * back to the privacy_url string. With a network connection it enables JavaScript, loads the page
 * and attaches WebProgressListener; without one it shows the connection alert instead. The alert's
 * connection_never view is handled by WebViewBackClickListener.
 */
package com.vallavo.main

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.preset.listeners.WebViewBackClickListener
import com.vallavo.R
import app.util.AppHelper
import com.vallavo.base.BaseActivity
import com.vallavo.base.MyApplication

class WebViewActivity : BaseActivity() {

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Simple finish() for WebView
            finish()
        }
    }
    private var url: String = ""

    public override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        setContentView(R.layout.layout_webview)
        onBackPressedDispatcher.addCallback(this, backCallback)
        // extras!! throws if the activity was started without extras. A missing "url" key yields
        // "", which takes the fallback below.
        url = getIntent().extras!!.getString("url", "")
        if (url.isEmpty()) {
            url = MyApplication.instance.context!!.getString(R.string.privacy_url)
        }
        findViewById<AppCompatTextView>(R.id.webview_title)
            .setText(getIntent().extras!!.getString("title", ""))
        // Both views start hidden, so only the offline branch makes the alert visible.
        findViewById<LinearLayout>(R.id.conection_alert_container).setVisibility(View.GONE)
        findViewById<ProgressBar>(R.id.webview_progress).setVisibility(View.GONE)
        // Connectivity is checked once, at creation. Nothing shown here retries the load if the
        // network returns later.
        if (AppHelper.isNetworkConnected(activity)) {
            findViewById<WebView>(R.id.webview).getSettings().setJavaScriptEnabled(true)
            findViewById<WebView>(R.id.webview).loadUrl(url)
            findViewById<WebView>(R.id.webview).setWebChromeClient(WebProgressListener(this))
            findViewById<LinearLayout>(R.id.conection_alert_container).setVisibility(View.GONE)
            findViewById<ProgressBar>(R.id.webview_progress).setVisibility(View.GONE)
        } else {
            findViewById<LinearLayout>(R.id.conection_alert_container).setVisibility(View.VISIBLE)
        }
        findViewById<ConstraintLayout>(R.id.connection_never)
            .setOnClickListener(WebViewBackClickListener(this))
    }

    protected override fun onDestroy() {
        super.onDestroy()
    }


    companion object {
        private const val INITIAL_STATE = 0
    }
}
