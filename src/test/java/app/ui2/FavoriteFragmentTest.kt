/*
 * Robolectric tests of the favourites page. Each test saves ContentTable rows marked as
 * favourites, with file URLs on the rule's server, then hosts FavoriteFragment on the main screen
 * and waits until the laid-out list shows the expected number of rows. Taps go through the shared
 * `tap` helper, which idles past the tap guard. Outcomes are read back from the tables (favourite,
 * SavedTable and LockTable rows), from the activities started, and from the chooser intent
 * returned by `sent`. The tests cover removal down to the empty text, sharing files already on
 * disk, opening a paid pack, exporting with a download, and unlocking through a rewarded ad.
 */
package app.ui2

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.reactiveandroid.query.Select
import com.vallavo.ApiServerRule
import com.vallavo.R
import com.vallavo.db.ContentTable
import com.vallavo.db.LockTable
import com.vallavo.db.SavedTable
import com.vallavo.idleFor
import com.vallavo.installLightroom
import com.vallavo.main.PresetDetailActivity
import com.vallavo.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class FavoriteFragmentTest {

    /**
     * Supplies the server whose base URL `favourite` builds file URLs from, and whose `paths()`
     * lists the requests it received, as the export test checks.
     */
    @get:Rule
    val api = ApiServerRule()

    /**
     * Shadow of the test application; each read of nextStartedActivity takes the oldest started
     * intent off its queue, so every assertion consumes one.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /**
     * Defaults give subcategory 11, unlocked and unpaid. File URLs are the base URL with a
     * trailing api/applications/ cut off and files/ appended. A base ending that way gives its
     * root plus files/dng/preset.dng. A base without that suffix is kept whole.
     */
    private fun favourite(presetId: Int, name: String, subcategoryId: Int = 11, lock: Int = 0, paid: Int = 0) = ContentTable().apply {
        val files = api.server.baseUrl().removeSuffix("api/applications/") + "files/"
        dngPath = files + "dng/preset.dng"; presetPath = files + "img/after.png"; originalPath = files + "img/before.png"
        this.presetId = presetId
        categoryId = 1; this.subcategoryId = subcategoryId
        contentName = name; subcategoryName = "Pack $subcategoryId"
        this.lock = lock; subcategoryPaid = paid
        isFavorite = 1
    }.save()

    /**
     * Measures and lays the list out by hand at 1080 by 4000 px so its rows exist as children;
     * childCount and getChildAt only see rows laid out this way.
     */
    private fun rows(fragment: FavoriteFragment): RecyclerView {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        return list
    }

    /**
     * The rows are not all present right away, so this polls until both the adapter count and the
     * laid-out child count equal `count`.
     */
    private fun shown(count: Int): RecyclerView {
        val fragment = host(FavoriteFragment())
        waitUntil { rows(fragment).let { it.adapter!!.itemCount == count && it.childCount == count } }
        return rows(fragment)
    }

    /** Runs [block] with the phone's clock at 19:xx, its own time zone's evening. */
    private fun inTheEvening(block: () -> Unit) {
        val zone = TimeZone.getDefault()
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        // The offset in hours is ((19 − utcHour + 36) mod 24) − 12, which stays in −12..11 and
        // puts the local hour on 19. At 03 UTC: 52 mod 24 = 4, minus 12 is −8, and 3 − 8 gives 19
        // the day before. At 20 UTC: 35 mod 24 = 11, minus 12 is −1, giving 19. The 36 keeps the
        // dividend positive.
        TimeZone.setDefault(SimpleTimeZone(((19 - utcHour + 36) % 24 - 12) * 3600000, "evening"))
        // The zone is restored even when the block throws, so later code does not run in the
        // evening zone.
        try { block() } finally { TimeZone.setDefault(zone) }
    }

    private fun savedLabel(list: RecyclerView, row: Int) =
        list.getChildAt(row).findViewById<AppCompatTextView>(R.id.savepack_tv).text.toString()

    private fun titles(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<AppCompatTextView>(R.id.textViewTitle).text.toString() }

    /**
     * Newest row id first, which is also the order the page lists favourites in.
     */
    private fun favourites() =
        Select.from(ContentTable::class.java).where("isFavorite=?", 1).orderBy("id DESC").fetch().map { it.presetId }

    private fun savedFolders() = Select.from(SavedTable::class.java).fetch().map { it.folderName }

    @Test
    fun theStoredFavouritesListAndRemoveTakesTheTappedRowOutUntilTheEmptyTextShows() {
        favourite(1101, "Amber")
        favourite(1102, "Birch")
        favourite(1103, "Cedar")

        val list = shown(3)
        val empty = (list.parent as View).findViewById<View>(R.id.empty_tv)
        assertEquals(listOf("Cedar", "Birch", "Amber"), titles(list))
        assertEquals(View.GONE, empty.visibility)

        // The holder is taken before the tap so it can be rebound after its row has gone.
        val removed = list.findViewHolderForAdapterPosition(0)!!
        // cl_btn_apply on a favourite row takes the favourite away: the row leaves the list and
        // its preset drops out of the isFavorite query.
        tap(list.getChildAt(0).findViewById(R.id.cl_btn_apply))
        assertEquals(listOf("Birch", "Amber"), titles(list))
        assertEquals(listOf(1102, 1101), favourites())
        // The removed row's holder carries the empty heart: bound again to a favourite, it shows the filled one.
        (list.adapter as app.preset.adapter.ContentAdapter).bindViewHolder(removed, 0)
        assertEquals(R.drawable.ic_favorite_filled, shadowOf(removed.itemView.findViewById<AppCompatImageView>(R.id.fav_iv).drawable).createdFromResId)
        // Each tap removes whatever is then row 0, first Birch and then Amber, leaving the empty
        // text.
        repeat(2) { tap(list.getChildAt(0).findViewById(R.id.cl_btn_apply)) }
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(emptyList<Int>(), favourites())
    }

    @Test
    fun aDownloadedPresetIsSharedAtOnceAndAPaidPackOpensItsDetailScreen() {
        favourite(1101, "Amber")
        favourite(1201, "Brass", subcategoryId = 12, paid = 1)
        // Amber's three files already exist on disk, so its export needs no download; Brass
        // belongs to a paid pack.
        savePresetFiles("Amber", "1111101", "01022023101530")
        installLightroom()
        val list = shown(2)

        // Rows are newest first, so Amber is row 1 and Brass is row 0.
        tap(list.getChildAt(1).findViewById(R.id.cl_btn_more))
        assertTrue(sent().toString().endsWith("Amber/ps_dng_1111101_01022023101530.dng"))

        // A paid pack's button starts its detail screen with the subcategory id, the "Pack 12"
        // name and the paid flag.
        tap(list.getChildAt(0).findViewById(R.id.cl_btn_more))
        val detail = app.nextStartedActivity
        assertEquals(PresetDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(12, detail.getIntExtra("SUBCATEGORY_ID", 0))
        assertEquals("Pack 12", detail.getStringExtra("SUBCATEGORY_NAME"))
        assertEquals(1, detail.getIntExtra("SUBCATEGORY_ISPAID", 0))
    }

    @Test
    fun exportDownloadsThePresetsFilesCountsTheDownloadSavesItAndSharesIt() {
        favourite(1101, "Amber")
        // No files are written this time, so the tap has to download them from the server.
        installLightroom()
        val list = shown(1)

        // The evening zone makes the hour in the file stamp tell a 24-hour clock from a 12-hour
        // one, since 19 would read 07.
        inTheEvening {
            tap(list.getChildAt(0).findViewById(R.id.cl_btn_more))
            waitUntil { savedFolders() == listOf("Amber") }
            idleFor(400)
        }
        val folder = File(RuntimeEnvironment.getApplication().filesDir, "files/Amber")
        val dng = folder.listFiles()!!.single { it.name.startsWith("ps_dng_1111101_") }
        // Stamped ddMMyyyyHHmmss on the 24-hour clock: the evening's hour is 19 (or 20), not 07.
        assertTrue(dng.name.removePrefix("ps_dng_1111101_").substring(8, 10).toInt() >= 19)
        assertTrue(folder.listFiles()!!.any { it.name.startsWith("ps_preset_1111101_") })
        assertTrue(folder.listFiles()!!.any { it.name.startsWith("ps_original_1111101_") })
        assertTrue(sent().toString().endsWith("Amber/" + dng.name))
        assertTrue("downloads/1101/dng_file" in api.paths())
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.packsaved), savedLabel(list, 0))

        // A reload puts a newer favourite on the first row: the label stays with the saved preset.
        favourite(1102, "Birch")
        // The refresh broadcast makes the page read its favourites again, so Birch, saved later,
        // takes row 0.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent("USER_TAB_REFRESH"))
        waitUntil { titles(list) == listOf("Birch", "Amber") }
        assertEquals(listOf("", RuntimeEnvironment.getApplication().getString(R.string.packsaved)),
            listOf(savedLabel(list, 0), savedLabel(list, 1)))
    }

    @Test
    fun aLockedFavouriteIsExportedOnceItsAdIsWatched() {
        favourite(1104, "Locked", lock = 1)
        savePresetFiles("Locked", "1111104", "01022023101530")
        installLightroom()
        val list = shown(1)

        tap(list.getChildAt(0).findViewById(R.id.cl_btn_more))
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        // The positive button plays the ad. After it, a LockTable row records the unlock for
        // preset 1104 and the dng is shared.
        tap(ask.getButton(AlertDialog.BUTTON_POSITIVE))
        assertNotNull(Select.from(LockTable::class.java).where("presetId=?", 1104).fetchSingle<LockTable>())
        assertTrue(sent().toString().endsWith("Locked/ps_dng_1111104_01022023101530.dng"))
    }

    @Test
    fun aLockedFavouriteWhoseAdLoadsOnlyAfterTheTapIsExportedOnceTheAdIsShown() {
        favourite(1104, "Locked", lock = 1)
        savePresetFiles("Locked", "1111104", "01022023101530")
        installLightroom()
        val list = shown(1)
        // With the start's ad used up, the unlock finds none ready and must wait for a fresh one
        // before it can share.
        useUpTheLoadedAd()

        tap(list.getChildAt(0).findViewById(R.id.cl_btn_more))
        tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        assertNotNull(Select.from(LockTable::class.java).where("presetId=?", 1104).fetchSingle<LockTable>())
        assertTrue(sent().toString().endsWith("Locked/ps_dng_1111104_01022023101530.dng"))
    }
}
