/*
 * Tests the feedback form: text typed, up to two pictures picked through the system document
 * picker, and a send that opens a chooser around an ACTION_SEND_MULTIPLE mail. pickImage taps a
 * slot, optionally grants the permission the tap asks for, then feeds the picker's result back
 * with a content URI whose stream the shadow resolver serves. Screenshots reach the mail as
 * FileProvider URIs, which is why the provider's cached roots are cleared before each test, when
 * the data folder is new.
 */
package com.vallavo.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.preset.util.AppConstants
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.forgetFileProviderRoots
import com.vallavo.idleFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun storeTheFeedbackAddress() {
        // A zero lastTimestamp lets the first tap through the app's tap guard; the feedback
        // address is stored because sending reads it from storeUserData.
        AppConstants.lastTimestamp = 0
        forgetFileProviderRoots()
        MyApplication.instance.storeUserData.putString("FEEDBACK_EMAIL", "feedback@example.com")
    }

    /**
     * Waits 800 ms, past the 700 ms guard between taps, clicks, then gives posted work 100 ms.
     */
    private fun tap(screen: Activity, id: Int) {
        idleFor(800)
        screen.findViewById<View>(id).performClick()
        idleFor(100)
    }

    /** Taps an image slot and picks a picture in the picker it opens; returns the picker's request code. */
    private fun pickImage(screen: Activity, slot: Int, name: String, askFirst: Boolean = false): Int {
        tap(screen, slot)
        if (askFirst) answerPermission(screen, true)
        // The slot starts the picker for a result; its request code tells the activity which slot
        // the picture fills, 101 for the first and 102 for the second in these tests.
        val picker = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        val picture = Uri.parse("content://media/external/images/media/$name")
        // Three bytes registered as the picture's content let the activity open the URI.
        shadowOf(screen.contentResolver).registerInputStream(picture, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picture))
        return picker.requestCode
    }

    @Test
    fun theFormIsSentAsAnEmailWithItsScreenshots() {
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        feedback.findViewById<EditText>(R.id.feedbackTextContainer).setText("The preview is blank")
        tap(feedback, R.id.feedback_toggle_off)
        assertFalse((feedback as FeedbackActivity).isFeedback)

        // Only the first pick asks for the permission; once it is granted, the second tap goes
        // straight to the picker.
        assertEquals(101, pickImage(feedback, R.id.feedback_add_image1, "1", askFirst = true))
        assertEquals(102, pickImage(feedback, R.id.feedback_add_image2, "2"))
        tap(feedback, R.id.feedback_send_container)

        val chooser = app.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.action)
        // This phone has no Gmail, so the mail goes to whichever mail app the user picks.
        assertNull(mail.`package`)
        assertEquals(listOf("feedback@example.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals("Vallavo(Issue)", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // The typed message comes first, followed by a marked block the app appends after a blank
        // line.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("The preview is blank\n\n======Do not delete this======"))
        val shots = mail.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(2, shots.size)
        // Each screenshot is shared through an authority ending in .provider, not as a file path.
        assertTrue(shots.all { it.authority!!.endsWith(".provider") })
    }

    @Test
    fun aPictureAskedForBeforeThePermissionLandsInTheSlotTapped() {
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        assertEquals(101, pickImage(feedback, R.id.feedback_add_image1, "1", askFirst = true))
        // Denied after the first pick, the permission is asked for again on the next tap; the
        // picture must still land in the slot tapped, request code 102.
        app.denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        assertEquals(102, pickImage(feedback, R.id.feedback_add_image2, "2", askFirst = true))
    }

    @Test
    fun anEmptyMessageIsNotSent() {
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // A message of spaces only counts as empty: nothing is started and the snackbar shows
        // edit_box_empty.
        feedback.findViewById<EditText>(R.id.feedbackTextContainer).setText("   ")
        tap(feedback, R.id.feedback_send_container)

        assertNull(app.nextStartedActivity)
        val snackbar = feedback.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(feedback.getString(R.string.edit_box_empty), snackbar.text.toString())
    }
}
