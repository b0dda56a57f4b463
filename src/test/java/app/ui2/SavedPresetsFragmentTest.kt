/*
 * Robolectric tests of the saved-presets page, which lists folders under files/ in the app's files
 * directory. Each test writes preset files with `savePresetFiles` or by hand, and may add
 * SavedTable records with lock and paid flags. It then hosts SavedPresetsFragment and lays out its
 * list with `rows`. Tapping a row's clId shares its dng through `sent`, opens a paid pack's detail
 * screen, or plays an ad to unlock a locked preset first. Without `installLightroom` the tap
 * offers an install instead. Rows are ordered by the stamp in the file names, newest first, with
 * undated folders last, and a folder counts only when it holds all three files.
 */
package app.ui2

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.reactiveandroid.query.Select
import com.vallavo.R
import com.vallavo.db.LockTable
import com.vallavo.db.SavedTable
import com.vallavo.idleFor
import com.vallavo.installLightroom
import com.vallavo.main.PresetDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import kotlinx.android.synthetic.main.row_tutorial.view.*

@RunWith(RobolectricTestRunner::class)
class SavedPresetsFragmentTest {

    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    // Laid out by hand as in the favourites test. It is called again after a refresh so new rows
    // are measured.
    private fun rows(fragment: SavedPresetsFragment): RecyclerView {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.list)
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        return list
    }

    // Links a folder to its preset, pack and flags. The "Pack N" name is what the detail-screen
    // assertions expect.
    private fun record(folder: String, presetId: Int, subcategoryId: Int, lock: Int, paid: Int) = SavedTable().apply {
        folderName = folder; this.presetId = presetId; categoryId = 1; this.subcategoryId = subcategoryId
        subcateoryName = "Pack $subcategoryId"; this.lock = lock; this.paid = paid
    }.save()

    @Test
    fun twoSavedPresetsListNewestFirstAndOpenSendsTheTappedOne() {
        savePresetFiles("Older", "1211101", "01022023101530")
        // Saved the same day at 12:30, stamped on the 24-hour clock.
        savePresetFiles("Newer", "1211102", "01022023123000")
        installLightroom()

        val list = rows(host(SavedPresetsFragment()))
        assertEquals(2, list.adapter!!.itemCount)
        // tvCategory comes from the row_tutorial synthetic import and shows the folder name.
        assertEquals("Newer", list.getChildAt(0).tvCategory.text)
        assertEquals("Older", list.getChildAt(1).tvCategory.text)

        // Row 1 is tapped so the check shows the tapped folder's file is the one sent, not the
        // newest.
        tap(list.getChildAt(1).clId)
        assertTrue(sent().toString().endsWith("Older/ps_dng_1211101_01022023101530.dng"))
    }

    @Test
    fun aPresetWhoseFileNamesLackTheDateIsListedAfterTheDatedOnes() {
        val undated = File(RuntimeEnvironment.getApplication().filesDir, "files/Undated").apply { mkdirs() }
        // These names carry no stamp, so the folder has no date to sort by.
        listOf("ps_preset_1211105.png", "ps_original_1211105.png", "ps_dng_1211105.dng").forEach { File(undated, it).writeText("x") }
        savePresetFiles("Dated", "1211101", "01022023101530")

        val list = rows(host(SavedPresetsFragment()))
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("Dated", list.getChildAt(0).tvCategory.text)
        assertEquals("Undated", list.getChildAt(1).tvCategory.text)
    }

    @Test
    fun onlyFoldersHoldingAllThreeFilesCountAndARefreshReadsTheFolderAgain() {
        // Without its dng the folder holds only two files, so it is not listed and the empty text
        // shows.
        savePresetFiles("Partial", "1211103", "01022023101530", withDng = false)
        val fragment = host(SavedPresetsFragment())
        assertEquals(0, rows(fragment).adapter!!.itemCount)
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.emptyText).visibility)

        savePresetFiles("Complete", "1211104", "01022023101530")
        // The refresh broadcast makes the page read the folders again, which picks up Complete.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent("USER_TAB_REFRESH"))
        idleFor(100)
        assertEquals(1, rows(fragment).adapter!!.itemCount)
        assertEquals("Complete", rows(fragment).getChildAt(0).tvCategory.text)
    }

    @Test
    fun withoutLightroomOpenOffersToInstallIt() {
        savePresetFiles("Older", "1211101", "01022023101530")
        val list = rows(host(SavedPresetsFragment()))

        tap(list.getChildAt(0).clId)
        val sheet = ShadowDialog.getLatestDialog()
        tap(sheet.findViewById(R.id.btn_install))
        val store = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.adobe.lrmobile", store.dataString)
        assertTrue(!sheet.isShowing)
    }

    @Test
    fun aLockedPresetOpensAfterItsAdAndAPaidPackOpensItsDetailScreen() {
        savePresetFiles("Locked", "1111104", "01022023101530")
        record("Locked", 1104, 11, lock = 1, paid = 0)
        // Paid's stamp is a day later than Locked's, so it sorts to row 0.
        savePresetFiles("Paid", "1121201", "02022023101530")
        record("Paid", 1201, 12, lock = 0, paid = 1)
        installLightroom()
        val list = rows(host(SavedPresetsFragment()))
        assertEquals("Paid", list.getChildAt(0).tvCategory.text)

        tap(list.getChildAt(0).clId)
        val detail = app.nextStartedActivity
        assertEquals(PresetDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(12, detail.getIntExtra("SUBCATEGORY_ID", 0))
        assertEquals("Pack 12", detail.getStringExtra("SUBCATEGORY_NAME"))
        assertEquals(1, detail.getIntExtra("SUBCATEGORY_ISPAID", 0))

        // The locked row asks first. After the ad, a LockTable row is saved, the row shows the
        // unlocked tag and the dng is shared.
        tap(list.getChildAt(1).clId)
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        tap(ask.getButton(AlertDialog.BUTTON_POSITIVE))
        assertNotNull(Select.from(LockTable::class.java).where("presetId=?", 1104).fetchSingle<LockTable>())
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unlocked_tag), list.getChildAt(1).tvUnlock.text)
        assertTrue(sent().toString().endsWith("Locked/ps_dng_1111104_01022023101530.dng"))
    }

    @Test
    fun aLockedPresetWhoseAdLoadsOnlyAfterTheTapOpensOnceTheAdIsShown() {
        savePresetFiles("Locked", "1111104", "01022023101530")
        record("Locked", 1104, 11, lock = 1, paid = 0)
        installLightroom()
        val list = rows(host(SavedPresetsFragment()))
        // Uses up the ad loaded at start, so the unlock must wait for a fresh ad before sharing.
        useUpTheLoadedAd()

        tap(list.getChildAt(0).clId)
        tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        assertNotNull(Select.from(LockTable::class.java).where("presetId=?", 1104).fetchSingle<LockTable>())
        assertTrue(sent().toString().endsWith("Locked/ps_dng_1111104_01022023101530.dng"))
    }
}
