/*
 * Checks the language picker that settings opens for a result. Picking the second row stores its
 * code and name, sets AppCompat's application locales and finishes with RESULT_OK. The settings
 * screen that receives the result is rebuilt in that language, as are screens built after it.
 * After each test the app locales are emptied and the default locale set back to US, so later
 * tests get English strings.
 */
package com.vallavo.main

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.recyclerview.widget.RecyclerView
import app.preset.util.AppConstants
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.idleFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LanguagesActivityTest {

    private val store get() = MyApplication.instance.storeUserData
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun allowTaps() {
        // Clears the tap guard so the first click counts.
        AppConstants.lastTimestamp = 0
    }

    @After
    fun backToEnglish() {
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
        Locale.setDefault(Locale.US)
    }

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun aLanguagePickedIsStoredAndTheScreensShowItsStrings() {
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val settings = controller.get()
        assertEquals("Settings", text(settings, R.id.settings_title))
        assertEquals("English", text(settings, R.id.settings_language_name))
        idleFor(800)
        settings.findViewById<View>(R.id.settings_language).performClick()
        // The plain started-activity entry that settings also leaves is read and dropped here, so
        // the later null check sees only what the picker starts.
        val request = shadowOf(settings).nextStartedActivityForResult
        app.nextStartedActivity

        // Built from the very intent settings sent, as when opened from there.
        val languages = Robolectric.buildActivity(LanguagesActivity::class.java, request.intent).setup().get()
        val list = languages.findViewById<RecyclerView>(R.id.language_list)
        // Two languages are offered; row 1 is the one whose code es and name Español are then
        // stored.
        assertEquals(2, list.adapter!!.itemCount)
        list.getChildAt(1).performClick()

        assertEquals("es", store.getString("DEFAULT_LANGUAGE"))
        assertEquals("Español", store.getString("DEFAULT_LANGUAGE_NAME"))
        assertEquals("es", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        assertTrue(languages.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(languages).resultCode)
        // The picker returns to its caller and starts no screen.
        assertNull(app.nextStartedActivity)

        // The settings screen that asked gets the answer and is built again in Spanish.
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, null)
        idleFor(100)
        val again = controller.get()
        assertEquals("Ajustes", text(again, R.id.settings_title))
        assertEquals("Español", text(again, R.id.settings_language_name))
        // So are the screens opened after it.
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        assertEquals("Enviar", feedback.getString(R.string.send))
    }

    @Test
    fun itsToolbarShowsAndBackReturnsToTheSettingsThatOpenedIt() {
        // Built with no intent, as when not started for a result; back still only finishes it and
        // starts nothing.
        val languages = Robolectric.buildActivity(LanguagesActivity::class.java).setup().get()
        val back = languages.findViewById<View>(R.id.navigation_back)
        assertTrue(back.isShown)
        back.performClick()
        assertTrue(languages.isFinishing)
        assertNull(app.nextStartedActivity)
    }
}
