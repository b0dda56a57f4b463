/*
 * Tests the single-preset screen against the ApiServerRule server, fed the very object the server
 * lists for a preset. It covers download and share to the editor, the long-press original preview,
 * favourites, a rewarded-ad unlock under AD_STATUS 1, 2 and 0, the paid-pack hand-off and the
 * install sheet. Each test fetches its preset through the app's own RetrofitHelper and gson, fills
 * the intent from the preset's subcategory fields, then builds the activity. Outcomes are read
 * from the status text, LockTable and SavedTable rows, started intents and the server's recorded
 * paths.
 */
package com.vallavo.main

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.preset.db.PresetDbHelper
import app.preset.util.AppUtils
import app.util.AppHelper
import com.reactiveandroid.query.Select
import com.vallavo.ApiServerRule
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.datamodel.DetailTemplateContent
import com.vallavo.datamodel.InnerData
import com.vallavo.db.LockTable
import com.vallavo.db.SavedTable
import com.vallavo.forgetFileProviderRoots
import com.vallavo.idleFor
import com.vallavo.installLightroom
import com.vallavo.nextStartedIntent
import com.vallavo.retrofit.RetrofitHelper
import com.vallavo.waitUntil
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** One preset (1101 free, 1104 locked in Warm Film; 1201 in the paid Cold Film pack). */
@RunWith(RobolectricTestRunner::class)
class PresetSignleIItemDetailActivityTest {
    @get:Rule
    val api = ApiServerRule()

    private val store get() = MyApplication.instance.storeUserData

    @Before
    fun freshState() {
        // lastTimestamp is static and is what the tap guard compares with, so it is zeroed before
        // each test along with the FileProvider roots.
        app.preset.util.AppConstants.lastTimestamp = 0
        forgetFileProviderRoots()
    }

    /** The preset as the server lists it (the home screen passes the same object). */
    private fun preset(id: Int): InnerData {
        // A real request through the app's RetrofitHelper. It sends the standard header fields,
        // with=subcategories so the pack's name and paid flag come along, and a where filter
        // holding one id = <id> condition in a JSON array.
        val helper = RetrofitHelper()
        val fields = helper.buildHeaders()
        fields["with"] = "subcategories"
        fields["where"] = JSONArray().put(helper.createFilter("id", "=", id.toString())).toString()
        // execute runs the call synchronously on the test thread. The !! fails if the body is
        // null, and data!![0] fails if nothing matched.
        val body = helper.gsonApi.postToPath("contents", fields).execute().body()!!.string()
        return AppUtils.createGson().fromJson(body, DetailTemplateContent::class.java).data!![0]
    }

    private fun open(id: Int): PresetSignleIItemDetailActivity {
        // The intent is filled from the fetched preset's own subcategory fields, so 1201 opens
        // with the paid Cold Film pack's values.
        val item = preset(id)
        val intent = Intent(RuntimeEnvironment.getApplication(), PresetSignleIItemDetailActivity::class.java)
            .putExtra("SUBCATEGORY_ID", item.subcategory_id).putExtra("SUBCATEGORY_NAME", item.subcategories!!.name)
            .putExtra("SUBCATEGORY_ISPAID", item.subcategories!!.paid).putExtra("CONTENT_OBJECT", item)
        val screen = Robolectric.buildActivity(PresetSignleIItemDetailActivity::class.java, intent).setup().get()
        // 800 ms lets the screen settle before the first tap.
        idleFor(800)
        return screen
    }

    private fun status(screen: PresetSignleIItemDetailActivity) = screen.findViewById<TextView>(R.id.tv_single_status).text.toString()

    /**
     * True once the preset's LockTable row exists, the record an unlock leaves.
     */
    private fun locked(id: Int) = Select.from(LockTable::class.java).where("presetId = ?", id).fetchSingle<LockTable>() != null

    /**
     * Returns only the file name of the shared stream; unlike the other files' share helpers, it
     * does not check the outer chooser action.
     */
    private fun sharedDng(share: Intent): String {
        val send = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("com.adobe.lrmobile", send.`package`)
        return send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment!!
    }

    @Test
    fun downloadSendsTheDngToLightroomAndRecordsIt() {
        installLightroom()
        val screen = open(1101)
        assertEquals("Warm Film 01", screen.findViewById<TextView>(R.id.tv_single_name).text.toString())
        // The status reads download_title before the tap and apply_title once the file is saved.
        assertEquals(screen.getString(R.string.download_title), status(screen))

        screen.findViewById<View>(R.id.layout_single_download).performClick()
        val dng = sharedDng(nextStartedIntent())
        assertTrue(dng.startsWith("ps_dng_3111101_") && dng.endsWith(".dng"))
        assertTrue(api.paths().containsAll(listOf("/files/dng/preset.dng", "/files/img/after.png", "/files/img/before.png", "downloads/1101/dng_file")))
        assertNotNull(Select.from(SavedTable::class.java).where("presetId = ?", 1101).fetchSingle<SavedTable>())
        assertEquals(screen.getString(R.string.apply_title), status(screen))
    }

    @Test
    fun aLongPressShowsTheOriginalUntilReleased() {
        val screen = open(1101)
        val card = screen.findViewById<View>(R.id.card_single_preview)
        // The long press sets the tooltip flag, turns on isUnlocking and fetches the 70pc before
        // image.
        card.performLongClick()
        assertTrue(store.getBoolean("TAP_HOLD_TOOLTIP_CLICKED"))
        assertTrue(screen.isUnlocking)
        waitUntil { api.paths().contains("/files/img/70pc/before.png") }

        // An ACTION_UP at (1,1), with the same down and event time, ends the press as a lifted
        // finger would; isUnlocking must drop back to false.
        val now = SystemClock.uptimeMillis()
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertFalse(screen.isUnlocking)
    }

    @Test
    fun theFavouriteIsStoredAndRemoved() {
        val screen = open(1101)
        screen.findViewById<View>(R.id.favorite_single).performClick()
        // The stored row keeps the pack description alongside the preset. The 800 ms idle before
        // the second tap lets that tap through, and it deletes the row.
        assertEquals("Soft warm tones with a faded film look.", PresetDbHelper.findContent(1101)!!.subcategoryDesc)

        idleFor(800)
        screen.findViewById<View>(R.id.favorite_single).performClick()
        assertNull(PresetDbHelper.findContent(1101))
    }

    @Test
    fun withAdMobALockedPresetUnlocksAtTheReward() {
        idleFor(11_000) // the rewarded ad is set up ten seconds after the start
        for (adStatus in listOf(1, 2)) { // AdMob alone; both, where Facebook has no rewarded ad
            store.putInt("AD_STATUS", adStatus)
            // Clearing every LockTable row makes 1104 locked again for the second round.
            Select.from(LockTable::class.java).fetch().forEach { it.delete() }
            val screen = open(1104)
            assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.imageLock).visibility)
            screen.findViewById<View>(R.id.layout_single_download).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // No row yet after the positive button: the unlock waits for the reward.
            assertFalse(locked(1104))

            idleFor(500) // the ad plays and rewards
            assertTrue(locked(1104))
            // The lock icon hides once the reward is recorded.
            assertEquals(View.GONE, screen.findViewById<View>(R.id.imageLock).visibility)
            // The next round starts after another 11 s, the same wait as before the first round.
            idleFor(11_000)
        }
    }

    @Test
    fun withFacebookAndNoAdTheLockedPresetOpensOnceButStaysLocked() {
        installLightroom()
        store.putInt("AD_STATUS", 0)
        val screen = open(1104)
        screen.findViewById<View>(R.id.layout_single_download).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        assertTrue(sharedDng(nextStartedIntent()).startsWith("ps_dng_3111104_")) // after the 6 s wait
        // The share still arrives, but no LockTable row is written, so under AD_STATUS 0 the
        // preset opens this once and stays locked.
        assertFalse(locked(1104))
    }

    @Test
    fun aPresetOfAPaidPackLeadsToThePackToBuyIt() {
        // Cleared first, so the true value read after the tap comes from this screen's hand-off.
        AppHelper.isPremiumUnlocked = false
        val screen = open(1201)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.imageLock).visibility)
        screen.findViewById<View>(R.id.layout_single_download).performClick()

        val list = nextStartedIntent()
        // Instead of downloading, the tap starts the pack's list screen for pack 12. The pack is
        // not bought and no DNG is fetched.
        assertEquals(PresetDetailActivity::class.java.name, list.component!!.className)
        assertEquals(12, list.getIntExtra("SUBCATEGORY_ID", 0))
        assertTrue(AppHelper.isPremiumUnlocked) // the list's go-on button closes this screen
        assertFalse(store.getBoolean("subcategory_12"))
        assertFalse(api.paths().any { it.startsWith("/files/dng") })
    }

    @Test
    fun theInstallSheetClosesWithItsCloseButton() {
        val screen = open(1101)
        screen.findViewById<View>(R.id.layout_single_download).performClick()
        // Without installLightroom, the download tap shows progressDialog2 as the install sheet;
        // after 800 ms its imageViewClose button hides it.
        assertTrue(screen.progressDialog2!!.isShowing)
        idleFor(800)
        screen.progressDialog2!!.findViewById<View>(R.id.imageViewClose)!!.performClick()
        assertFalse(screen.progressDialog2!!.isShowing)
    }
}
