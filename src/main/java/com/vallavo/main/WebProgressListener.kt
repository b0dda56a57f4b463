/*
 * Shows the web view screen's progress bar only while page loading is between 6 and 84 percent.
 */
package com.vallavo.main

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import com.vallavo.R

class WebProgressListener(private val activity: WebViewActivity) : WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)

        activity.run {
            // Inclusive range: 6 and 84 show the bar, while 5, 85 and a finished 100 hide it.
            if (newProgress in 6..84) {
                findViewById<ProgressBar>(R.id.webview_progress).visibility = View.VISIBLE
            } else {
                findViewById<ProgressBar>(R.id.webview_progress).visibility = View.GONE
            }
        }
    }
}
