/*
 * Shows the pb_web progress bar while the WebView's load progress is mid-way, and hides it
 * otherwise.
 */
package app.preset.listeners

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import com.vallavo.R
import com.vallavo.main.WebViewActivity

class WebProgressClient(private val activity: WebViewActivity) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // The range 6..84 is inclusive. For example, 5 and 85 hide the bar, 50 shows it, and 100
        // hides it once the load finishes.
        if (newProgress in 6..84) {
            activity.findViewById<ProgressBar>(R.id.pb_web).visibility = View.VISIBLE
        } else {
            activity.findViewById<ProgressBar>(R.id.pb_web).visibility = View.GONE
        }
    }
}
