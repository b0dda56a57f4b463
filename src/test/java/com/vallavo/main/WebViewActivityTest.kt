/*
 * Opens the web page screen with url and title extras and checks, through the WebView shadow,
 * which URL it loaded. Progress is driven by calling the chrome client directly. A null url falls
 * back to the app's privacy_url string. Offline, nothing is loaded, and the connection alert's
 * button closes the screen.
 */
package com.vallavo.main

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.vallavo.R
import com.vallavo.setOnline
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    /**
     * url may be null; the second test relies on this to reach the fallback address.
     */
    private fun open(url: String?) = Robolectric.buildActivity(WebViewActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra("url", url).putExtra("title", "Privacy policy")).setup().get()

    @Test
    fun itLoadsThePageItIsGivenWithItsProgressBar() {
        val screen = open("https://example.com/privacy")
        val web = screen.findViewById<WebView>(R.id.webview)
        assertEquals("Privacy policy", screen.findViewById<TextView>(R.id.webview_title).text.toString())
        assertEquals("https://example.com/privacy", shadowOf(web).lastLoadedUrl)
        // JavaScript must be switched on for the loaded page.
        assertTrue(web.settings.javaScriptEnabled)

        val progress = screen.findViewById<View>(R.id.webview_progress)
        // At 40 the progress bar stays visible; at 100 it is hidden.
        shadowOf(web).webChromeClient!!.onProgressChanged(web, 40)
        assertEquals(View.VISIBLE, progress.visibility)
        shadowOf(web).webChromeClient!!.onProgressChanged(web, 100)
        assertEquals(View.GONE, progress.visibility)
    }

    @Test
    fun withoutAnAddressItShowsTheAppsPrivacyPolicy() {
        val screen = open(null)
        // With no url extra, the screen loads the address in the privacy_url string resource.
        assertEquals(screen.getString(R.string.privacy_url), shadowOf(screen.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun offlineItShowsTheAlertAndItsButtonGoesBack() {
        setOnline(false)
        val screen = open("https://example.com/privacy")
        // Offline, no URL is ever loaded, and the alert container is shown instead.
        assertNull(shadowOf(screen.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.conection_alert_container).visibility)
        // The connection_never button finishes the screen.
        screen.findViewById<View>(R.id.connection_never).performClick()
        assertTrue(screen.isFinishing)
    }
}
