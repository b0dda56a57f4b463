/*
 * Tests the preset list of one pack against the ApiServerRule server. It covers paging,
 * favourites, downloads shared to the editor app, ad-gated and paid locks, the install sheet, a
 * file shared between the two preset screens, a failed download and pull-to-refresh. Each test
 * opens the screen from intent extras and waits for the first page. It then scrolls a preset's row
 * into view, idling past the click gate, and taps it. Results are read from the database tables,
 * the store, the files on disk and the request paths the server recorded. templateList holds a
 * description row at index 0, so each preset's list position is one past its place among the
 * presets.
 */
package com.vallavo.main

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.preset.db.PresetDbHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.reactiveandroid.query.Select
import com.vallavo.ApiServerRule
import com.vallavo.R
import com.vallavo.forgetFileProviderRoots
import com.vallavo.base.MyApplication
import com.vallavo.db.LockTable
import com.vallavo.db.SavedTable
import com.vallavo.idleFor
import com.vallavo.installLightroom
import com.vallavo.nextStartedIntent
import com.vallavo.setOnline
import com.vallavo.waitUntil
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The presets of one subcategory (Warm Film: 13 presets, 1104/1108/1112 locked; Cold Film paid). */
@RunWith(RobolectricTestRunner::class)
class PresetDetailActivityTest {
    /**
     * JUnit applies the rule around each test; api.server.requests() and api.paths() below read
     * what it has recorded.
     */
    @get:Rule
    val api = ApiServerRule()

    /**
     * A getter, not a stored value, so each read goes through MyApplication.instance as it stands
     * at that moment.
     */
    private val store get() = MyApplication.instance.storeUserData

    @Before
    fun freshState() {
        // AppConstants.lastShown is static and survives from test to test. Zeroing it keeps an
        // earlier test's value from affecting the first taps here.
        app.util.AppConstants.lastShown = 0
        forgetFileProviderRoots()
    }

    /**
     * The defaults open the free Warm Film pack (id 11, paid 0); open(12, "Cold Film", 1) gives
     * the paid pack. It returns only once templateList holds more than the description row, then
     * idles 300 ms so the first page is laid out.
     */
    private fun open(id: Int = 11, name: String = "Warm Film", paid: Int = 0): PresetDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PresetDetailActivity::class.java)
            .putExtra("SUBCATEGORY_ID", id).putExtra("SUBCATEGORY_NAME", name).putExtra("SUBCATEGORY_ISPAID", paid)
        val screen = Robolectric.buildActivity(PresetDetailActivity::class.java, intent).setup().get()
        waitUntil { screen.templateList.size > 1 }
        idleFor(300)
        return screen
    }

    /** The row of [position], laid out on screen; the click gate lets the next tap through. */
    private fun row(screen: PresetDetailActivity, position: Int): View {
        val list = screen.findViewById<RecyclerView>(R.id.rv_preset_detail_list)
        list.scrollToPosition(position)
        idleFor(800)
        // The !! fails the test if the row is still not laid out after the scroll.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The index counts the description row at 0, so the first preset sits at 1. It is -1 when the
     * id is not loaded.
     */
    private fun positionOf(screen: PresetDetailActivity, id: Int) = screen.templateList.indexOfFirst { it.id == id }

    private fun sharedFile(share: Intent): File {
        // The started intent must be a chooser wrapping an ACTION_SEND aimed at the editor
        // package. Both checks fail fast, before the path is read.
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val send = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("com.adobe.lrmobile", send.`package`)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Maps the content URI back to a file. A stream path such as "/files/files/Warm Film
        // 13/x.dng" loses its "/files/files/" prefix and resolves to filesDir/files/Warm Film
        // 13/x.dng.
        return File(File(RuntimeEnvironment.getApplication().filesDir, "files"), uri.path!!.removePrefix("/files/files/"))
    }

    @Test
    fun theListLoadsItsSecondPageOnScroll() {
        val screen = open()
        assertEquals(11, screen.templateList.size) // the description row and page one
        // A 3000 px scroll moves to the end of the list, which asks for the next page. The
        // expected 14 is the description row plus all 13 presets.
        screen.findViewById<RecyclerView>(R.id.rv_preset_detail_list).scrollBy(0, 3000)
        waitUntil { screen.templateList.size == 14 }

        // Exactly two contents requests, for pages "1" then "2", so the scroll fetched once and
        // page one was not asked for again. Dropping the description row leaves ids 1101 to 1113.
        val pages = api.server.requests().filter { it.path == "contents" }.map { it.fields["page"] }
        assertEquals(listOf("1", "2"), pages)
        assertEquals((1101..1113).toSet(), screen.templateList.drop(1).map { it.id }.toSet())
    }

    @Test
    fun theFavouriteIsStoredAndRemoved() {
        val screen = open()
        val position = positionOf(screen, 1113)
        // Tapping the preview stores the preset with its pack name and isFavorite 1. The second
        // tap comes after row's 800 ms idle, which lets it past the gate, and deletes the row
        // again.
        row(screen, position).findViewById<View>(R.id.previewLayout).performClick()
        val favourite = PresetDbHelper.findContent(1113)!!
        assertEquals("Warm Film", favourite.subcategoryName)
        assertEquals(1, favourite.isFavorite)

        row(screen, position).findViewById<View>(R.id.previewLayout).performClick()
        assertNull(PresetDbHelper.findContent(1113))
    }

    @Test
    fun openInLightroomDownloadsTheFilesCountsAndSharesTheDng() {
        // installLightroom makes the editor app present, so the tap downloads instead of showing
        // the install sheet.
        installLightroom()
        val screen = open()
        row(screen, positionOf(screen, 1113)).findViewById<View>(R.id.downloadLayout).performClick()

        // Reading the share also checks that the chooser wraps a send to the editor. The file must
        // exist under the ps_dng_ name and hold content.
        val dng = sharedFile(nextStartedIntent())
        assertTrue(dng.name.startsWith("ps_dng_3111113_") && dng.name.endsWith(".dng") && dng.length() > 0)
        // The preset and original images land in the same folder as the DNG, each with its ps_
        // prefix followed by the same number.
        val folder = dng.parentFile!!.list()!!.toList()
        assertTrue(folder.any { it.startsWith("ps_preset_3111113_") } && folder.any { it.startsWith("ps_original_3111113_") })
        // The request paths cover the three file downloads plus the downloads/1113/dng_file
        // request. A SavedTable row for 1113 and the rate count follow; the order of these steps
        // is not checked.
        assertTrue(api.paths().containsAll(listOf("/files/dng/preset.dng", "/files/img/after.png", "/files/img/before.png", "downloads/1113/dng_file")))
        assertNotNull(Select.from(SavedTable::class.java).where("presetId = ?", 1113).fetchSingle<SavedTable>())
        assertEquals(0, store.getInt("PRESET_RATE_COUNT")) // counted up from the store's -1
    }

    @Test
    fun aLockedPresetStaysLockedUntilTheRewardedAdRewards() {
        idleFor(11_000) // the rewarded ad is set up ten seconds after the start
        val screen = open()
        val position = positionOf(screen, 1112)
        row(screen, position).findViewById<View>(R.id.downloadLayout).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The dialog alone records nothing: there is no LockTable row before its positive button
        // is pressed.
        assertNull(Select.from(LockTable::class.java).where("presetId = ?", 1112).fetchSingle<LockTable>())

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // There is still no row right after the button, so the row is written at the reward, not
        // at the click.
        assertNull(Select.from(LockTable::class.java).where("presetId = ?", 1112).fetchSingle<LockTable>())
        idleFor(500) // the ad plays and rewards
        assertNotNull(Select.from(LockTable::class.java).where("presetId = ?", 1112).fetchSingle<LockTable>())
        // Recorded, it opens: without Lightroom, the install sheet comes up.
        assertTrue(screen.sheetDialog!!.isShowing)
    }

    @Test
    fun lockedAndPaidPresetsOpenOnlyWhenUnlocked() {
        // A paid pack shows the buy overlay, and its presets do not open.
        val paid = open(12, "Cold Film", 1)
        // paid stays open for the whole test; its overlay is checked again at the end, after
        // premium is set.
        assertEquals(View.VISIBLE, paid.findViewById<View>(R.id.layoutLocked).visibility)
        row(paid, 1).findViewById<View>(R.id.downloadLayout).performClick()
        idleFor(1000)
        // A null sheetDialog and no /files/dng request show that the tap on a paid pack's preset
        // did nothing.
        assertNull(paid.sheetDialog)
        assertFalse(api.paths().any { it.startsWith("/files/dng") })

        // Offline, a locked preset offers no ad.
        val free = open()
        setOnline(false)
        // Compared by identity: if the tap had shown an ad dialog, getLatestDialog would return a
        // different object.
        val before = ShadowDialog.getLatestDialog()
        row(free, positionOf(free, 1108)).findViewById<View>(R.id.downloadLayout).performClick()
        assertTrue(ShadowDialog.getLatestDialog() === before)

        // Premium opens both.
        setOnline(true)
        // With the premium flag set in the store, 1108 now opens. With no editor installed,
        // opening means the install sheet.
        store.putBoolean("IS_PREMIUM_PURCHASED", true)
        row(free, positionOf(free, 1108)).findViewById<View>(R.id.downloadLayout).performClick()
        assertTrue(free.sheetDialog!!.isShowing)
        // updateLockOverlay is called by hand on the paid screen, which was opened before the flag
        // was set.
        paid.updateLockOverlay()
        assertEquals(View.GONE, paid.findViewById<View>(R.id.layoutLocked).visibility)
        row(paid, 1).findViewById<View>(R.id.downloadLayout).performClick()
        assertTrue(paid.sheetDialog!!.isShowing)
    }

    @Test
    fun buyingThePackLeavesItLockedWhenTheStoreSellsNothing() {
        // The store's billing service is there, but no purchase completes.
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        // Registering the store's billing service and its BIND intent filter with the shadow
        // package manager gives the screen a service to find. That is why billingClient is not
        // null here.
        val billing = ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService")
        pm.addServiceIfNotPresent(billing)
        pm.addIntentFilterForService(billing, android.content.IntentFilter("com.android.vending.billing.InAppBillingService.BIND"))
        val screen = open(12, "Cold Film", 1)
        assertNotNull(screen.billingClient)

        screen.findViewById<View>(R.id.buttonUnlock).performClick()
        // No purchase completes, so the pack flag subcategory_12 stays false and the overlay stays
        // up.
        idleFor(1000)
        assertFalse(store.getBoolean("subcategory_12"))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.layoutLocked).visibility)
    }

    @Test
    fun withoutLightroomTheInstallSheetOpensTheStoreOrCloses() {
        val screen = open()
        // Without installLightroom, the tap opens the install sheet instead of downloading.
        row(screen, positionOf(screen, 1113)).findViewById<View>(R.id.downloadLayout).performClick()
        val sheet = screen.sheetDialog as BottomSheetDialog
        assertTrue(sheet.isShowing)
        // The 800 ms idles keep the close tap and the next download tap past the click gate.
        idleFor(800)
        sheet.findViewById<View>(R.id.imageViewClose)!!.performClick()
        assertFalse(sheet.isShowing)

        idleFor(800)
        row(screen, positionOf(screen, 1113)).findViewById<View>(R.id.downloadLayout).performClick()
        // btnGetPremium on this sheet starts an intent whose data names the editor package. Still
        // nothing under /files/dng is fetched.
        screen.sheetDialog!!.findViewById<View>(R.id.btnGetPremium)!!.performClick()
        assertTrue(nextStartedIntent().data.toString().contains("com.adobe.lrmobile"))
        assertFalse(api.paths().any { it.startsWith("/files/dng") })
    }

    @Test
    fun aDngFromEitherScreenIsFoundByTheOther() {
        installLightroom()
        val screen = open()
        val position = positionOf(screen, 1113)
        row(screen, position).findViewById<View>(R.id.downloadLayout).performClick()
        val first = sharedFile(nextStartedIntent())
        // Counts how many times the DNG has been fetched so far; the single-preset screen must not
        // add to this count.
        val downloads = api.paths().count { it == "/files/dng/preset.dng" }

        // The same preset on the single-preset screen is already downloaded.
        val intent = Intent(RuntimeEnvironment.getApplication(), PresetSignleIItemDetailActivity::class.java)
            .putExtra("SUBCATEGORY_ID", 11).putExtra("SUBCATEGORY_NAME", "Warm Film").putExtra("CONTENT_OBJECT", screen.templateList[position])
        // Built with the same InnerData object from the list as CONTENT_OBJECT, so both screens
        // look for the same preset in the same pack.
        val single = Robolectric.buildActivity(PresetSignleIItemDetailActivity::class.java, intent).setup().get()
        idleFor(800)
        single.findViewById<View>(R.id.layout_single_download).performClick()
        // The same file and an unchanged download count: the single screen found the DNG that the
        // list screen stored.
        assertEquals(first, sharedFile(nextStartedIntent()))
        assertEquals(downloads, api.paths().count { it == "/files/dng/preset.dng" })
    }

    @Test
    fun aFailedDownloadRemovesOnlyItsOwnFile() {
        installLightroom()
        val screen = open()
        val position = positionOf(screen, 1113)
        val item = screen.templateList[position]
        // Swapping in a copy whose dng_file is named missing.dng makes only the DNG request fail.
        // The preset and original images still come from their usual paths.
        screen.templateList[position] = item.copy(dng_file = item.dng_file!!.copy(name = "missing.dng"))
        row(screen, position).findViewById<View>(R.id.downloadLayout).performClick()
        val folder = File(File(screen.filesDir, "files"), "Warm Film 13")
        // Waits for the two image files and the before.png request, then 1000 ms more so the
        // failed DNG download has run its course before the folder is listed.
        waitUntil { (folder.list()?.size ?: 0) == 2 && api.paths().contains("/files/img/before.png") }
        idleFor(1000)
        val names = folder.list()!!.toList()
        // Both images survive and no ps_dng_ file is left, so the failure removed only the file it
        // was writing.
        assertTrue(names.any { it.startsWith("ps_preset_") } && names.any { it.startsWith("ps_original_") })
        assertFalse(names.any { it.startsWith("ps_dng_") })
    }

    @Test
    fun refreshAndRetryComeBackToTheMainThread() {
        val screen = open()
        // Pull to refresh asks for page one again and stops the spinner.
        val refresh = screen.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        // SwipeRefreshLayout keeps its listener in the private mListener field with no getter, so
        // reflection fetches it. The test sets isRefreshing and then calls onRefresh, as a pull
        // gesture would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        refresh.isRefreshing = true
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Done when a second contents request has gone out and the screen has turned the spinner
        // off; that request must again ask for page "1".
        waitUntil { api.server.requests().count { it.path == "contents" } == 2 && !refresh.isRefreshing }
        assertEquals("1", api.server.requests().last { it.path == "contents" }.fields["page"])

        // A retry scheduled from the fetch's thread shows the offline snackbar on the main thread.
        val thread = Thread { screen.scheduleRefresh(false) }
        thread.start()
        thread.join()
        idleFor(1100)
        assertTrue(screen.snackbar!!.isShown)
    }
}
