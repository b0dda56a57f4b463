/*
 * Tests the search screen against the ApiServerRule server. It covers tag searches with paging,
 * the offline tag cache, typed searches, the cached first page, connectivity snackbars and retry
 * after a failed request. It also covers opening results that are free, locked behind a rewarded
 * ad, or in a paid pack. The helpers chain: a tag is found and tapped past the tap guard, the
 * results are awaited until loading stops, and then a row's download button is tapped. A share to
 * the editor is then unwrapped and checked. Each test starts from a fresh connectivity monitor and
 * FileProvider state. The server's recorded requests show what was and was not fetched.
 */
package com.vallavo.main

import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import app.network.monitor.NetworkMonitor
import app.preset.util.AppConstants
import app.util.AppHelper
import app.util.AppConstants as HelperConstants
import com.google.android.material.snackbar.Snackbar
import com.reactiveandroid.query.Select
import com.vallavo.ApiServerRule
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.db.LockTable
import com.vallavo.db.SavedTable
import com.vallavo.forgetFileProviderRoots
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

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    @get:Rule
    val api = ApiServerRule()

    /**
     * Getters, so each read gets the current application and store rather than ones captured
     * earlier.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val store get() = MyApplication.instance.storeUserData

    /**
     * Robolectric keeps static state between the tests of a run: the connectivity monitor would
     * still listen on an earlier test's application, and FileProvider would still know an earlier
     * test's data folder. A device has one of each per process.
     */
    @Before
    fun freshProcessState() {
        NetworkMonitor.instance = NetworkMonitor(app)
        forgetFileProviderRoots()
    }

    private fun open(): SearchActivity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()

    /** A tap as a user makes it, past the app's 700 ms double-tap guard. */
    private fun tap(view: View) {
        // Back-dating the timestamp by 1000 ms puts the tap 300 ms beyond the 700 ms guard,
        // however soon it follows the last tap.
        AppConstants.lastTimestamp = SystemClock.elapsedRealtime() - 1000
        view.performClick()
    }

    private fun tapTag(activity: SearchActivity, name: String) {
        val tags = activity.findViewById<RecyclerView>(R.id.rvTags)
        // Waits for the tag to load, then scrolls it into view so a holder exists at its position.
        // The !! fails if it is still not laid out.
        waitUntil { activity.tagList.any { it.name == name } }
        val position = activity.tagList.indexOfFirst { it.name == name }
        tags.scrollToPosition(position)
        idleFor(100)
        tap(tags.findViewHolderForAdapterPosition(position)!!.itemView)
    }

    private fun searchFor(activity: SearchActivity, tag: String): RecyclerView {
        tapTag(activity, tag)
        // Done only when results are in and no page is loading, plus 300 ms for layout; the list
        // is returned so tests can scroll it.
        waitUntil { activity.resultList.isNotEmpty() && !activity.loadingMore }
        idleFor(300)
        return activity.findViewById(R.id.rv_searchResultList)
    }

    /** Taps a result's download button: the way into a preset from the list. */
    private fun openResult(activity: SearchActivity, position: Int) {
        val list = activity.findViewById<RecyclerView>(R.id.rv_searchResultList)
        list.scrollToPosition(position)
        idleFor(100)
        tap(list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.btnPaidDownload))
    }

    /** The share the app hands to Lightroom (the chooser's inner intent). */
    private fun sharedToLightroom(): Intent {
        val started = nextStartedIntent()
        assertEquals(Intent.ACTION_CHOOSER, started.action)
        val send = started.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("com.adobe.lrmobile", send.`package`)
        return send
    }

    private fun setConnected(online: Boolean) {
        setOnline(online)
        // The CONNECTIVITY_ACTION broadcast tells registered receivers about the change that
        // setOnline made.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /**
     * Only the tag search requests, used to count pages and fetches.
     */
    private fun searches() = api.server.requests().filter { it.path.startsWith("search/tags/name/") }

    @Test
    fun aTagSearchShowsTheServersMatchesAndTheNextPageOnScroll() {
        val activity = open()
        val list = searchFor(activity, "film")

        // The first page holds 10 of the 18 matches, and the result list replaces the tag grid.
        assertEquals(10, activity.resultList.size)
        assertEquals(18, activity.totalCount)
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rvTags).visibility)
        // Scrolling loads page two, bringing the list to all 18; no row of viewType 11 is left
        // behind.
        list.scrollBy(0, 3000)
        waitUntil { activity.resultList.size == 18 }
        idleFor(300)

        assertEquals(18, list.adapter!!.itemCount)
        assertTrue(activity.resultList.none { it.viewType == 11 })
        // One path serves both pages, with page fields "1" then "2" and a limit of 10, the first
        // page's size.
        assertEquals(listOf("search/tags/name/film"), searches().map { it.path }.distinct())
        assertEquals(listOf("1", "2"), searches().map { it.fields["page"] })
        assertEquals("10", searches()[0].fields["limit"])
    }

    @Test
    fun theTagGridComesFromTheCachedTagsOffline() {
        // A cached answer with two tags, plus searchTags cleared on the application, so the screen
        // must build the grid from this string.
        store.putString("RESPONSE_SEARCH_TAG_CONTENTS",
            """{"count":2,"status":true,"server_time":0,"data":[{"id":1,"name":"film"},{"id":3,"name":"portrait"}]}""")
        MyApplication.instance.searchTags = null
        setOnline(false)
        val activity = open()

        assertEquals(listOf("film", "portrait"), activity.tagList.map { it.name })
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rvTags).adapter!!.itemCount)
        // Offline, not a single request reaches the server.
        assertEquals(emptyList<Any>(), api.paths())
    }

    @Test
    fun aTypedWordWithoutMatchesShowsTheEmptyState() {
        val activity = open()
        val entry = activity.findViewById<AppCompatEditText>(R.id.searchAutocompleteEntry)
        // The spaces around the word are trimmed, so the single request goes to
        // search/tags/name/nothing-like-this.
        entry.setText(" nothing-like-this ")
        entry.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { activity.findViewById<View>(R.id.tvEmpty).visibility == View.VISIBLE }

        assertEquals("search/tags/name/nothing-like-this", searches().single().path)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rv_searchResultList).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rvTags).visibility)
        assertTrue(activity.resultList.isEmpty())
    }

    @Test
    fun theSearchKeyOnAnEmptyFieldDoesNothing() {
        val activity = open()
        waitUntil { activity.tagList.isNotEmpty() }
        // Search on an empty field sends nothing and leaves the tag grid up.
        activity.findViewById<AppCompatEditText>(R.id.searchAutocompleteEntry).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleFor(300)

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rvTags).visibility)
        assertTrue(searches().isEmpty())
    }

    @Test
    fun theFirstPageIsCachedAndShownAtOnceOnTheNextSearch() {
        searchFor(open(), "portrait")
        // The first portrait search stores its JSON answer and the count 8 under keys built from
        // the tag.
        assertTrue(store.getString("preset_result_portrait")!!.contains("\"data\""))
        assertEquals(8, store.getInt("preset_result_portrait_count"))

        setOnline(false)
        // Offline, a new screen shows those 8 results at once, and the server has still seen only
        // one search.
        val activity = open()
        tapTag(activity, "portrait")
        idleFor(300)

        assertEquals(8, activity.resultList.size)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rv_searchResultList).visibility)
        assertEquals(1, searches().size)
    }

    @Test
    fun goingOfflineShowsTheSnackbarAndComingBackHidesIt() {
        val activity = open()
        // The 1500 ms idles give the screen time to react. The snackbar stays indefinitely while
        // offline and is gone once the connection returns.
        idleFor(500)
        setConnected(false)
        idleFor(1500)

        val snackbar = activity.snackbar!!
        assertTrue(snackbar.isShownOrQueued)
        assertEquals(Snackbar.LENGTH_INDEFINITE, snackbar.duration)
        setConnected(true)
        idleFor(1500)
        assertFalse(snackbar.isShownOrQueued)
    }

    @Test
    fun aFailedAnswerShowsTheSnackbarAndTryAgainSearchesAgain() {
        val activity = open()
        waitUntil { activity.tagList.isNotEmpty() }
        // Changing the vallavo.api.url property sends the next search to a path under missing/, so
        // it fails and the snackbar shows.
        val url = System.getProperty("vallavo.api.url")
        System.setProperty("vallavo.api.url", url + "missing/")
        tapTag(activity, "warm")
        waitUntil { activity.snackbar?.isShownOrQueued == true }

        // With the URL restored, the snackbar's action retries the same tag and loads its 10
        // results. The paths then show exactly the failed request followed by the good one.
        System.setProperty("vallavo.api.url", url)
        activity.snackbar!!.view.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        waitUntil { activity.resultList.size == 10 }
        assertEquals(listOf("missing/search/tags/name/warm", "search/tags/name/warm"),
            api.paths().filter { it.contains("search/tags/name/") })
    }

    @Test
    fun aFreeResultIsDownloadedCountedSavedAndSharedToLightroom() {
        installLightroom()
        // Read before the download, so the check compares against whatever the store held, plus
        // one.
        val saves = store.getInt("PRESET_RATE_COUNT")
        val activity = open()
        searchFor(activity, "summer")
        val position = activity.resultList.indexOfFirst { it.id == 2201 }
        openResult(activity, position)

        val send = sharedToLightroom()
        val uri = send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        // The stream is a content URI under the app's FileProvider authority, not a file path, and
        // its name starts with ps_dng_.
        assertEquals("content", uri.scheme)
        assertEquals("com.presets.for.lightroom.mobile.presetlight.provider", uri.authority)
        assertTrue(uri.lastPathSegment!!.startsWith("ps_dng_2222201_"))
        assertTrue(api.paths().containsAll(listOf("/files/dng/preset.dng", "downloads/2201/dng_file")))
        assertNotNull(Select.from(SavedTable::class.java).where("presetId=?", 2201).fetchSingle<SavedTable>())
        assertEquals(saves + 1, store.getInt("PRESET_RATE_COUNT"))

        // A second tap shares the file already on the phone, without downloading it again.
        val downloads = api.paths().size
        openResult(activity, position)
        sharedToLightroom()
        assertEquals(downloads, api.paths().size)
    }

    @Test
    fun withoutLightroomTheInstallDialogShowsInsteadOfADownload() {
        val activity = open()
        searchFor(activity, "summer")
        openResult(activity, 0)

        // Without installLightroom, the button shows the install dialog and no DNG is fetched.
        assertTrue(activity.dialog!!.isShowing)
        assertTrue(api.paths().none { it.startsWith("/files/dng/") })
    }

    @Test
    fun withFacebookAdsAndNoAdLoadedTheDownloadIsStillSharedAfterTheWait() {
        installLightroom()
        store.putInt("AD_STATUS", 0)
        val activity = open()
        searchFor(activity, "summer")
        // Clearing the interstitial after the search leaves AD_STATUS 0 with no ad loaded; the
        // share and the SavedTable row still follow.
        MyApplication.instance.facebookAdManager!!.interstitialAd = null
        openResult(activity, 0)

        sharedToLightroom()
        assertNotNull(Select.from(SavedTable::class.java).where("presetId=?", activity.resultList[0].id).fetchSingle<SavedTable>())
    }

    @Test
    fun aLockedResultOpensOnlyAfterTheRewardedAdsReward() {
        installLightroom()
        idleFor(11000) // both ad networks set up and load their rewarded ads 10 s after the start
        val activity = open()
        searchFor(activity, "city")
        // AdMob's rewarded video (AD_STATUS 1), then Facebook's (AD_STATUS 0).
        for ((position, adStatus) in listOf(0 to 1, 1 to 0)) {
            store.putInt("AD_STATUS", adStatus)
            val locked = activity.resultList[position]
            // Both of the first two results carry lock 1. Each gets its dialog, has no LockTable
            // row until the positive button, and then gets both a share and a row.
            assertEquals(1, locked.lock)
            openResult(activity, position)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            assertNull(Select.from(LockTable::class.java).where("presetId=?", locked.id).fetchSingle<LockTable>())

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            sharedToLightroom()
            assertNotNull(Select.from(LockTable::class.java).where("presetId=?", locked.id).fetchSingle<LockTable>())
        }
    }

    @Test
    fun aResultOfAPaidPackOpensThePackWhichThenClosesTheSearchToo() {
        val activity = open()
        searchFor(activity, "moody")
        // The first result that is not locked but whose pack is paid; the !! assumes each result
        // carries its subcategories.
        val position = activity.resultList.indexOfFirst { it.lock == 0 && it.subcategories!!.paid == 1 }
        val paid = activity.resultList[position]
        // Both flags are cleared, so the checks after the tap show what opening the result sets.
        AppHelper.isFirstLaunch = false
        AppHelper.isPremiumUnlocked = false
        openResult(activity, position)

        val next = nextStartedIntent()
        assertEquals(PresetDetailActivity::class.java.name, next.component!!.className)
        // The started intent is the pack's list screen, carrying its id and name, and
        // isFirstLaunch is now true.
        assertEquals(paid.subcategory_id, next.getIntExtra("SUBCATEGORY_ID", 0))
        assertEquals(paid.subcategories!!.name, next.getStringExtra("SUBCATEGORY_NAME"))
        assertTrue(AppHelper.isFirstLaunch)
        val pack = Robolectric.buildActivity(PresetDetailActivity::class.java, next).setup().get()
        // Back-dating lastShown by 1000 ms lets the pack's button through. Its click must close
        // this search screen and clear isFirstLaunch.
        HelperConstants.lastShown = SystemClock.elapsedRealtime() - 1000
        pack.findViewById<View>(R.id.buttonOpenLightRoom).performClick()
        assertTrue(activity.isFinishing)
        assertFalse(AppHelper.isFirstLaunch)
    }
}
