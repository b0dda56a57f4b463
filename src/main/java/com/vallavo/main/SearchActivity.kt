/*
 * Runs a preset search screen with two parts: a horizontal tag grid and a result list. The tag
 * grid is filled from saved tags and refreshed by TagLoadTask. The result list is filled by
 * SearchResultLoadTask, ten rows per page. Tapping a result passes lock, premium and subcategory
 * checks before openPreset, which shares an already-downloaded DNG with the package named by
 * lightrrom_pkg_name or starts three downloads into a folder from presetDir. A finished DNG
 * reaches savePreset directly or after an ad, and locked presets reach unlockPreset through the
 * rewarded-ad methods. Public fields hold state shared with the listener and runnable classes, and
 * purchaseReceiver redraws the list and reloads after reconnecting.
 */
package com.vallavo.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.vallavo.base.CoroutineAsyncTask
import com.vallavo.base.MyApplication
import com.vallavo.R
import com.vallavo.datamodel.Data
import com.vallavo.datamodel.InnerData
import com.vallavo.datamodel.SearchResultContent
import com.vallavo.datamodel.SearchTagsContent
import com.vallavo.db.ContentTable
import com.vallavo.db.LockTable
import com.vallavo.db.SavedTable
import com.vallavo.retrofit.RetrofitHelper
import com.reactiveandroid.query.Select
import app.dialog.ThemedDialog
import app.main.BaseAppActivity
import app.preset.adapter.SearchResultAdapter
import app.preset.adapter.PresetListAdapter
import app.ads.AdManager
import app.ads.AdManager2
import app.listener.Callback
import app.preset.db.PresetDbHelper
import app.preset.listeners.SearchResultClickListener
import app.preset.listeners.DismissDialogListener
import app.preset.listeners.SingleDngDownloadTask
import app.preset.listeners.SearchResultRunnable
import app.preset.listeners.SearchAdCallback
import app.preset.listeners.SearchAdLoadRunnable
import app.preset.listeners.SearchAdRetryRunnable
import app.preset.listeners.SearchAdRunnable
import app.preset.listeners.SearchAppendContentRunnable
import app.preset.listeners.SearchBackClickListener
import app.preset.listeners.SearchClearClickListener
import app.preset.listeners.SearchDialogClickListener
import app.preset.listeners.SearchDialogHideClickListener
import app.preset.listeners.SearchEditorActionListener
import app.preset.listeners.SearchLightroomSnackbarRunnable
import app.preset.listeners.SearchScrollRunnable
import app.preset.listeners.SearchSnackbarRunnable
import app.preset.listeners.SearchTextWatcher
import app.preset.util.AppConstants
import app.preset.util.AppUtils
import app.util.AppHelper
import app.preset.util.FilePrefixFilter
import app.preset.util.ImagePaths
import app.preset.util.PreferenceStore
import kotlinx.android.synthetic.main.activity_search.*
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONArray

class SearchActivity : BaseAppActivity(), SearchResultAdapter.OnItemClickListener, PresetListAdapter.PresetListener {
    /**
     * Binds tagList to rvTags; this activity is set as its listener, so a tapped tag arrives in
     * onItemClick as a position into tagList.
     */
    var tagAdapter: SearchResultAdapter? = null
    /**
     * Recreated by each setupResultList call over the same resultList, and null until the first
     * result page is shown, which is why purchaseReceiver checks it before notifying.
     */
    @JvmField
    var resultAdapter: PresetListAdapter? = null
    /**
     * Tags shown in rvTags. onCreate fills it from the saved tags, and TagLoadTask and
     * purchaseReceiver only add to it while it is still empty.
     */
    var tagList: ArrayList<Data> = ArrayList()
    /**
     * Rows of the result list, including loading rows of view type 11 that loadNextPage appends
     * and onPostExecute removes. Positions handed to the click callbacks are read again later by
     * the download tasks and savePreset, so reordering the list in between would point them at
     * another row.
     */
    @JvmField
    var resultList: ArrayList<InnerData> = ArrayList()
    /**
     * Holds only the newest appended page; it is cleared and refilled just before
     * SearchAppendContentRunnable is posted.
     */
    @JvmField
    var extraResults: ArrayList<InnerData> = ArrayList()
    /**
     * Current query text. It forms the request path search/tags/name/<query> and the cache key
     * preset_result_<query>, and several checks dereference it with !!, so it has to stay
     * non-null.
     */
    @JvmField
    var searchQuery: String? = ""
    /**
     * Install prompt shown by openPreset when the package named by lightrrom_pkg_name is missing;
     * the click listeners attached to it receive this activity.
     */
    @JvmField
    var dialog: ThemedDialog? = null
    /**
     * One stop flag per download task. Each task clears its own flag in onPreExecute and polls it
     * after every 1 KB read, so setting one while the task runs ends that task and deletes its
     * partial file.
     */
    var dngStopRequested = false
    var pngStopRequested = false
    var originalStopRequested = false
    /**
     * File path and row position of a finished DNG awaiting savePreset; set by
     * DngDownloadTask.onPostExecute and reset by savePreset to an empty path and -1.
     */
    @JvmField
    var pendingFilePath: String = ""
    @JvmField
    var pendingPosition: Int = -1
    /**
     * Cached in onCreate from the toolbar and app bar; disableAppBarScroll and enableAppBarScroll
     * edit these same objects, so neither may run before onCreate has assigned them.
     */
    lateinit var appBarParams: AppBarLayout.LayoutParams
    lateinit var coordinatorParams: CoordinatorLayout.LayoutParams

    @JvmField
    var selectedItem: InnerData? = null
    @JvmField
    var pendingIndex: Int? = null


    /**
     * Total number of matching presets as reported by the latest response's count; paging stops
     * once resultList holds this many rows.
     */
    var totalCount: Int = 0
    /**
     * One-based page sent as the page parameter. A tag tap resets it to 1, and it grows by one
     * whenever the rows held are still fewer than totalCount: a first page of 10 rows out of a
     * totalCount of 25 moves it to 2.
     */
    @JvmField
    var page: Int = 1
    /**
     * Set to true whenever rows remain beyond resultList.size; loadMoreListener requires it before
     * asking for the next page.
     */
    var hasMore: Boolean = false
    /**
     * True while doInBackground fetches a page. onPostExecute treats a success with loadingMore
     * still set and page above 1 as an appended page rather than a first page.
     */
    var loadingMore: Boolean = false
    /**
     * Keeps loadNextPage from starting a second fetch while one it started is running;
     * SearchResultLoadTask.onPostExecute clears it.
     */
    private var nextPageLoading = false
    var hasCachedResult: Boolean = false
    /**
     * Set when a network-unavailable broadcast arrives and consumed by the next network-available
     * broadcast, so the reload in purchaseReceiver runs once per reconnect. It starts true, so the
     * first available broadcast also reloads.
     */
    var adEnabled: Boolean = true
    /**
     * Offline snackbar, dismissed on reconnect. purchaseReceiver only retries loading when this is
     * non-null.
     */
    @JvmField
    var snackbar: Snackbar? = null
    /**
     * Set once the receiver is registered in onCreate; it gates the network broadcasts in
     * onConnectivityChanged and the unregister call in onDestroy.
     */
    var receiverRegistered = false
    /**
     * Retrofit call of the most recent search request, replaced by every SearchResultLoadTask run.
     */
    @JvmField
    var searchCall: Call<ResponseBody>? = null
    /**
     * When still true as a search finishes, onPostExecute shows the tag grid instead of results
     * and clears it; onItemClick clears it before searching.
     */
    @JvmField
    var showingTags = false

    /** The activity's preference store. */
    fun getPrefs(): PreferenceStore = storeUserData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        // Assigned before anything below can reach getPrefs, which returns this store.
        storeUserData = PreferenceStore(this)
        // Published to the static instance field for other classes; onDestroy clears it only when
        // it still points at this activity.
        instance = this
        // Read after setContentView so the toolbar and app bar exist; the scroll toggles reuse
        // these objects.
        appBarParams = toolbar_search.layoutParams as AppBarLayout.LayoutParams
        coordinatorParams = appBarSearch.layoutParams as CoordinatorLayout.LayoutParams

        val appInstance = MyApplication.getInstance()
        // Tags come from memory first, then from the JSON saved under
        // RESPONSE_SEARCH_TAG_CONTENTS, and a parsed copy is put back in memory so later screens
        // skip the parsing.
        var tagContent = appInstance.searchTags
        if (tagContent == null) {
            tagContent = AppUtils.createGson().fromJson(
                appInstance.storeUserData.getString("RESPONSE_SEARCH_TAG_CONTENTS"),
                SearchTagsContent::class.java
            )
            appInstance.searchTags = tagContent
        }
        // Only a non-empty data list is copied, so a missing or empty cache leaves tagList empty,
        // which later lets TagLoadTask.onPostExecute fill it.
        if (tagContent != null && tagContent.data != null && tagContent.data.isNotEmpty() && tagContent.data.size > 0) {
            tagList.addAll(tagContent.data)
        }
        // Two horizontal rows; GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS lets the manager move tags
        // between the rows to close gaps left by their varying widths.
        val gridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
        rvTags.layoutManager = gridLayoutManager
        gridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
        rvTags.setHasFixedSize(true)
        tagAdapter = SearchResultAdapter(this, tagList)
        tagAdapter!!.listener = this
        rvTags.adapter = tagAdapter
        tagAdapter!!.notifyDataSetChanged()

        // Tags are refreshed only when online; the fresh list replaces memory and preferences but
        // reaches the grid only if the grid was empty.
        if (AppUtils.isNetworkConnected(this)) {
            TagLoadTask().execute()
        }

        // One receiver handles purchase, refresh and network events; onConnectivityChanged,
        // onRangeChanged and savePreset send some of these actions themselves, so the activity
        // also hears its own broadcasts.
        val intentFilter = IntentFilter()
        intentFilter.addAction("IS_PACK_PURCHASED")
        intentFilter.addAction(AppConstants.networkAvailableEvent)
        intentFilter.addAction(AppConstants.networkUnavailableEvent)
        intentFilter.addAction("USER_TAB_REFRESH")
        registerReceiver(purchaseReceiver, intentFilter)
        receiverRegistered = true

        // Each listener is given the activity so it can reach the public fields and methods here.
        root_view_search_clear.setOnClickListener(SearchClearClickListener(this))
        root_view_search_back.setOnClickListener(SearchBackClickListener(this))
        searchAutocompleteEntry.setOnEditorActionListener(SearchEditorActionListener(this))
        searchAutocompleteEntry.addTextChangedListener(SearchTextWatcher(this))
    }

    /**
     * Builds a new adapter over resultList and wires the app bar shadow and the load-more
     * callback. SearchResultLoadTask calls it for every first page, and loadCachedResults calls it
     * for stored rows.
     */
    fun setupResultList() {
        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rv_searchResultList.layoutManager = layoutManager
        rv_searchResultList.setHasFixedSize(true)
        resultAdapter = PresetListAdapter(this, resultList, rv_searchResultList)
        resultAdapter!!.listener = this
        rv_searchResultList.adapter = resultAdapter
        resultAdapter!!.notifyDataSetChanged()
        // Starts flat; the scroll listener below raises the shadow as the list scrolls.
        appBarSearch.elevation = 0f
        rv_searchResultList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                try {
                    if (rv_searchResultList != null) {
                        // Offsets above 80 px give the full elevation of 8. Below that, the
                        // elevation grows in steps: an offset of 40 gives 5, and an offset of 7
                        // gives 0.
                        if (rv_searchResultList.computeVerticalScrollOffset() > 80) {
                            appBarSearch.elevation = 8f
                        } else {
                            // integer division, as the elevation steps by whole units
                            val value = (rv_searchResultList.computeVerticalScrollOffset() / 8).toFloat()
                            appBarSearch.elevation = value
                        }
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        })
        // Called by the adapter when it wants more rows. It fetches only when rows exist, fewer
        // than totalCount are held, page has moved past 1 (so a first page was counted), hasMore
        // is set and the device is online.
        resultAdapter!!.loadMoreListener = object : Callback {
            override fun run() {
                if (resultList.size > 0 && resultList.size < totalCount && page > 1 && hasMore && AppUtils.isNetworkConnected(
                        activity!!
                    )
                ) {
                    loadNextPage()
                }
            }
        }
    }

    /**
     * Shows a single loading row at the end of the list and then starts the next page's fetch. The
     * loader row is added only when none exists, so repeated calls do not stack spinners.
     */
    fun loadNextPage() {
        try {
            if (resultList.size > 0 && resultAdapter != null && page > 1) {
                var loaderActive = false
                var loaderPosition = -1
                if (resultList.size > 0) {
                    val size = resultList.size
                    var index = 0
                    // Scans every row for the loader type; the loop body runs at least once
                    // because the size was checked above.
                    while (true) {
                        val next = index + 1
                        // view type 11 marks the loading row
                        if (resultList.get(index).viewType == 11) {
                            loaderActive = true
                            loaderPosition = index
                        }
                        if (next >= size) break
                        index = next
                    }
                }
                if (!loaderActive && loaderPosition == -1) {
                    resultList.add(InnerData(11))
                    // SearchScrollRunnable is posted through rvTags, so it runs on the main thread
                    // after this method returns and sees the added loader row.
                    rvTags.post(SearchScrollRunnable(this@SearchActivity))
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        // The fetch runs whether or not a row was added, as long as the query is non-empty, the
        // device is online and no next-page fetch is already running.
        if (!nextPageLoading && searchQuery!!.length > 0 && searchQuery!!.length != 0 && AppUtils.isNetworkConnected(this)) {
            nextPageLoading = true
            SearchResultLoadTask().execute()
        }
    }

    /**
     * Returns true when the response should replace what is on screen. The check runs only when
     * loadSearchResult(prefName) has data; otherwise the last hasCachedResult is returned, and
     * that stays true once set.
     */
    fun cacheSearchResults(
        responseString: String,
        searchTag: String,
        prefName: String
    ): Boolean {
        // loadSearchResult(prefName) is looked up again for every test below. An exception from
        // any of them is printed, and the latched value is then returned.
        try {
            if (MyApplication.getInstance().loadSearchResult(prefName) != null &&
                MyApplication.getInstance().loadSearchResult(prefName)!!.data != null &&
                MyApplication.getInstance().loadSearchResult(prefName)!!.data.size > 0
            ) {
                // Later pages are always appended, so they count as changed without touching the
                // stored copy.
                if (page > 1) {
                    return true
                }
                if (page == 1) {
                    // The two compareTo tests together mean the stored count equals the loaded
                    // count. For example, stored 25 and loaded 25 returns false. Stored 25 and
                    // loaded 30 stores 30 and the new response under preset_result_<tag>, then
                    // latches hasCachedResult.
                    if (getPrefs().getInt("preset_result_" + searchTag + "_count")
                            .compareTo(MyApplication.getInstance().loadSearchResult(prefName)!!.count) <= 0 &&
                        getPrefs().getInt("preset_result_" + searchTag + "_count")
                            .compareTo(MyApplication.getInstance().loadSearchResult(prefName)!!.count) >= 0
                    ) {
                        return false
                    }
                    if (page == 1) {
                        getPrefs().putInt(
                            "preset_result_$searchTag" + "_count",
                            MyApplication.getInstance().loadSearchResult(prefName)!!.count
                        )
                        getPrefs().putString("preset_result_$searchTag", responseString)
                    }
                    hasCachedResult = true
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return hasCachedResult
    }

    /**
     * Shows the response last stored under preset_result_<query> at once, before the network
     * answer arrives; when nothing parses or the data is empty it only swaps the spinner for the
     * list view.
     */
    fun loadCachedResults() {
        progressBarSearchResults.visibility = View.GONE
        rv_searchResultList.visibility = View.VISIBLE
        val s = searchQuery
        val search = AppUtils.createGson().fromJson(
            getPrefs().getString("preset_result_" + s),
            SearchResultContent::class.java
        )
        if (search != null) {
            if (search.data.size > 0) {
                resultList.clear()
                resultList.addAll(search.data)
                setupResultList()
            }
        }
    }

    /**
     * Runs a search for the tapped tag: it copies the tag's name into the field, hides the grid,
     * shows any stored copy, then fetches page 1 when online.
     */
    override fun onItemClick(position: Int) {
        AppUtils.hideKeyboard(this@SearchActivity)
        searchAutocompleteEntry.setText(tagList[position].name)
        showingTags = false
        enableAppBarScroll()
        searchQuery = searchAutocompleteEntry.text.toString()
        searchAutocompleteEntry.setSelection(searchAutocompleteEntry.text!!.length)
        // Both length tests mean a non-empty query; an empty tag name skips the search entirely.
        if (searchQuery!!.length > 0 && searchQuery!!.length != 0) {
            rvTags.visibility = View.GONE
            tvEmpty.visibility = View.GONE
            progressBarSearchResults.visibility = View.VISIBLE
            loadCachedResults()
            // Reset after loadCachedResults, so the fetch that follows asks for page 1 even if an
            // earlier search had paged further.
            page = 1
            if (AppUtils.isNetworkConnected(this)) {
                SearchResultLoadTask().execute()
            }
        }
    }

    /**
     * Handles a tap on a preset; nothing happens offline. A preset with lock 1 opens once a
     * LockTable row exists or premium is bought; otherwise the user is offered it for free through
     * SearchResultClickListener. Other presets open with premium or a bought subcategory. They go to
     * PresetDetailActivity when the subcategory is paid or locked, and open directly otherwise.
     */
    override fun onRangeUpdated(position: Int, tag: Int, viewType: Int) {
        if (AppUtils.isNetworkConnected(this)) {
            AppUtils.hideKeyboard(this@SearchActivity)
            // Preference key whose boolean marks the preset's subcategory as bought;
            // onRangeChanged builds the same prefix.
            val subcategoryId: String = AppConstants.subcategoryPrefix + resultList[position].subcategory_id
            if (resultList[position].lock == 1) {
                var presetData: LockTable? = null
                val presetId: Int = resultList[position].id
                try {
                    // A stored LockTable row means this preset was already unlocked by
                    // unlockPreset. Any query error leaves presetData null, which is then treated
                    // as still locked.
                    presetData =
                        Select.from(LockTable::class.java).where("presetId='" + presetId + "'")
                            .fetchSingle<LockTable>()
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
                if (presetData != null) {
                    openPreset(position)
                } else if (!MyApplication.getInstance().isPremiumPurchased) {
                    if (AppUtils.isNetworkConnected(this)) {
                        try {
                            val builder: AlertDialog.Builder =
                                AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                            builder.setTitle(null as CharSequence?)
                            builder.setMessage(getString(R.string.get_this_preset_for_free))
                            builder.setCancelable(true)
                            builder.setPositiveButton(
                                getString(R.string.label_yes).toUpperCase(),
                                SearchResultClickListener(this@SearchActivity, position)
                            )
                            builder.setNegativeButton(
                                getString(R.string.label_no).toUpperCase(),
                                DismissDialogListener.INSTANCE
                            )
                            val alertDialog: AlertDialog = builder.create()
                            // Not cancelable, so only the two buttons close it; Yes hands the
                            // position to SearchResultClickListener.
                            alertDialog.setCancelable(false)
                            alertDialog.show()
                            // The dialog's buttons exist only once it is shown, so their colours
                            // are set after show.
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(
                                this@SearchActivity,
                                R.color.white
                            ))
                            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                                ContextCompat.getColor(this@SearchActivity, R.color.RedA300
                                )
                            )
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }
                    }
                } else {
                    openPreset(position)
                }
            } else if (MyApplication.getInstance().isPremiumPurchased || getPrefs().getBoolean(
                    subcategoryId
                )
            ) {
                openPreset(position)
            } else if (resultList[position].subcategories!!.paid != 0 || resultList[position].subcategories!!.lock != 0) {
                AppHelper.isFirstLaunch = true
                val intent: Intent = Intent(
                    this@SearchActivity,
                    PresetDetailActivity::class.java
                )
                intent.putExtra(
                    "SUBCATEGORY_ID",
                    resultList[position].subcategory_id
                )
                intent.putExtra(
                    "SUBCATEGORY_NAME",
                    resultList[position].subcategories!!.name
                )
                intent.putExtra(
                    "SUBCATEGORY_ISPAID",
                    resultList[position].subcategories!!.paid
                )
                startActivity(intent)
            } else {
                openPreset(position)
            }
        }
    }

    /**
     * Toggles a preset's favourite state. An existing saved row is deleted; otherwise a
     * ContentTable row is built and saved. Either way the visible row's icon flips and
     * USER_TAB_REFRESH is broadcast, which also reaches purchaseReceiver here.
     */
    override fun onRangeChanged(position: Int, strCount: Int) {
        if (AppUtils.isNetworkConnected(this)) {
            AppUtils.hideKeyboard(this@SearchActivity)
            // The lookup by preset id decides the direction of the toggle.
            if (PresetDbHelper.findContent(
                    resultList[position].id
                ) != null
            ) {
                val v: View =
                    (rv_searchResultList.findViewHolderForAdapterPosition(position) as PresetListAdapter.PresetViewHolder).itemView
                (v.findViewById<AppCompatImageView>(R.id.imgView)).setImageResource(R.drawable.ic_unsave_transparent)
                PresetDbHelper.deleteContent(resultList[position].id)
                val intent: Intent = Intent()
                intent.action = "USER_TAB_REFRESH"
                sendBroadcast(intent)
            } else {
                val v: View =
                    (rv_searchResultList.findViewHolderForAdapterPosition(position) as PresetListAdapter.PresetViewHolder).itemView
                (v.findViewById<AppCompatImageView>(R.id.imgView)).setImageResource(R.drawable.ic_save_white)
                val dataBean: InnerData = resultList[position]
                val prefix: String = AppConstants.subcategoryPrefix + dataBean.subcategory_id
                val presetTable: ContentTable = ContentTable()
                presetTable.presetId = dataBean.id
                presetTable.categoryId = dataBean.category_id
                presetTable.subcategoryId = dataBean.subcategory_id
                presetTable.contentName = dataBean.name
                presetTable.subcategoryName = dataBean.subcategories!!.name
                presetTable.subcategoryDesc = dataBean.subcategories!!.description
                // Stored paths come from ImagePaths for each image and file variant, including the
                // 70 percent previews.
                presetTable.presetPath = ImagePaths.getPresetImagePath(dataBean)
                presetTable.originalPath = ImagePaths.getOriginalImagePath(dataBean)
                presetTable.originalPath_70 = ImagePaths.getOriginalImage70pcPath(dataBean)
                presetTable.presetPath_70 = ImagePaths.getPresetImage70pcPath(dataBean)
                presetTable.dngPath = ImagePaths.getDngFilePath(dataBean)
                presetTable.isFavorite = 1
                presetTable.paid = dataBean.paid
                presetTable.lock = dataBean.lock
                // subcategoryPaid folds the subcategory's paid and lock flags into one value: 1 if
                // either equals 1, else 0. For example, paid 0 and lock 1 gives 1.
                if (dataBean.subcategories!!.paid == 1 || dataBean.subcategories!!.lock == 1) {
                    presetTable.subcategoryPaid = 1
                } else {
                    presetTable.subcategoryPaid = 0
                }
                PresetDbHelper.saveContent(presetTable)
                AppUtils.showSnackbar(
                    root_presetSearch,
                    getString(R.string.add_to_fav_msg)
                )
                val intent: Intent = Intent()
                intent.action = "USER_TAB_REFRESH"
                sendBroadcast(intent)
            }
        }
    }

    /**
     * Opens a preset in the package named by lightrrom_pkg_name. Without that package installed it
     * shows the install dialog; otherwise it reuses a file already on disk or downloads one.
     */
    fun openPreset(position: Int) {
        if (!AppUtils.isPackageInstalled(applicationContext, getString(R.string.lightrrom_pkg_name))) {
            try {
                dialog = ThemedDialog(this)
                dialog!!.setContentView(layoutInflater.inflate(R.layout.download_app_dialog, null))
                dialog!!.show()
                dialog!!.findViewById<RelativeLayout>(R.id.llInstallLightroomXmp)!!.setOnClickListener(
                    SearchDialogClickListener(
                        this@SearchActivity
                    )
                )
                dialog!!.findViewById<AppCompatImageView>(R.id.ivClose)!!.setOnClickListener(
                    SearchDialogHideClickListener(this@SearchActivity)
                )
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        } else {
            val imageBean: InnerData = resultList[position]
            // The search prefix concatenates the ids with no separator: category 3, subcategory 12
            // and preset 45 give 31245, which matches files that DngDownloadTask named dngPrefix +
            // 31245_<time>.dng.
            val str: String =
                "" + imageBean.category_id + imageBean.subcategory_id + imageBean.id
            val name: String = imageBean.name!!
            val prefix: String = AppConstants.dngPrefix + str
            val dir = presetDir(name)
            dir?.setReadable(true)
            var oFileName: String? = null
            if (dir != null && dir.exists()) {
                // The first file matching the prefix is shared; listFiles gives no order, so with
                // several downloads of one preset any of them may be picked.
                val presetFiles: Array<out File>? = dir.listFiles(FilePrefixFilter(prefix))
                if (presetFiles != null && presetFiles.size > 0) {
                    oFileName = presetFiles[0].absolutePath
                }
            }
            if (!(oFileName == null || oFileName.length == 0)) {
                shareFile(oFileName)
            } else if (AppUtils.isNetworkConnected(this)) {
                showProgressDialog(getString(R.string.downloading))
                showProgressDialog()
                // The three downloads run in parallel over the same position. Only DngDownloadTask
                // hides the progress dialog and leads on to saving, while the PNG and original
                // images land in the same folder.
                DngDownloadTask().execute(position)
                PngDownloadTask().execute(position)
                OriginalDownloadTask().execute(position)
                val presetId: Int = resultList[position].id
                // SingleDngDownloadTask receives only the preset id, not the list position.
                SingleDngDownloadTask(presetId).execute()
            } else {
                // Offline with nothing on disk, only the delayed offline snackbar is shown.
                scheduleRetry(false)
            }
        }
    }

    /**
     * Pins the toolbar. Scroll flags of 0 stop it scrolling away, and removing the behavior
     * detaches the app bar from the list's scroll. Reassigning the params makes the layout apply
     * both changes.
     */
    fun disableAppBarScroll() {
        try {
            appBarParams.scrollFlags = 0
            coordinatorParams.behavior = null
            appBarSearch!!.layoutParams = coordinatorParams
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    fun enableAppBarScroll() {
        try {
            // Flag 1 is AppBarLayout's SCROLL_FLAG_SCROLL, so the toolbar scrolls off with the
            // list once a fresh Behavior is attached.
            appBarParams.scrollFlags = 1
            coordinatorParams.behavior = AppBarLayout.Behavior()
            appBarSearch!!.layoutParams = coordinatorParams
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Posts SearchSnackbarRunnable on the main looper after one second, so callers on background
     * threads such as doInBackground may use it; nothing is posted when background is true.
     */
    fun scheduleRetry(background: Boolean) {
        if (!background) {
            Handler(Looper.getMainLooper()).postDelayed(SearchSnackbarRunnable(this@SearchActivity), 1000L)
        }
    }

    /**
     * Styles a snackbar with yellow action text and roboto_regular for both the message and the
     * action.
     */
    fun Snackbar.styleSnackbar() {
        val textView1 = this.view.findViewById<View>(com.google.android.material.R.id.snackbar_text) as TextView
        val textView2 = this.view.findViewById<View>(com.google.android.material.R.id.snackbar_action) as TextView

        val snackbarTypeface = ResourcesCompat.getFont(this.context, R.font.roboto_regular)

        textView2.setTextColor(Color.YELLOW)
        textView1.typeface = snackbarTypeface
        textView2.typeface = snackbarTypeface
    }

    /**
     * Applies the same styling as styleSnackbar.
     */
    fun Snackbar.applySnackbarFont() {
        val textView1 = this.view.findViewById<View>(com.google.android.material.R.id.snackbar_text) as TextView
        val textView2 = this.view.findViewById<View>(com.google.android.material.R.id.snackbar_action) as TextView

        val snackbarTypeface = ResourcesCompat.getFont(this.context, R.font.roboto_regular)

        textView2.setTextColor(Color.YELLOW)
        textView1.typeface = snackbarTypeface
        textView2.typeface = snackbarTypeface
    }

    /**
     * Mirrors connectivity into the inherited active flag and rebroadcasts it as the app's network
     * events, which purchaseReceiver turns into a one-time reload on reconnect; going offline also
     * schedules the snackbar.
     */
    override fun onConnectivityChanged(isConnected: Boolean) {
        if (active != isConnected) {
            active = isConnected
        }
        try {
            if (isConnected) {
                if (receiverRegistered) {
                    val intent: Intent = Intent()
                    intent.action = AppConstants.networkAvailableEvent
                    sendBroadcast(intent)
                    if (snackbar != null) {
                        if (snackbar!!.isShown()) {
                            snackbar!!.dismiss()
                        }
                    }
                }
            } else {
                if (receiverRegistered) {
                    val intent: Intent = Intent()
                    intent.action = AppConstants.networkUnavailableEvent
                    sendBroadcast(intent)
                }
                scheduleRetry(isConnected)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Network type changes need no action on this screen.
     */
    override fun onNetworkTypeChanged(networkType: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps a newer SearchActivity's instance from being cleared when an
        // older one is destroyed.
        if (instance === this) {
            instance = null
        }
        if (receiverRegistered) {
            unregisterReceiver(purchaseReceiver)
        }
    }

    override fun onPause() {
        MyApplication.getInstance().runGarbageCollection()
        super.onPause()
    }

    /**
     * Fetches the full tag list in the background and caches it; the grid is updated only when it
     * had nothing to show.
     */
    inner class TagLoadTask : CoroutineAsyncTask<Void?, Void, Void?>() {
        override fun onPreExecute() {
        }

        override fun doInBackground(vararg params: Void?): Void? {
            try {
                val retrofitHelper: RetrofitHelper = RetrofitHelper()
                val filter: HashMap<String, String> = retrofitHelper.buildHeaders()
                // Asks for up to 5000 tags in random order, filtered to status 1 and scheduled 0.
                // The filters are sent as a JSON array in the where field.
                filter["limit"] = "5000"
                filter["order_by"] = "random"
                val jsonArray: JSONArray = JSONArray()
                jsonArray.put(retrofitHelper.createFilter("status", "=", "1"))
                jsonArray.put(retrofitHelper.createFilter("scheduled", "=", "0"))
                filter["where"] = jsonArray.toString()
                val response: Response<ResponseBody> =
                    retrofitHelper.gsonApi.postToPath("tags", filter).execute()
                if (response.isSuccessful()) {
                    val responseString: String? = response.body()?.let {
                        it.string()
                    }
                    // Only a non-empty body replaces the cache. The parsed copy goes to
                    // MyApplication and the raw JSON to preferences, where onCreate reads it next
                    // time.
                    if (responseString != null && responseString.length > 0) {
                        MyApplication.getInstance().searchTags = (
                            AppUtils.createGson().fromJson(responseString, SearchTagsContent::class.java)
                        )
                        getPrefs().putString("RESPONSE_SEARCH_TAG_CONTENTS", responseString)
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            try {
                // Runs only when the grid is empty, so tags already shown from the cache are not
                // replaced by the new random order. A null searchTags, as after a failed request
                // with no earlier cache, throws inside the try and is printed.
                if (tagList.size <= 0 && tagList.isEmpty() && MyApplication.getInstance().searchTags!!.data != null && MyApplication.getInstance().searchTags!!.data.size > 0) {
                    tagList.clear()
                    tagList.addAll(MyApplication.getInstance().searchTags!!.data)
                    tagAdapter!!.notifyDataSetChanged()
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

    }

    /**
     * Fetches one page of results for searchQuery and updates the list. A new search runs it with
     * page 1, and loadNextPage and the reconnect retry run it for later pages.
     */
    inner class SearchResultLoadTask : CoroutineAsyncTask<Void?, Void, Boolean?>() {
        override fun onPreExecute() {
            // The spinner shows only for an empty list, so paging keeps the existing rows visible.
            if (resultList != null && resultList.size > 0) {
                progressBarSearchResults.visibility = View.GONE
            } else {
                progressBarSearchResults.visibility = View.VISIBLE
            }
        }

        override fun doInBackground(vararg params: Void?): Boolean? {
            var success = false
            // The query is read once so the request path and cache key agree even if searchQuery
            // changes during the request.
            val query = searchQuery
            try {
                loadingMore = true
                val retrofitHelper: RetrofitHelper = RetrofitHelper()
                val filter: HashMap<String, String> = retrofitHelper.buildHeaders()
                // Asks for ten active presets per page with their subcategories and content,
                // newest first by created_at.
                filter["with"] = "subcategories"
                filter["order_by_type"] = "desc"
                filter["order_by"] = "created_at"
                filter["filter"] = "active"
                filter["limit"] = "10"
                filter["page"] = page.toString()
                filter["with_content"] = "yes"
                searchCall = retrofitHelper.gsonApi.postToPath(
                    "search/tags/name/" + query,
                    filter
                )
                // execute runs the call synchronously on this background thread; the call object
                // stays in searchCall.
                val response: Response<ResponseBody> = searchCall!!.execute()
                if (response.isSuccessful()) {
                    val responseStrubg: String? = response.body()?.let {
                        it.string()
                    }
                    if (responseStrubg != null) {
                        if (responseStrubg.length > 0) {
                            MyApplication.getInstance().searchResult = (
                                AppUtils.createGson().fromJson(
                                    responseStrubg,
                                    SearchResultContent::class.java
                                )
                            )
                            totalCount = MyApplication.getInstance().searchResult!!.count
                            // A true result means onPostExecute should apply this page.
                            if (cacheSearchResults(
                                    responseStrubg,
                                    query!!,
                                    "preset_result_" + query
                                )
                            ) {
                                success = true
                            } else {
                                loadingMore = false
                                if (resultList.size > 0 && resultList.size < totalCount) {
                                    hasMore = true
                                    page++
                                }
                            }
                        } else {
                            success = false
                        }
                    }
                } else {
                    // An unsuccessful HTTP response schedules the offline snackbar and leaves the
                    // result false.
                    scheduleRetry(false)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            return success
        }

        override fun onPostExecute(result: Boolean?) {
            // Cleared first so the next loadNextPage call may start another fetch.
            nextPageLoading = false
            // A pending switch back to tags wins over any result: the list and spinner are hidden
            // and the grid is shown.
            if (showingTags) {
                appBarSearch.elevation = 0f
                progressBarSearchResults.visibility = View.GONE
                rv_searchResultList.visibility = View.GONE
                rvTags.visibility = View.VISIBLE
                showingTags = false
            } else {
                progressBarSearchResults.visibility = View.GONE
                rv_searchResultList.visibility = View.VISIBLE
                // doInBackground returns a non-null Boolean on every path, so the !! holds here.
                if (result!!) {
                    if (MyApplication.getInstance().searchResult != null && MyApplication.getInstance().searchResult!!.data != null && MyApplication.getInstance().searchResult!!.data.size > 0) {
                        // First page: replaces the rows, builds a new adapter and advances page
                        // when rows remain; for example, 10 rows of 25 move page to 2.
                        if (page == 1) {
                            resultList.clear()
                            resultList.addAll(MyApplication.getInstance().searchResult!!.data)
                            loadingMore = false
                            setupResultList()
                            if (!loadingMore && resultList.size > 0 && resultList.size < totalCount) {
                                hasMore = true
                                page++
                            }
                        }
                        // The first-page branch clears loadingMore, so a first page never also
                        // runs this append branch, even though page is now 2.
                        if (loadingMore && page > 1) {
                            extraResults.clear()
                            extraResults.addAll(MyApplication.getInstance().searchResult!!.data)
                            loadingMore = false
                            val size = resultList.size
                            if (size > 0) {
                                var index = 0
                                while (true) {
                                    val next = index + 1
                                    // Loader rows of type 11 are removed with a notification so
                                    // the spinner disappears before the new rows arrive.
                                    if (resultList.get(index).viewType == 11) {
                                        resultList.removeAt(index)
                                        resultAdapter!!.notifyItemRemoved(index)
                                    }
                                    if (next >= size) break
                                    index = next
                                }
                            }
                            // The new page reaches the list through SearchAppendContentRunnable,
                            // posted via rvTags so it runs after this method returns;
                            // resultList.size below is measured before it runs.
                            rvTags.post(SearchAppendContentRunnable(this@SearchActivity))
                            if (!loadingMore && resultList.size > 0 && resultList.size < totalCount) {
                                hasMore = true
                                page++
                            }
                        }
                        // Preloads the 70 percent preset and original previews of every row in
                        // this page into Glide's disk cache; a missing image yields an empty URL.
                        val size2 = MyApplication.getInstance().searchResult!!.data.size
                        if (size2 > 0) {
                            var index = 0
                            while (true) {
                                val next = index + 1
                                // Glide.with cannot be given a destroyed activity, so preloading
                                // stops once the screen is finishing or destroyed.
                                if (!activity!!.isFinishing && !activity!!.isDestroyed && activity is SearchActivity) {
                                    // preload the 70% preview images of each result
                                    val presetBean: InnerData = MyApplication.getInstance().searchResult!!.data.get(index)
                                    val presetUrl: String = if (presetBean.preset_image != null)
                                        presetBean.preset_image!!.folder_path + "70pc/" + presetBean.preset_image!!.name
                                    else ""
                                    Glide
                                        .with(activity!!)
                                        .load(presetUrl)
                                        .diskCacheStrategy(DiskCacheStrategy.DATA).preload()
                                    val originalBean: InnerData = MyApplication.getInstance().searchResult!!.data.get(index)
                                    val originalUrl: String = if (originalBean.original_image != null)
                                        originalBean.original_image!!.folder_path + "70pc/" + originalBean.original_image!!.name
                                    else ""
                                    Glide
                                        .with(activity!!)
                                        .load(originalUrl)
                                        .diskCacheStrategy(DiskCacheStrategy.DATA).preload()
                                }
                                if (next >= size2) break
                                index = next
                            }
                        }
                    } else if (MyApplication.getInstance().searchResult != null && MyApplication.getInstance().searchResult!!.count == 0) {
                        showEmptyState()
                    }
                } else {
                    // A failed or unchanged load still shows the empty state for a count of 0.
                    // Otherwise, if rows remain and no page is in flight, it calls loadNextPage
                    // for the page set in doInBackground.
                    if (MyApplication.getInstance().searchResult != null && MyApplication.getInstance().searchResult!!.count == 0) {
                        showEmptyState()
                    }
                    if (!loadingMore && resultList.size > 0 && resultList.size < totalCount) {
                        hasMore = true
                        loadNextPage()
                    }
                }
            }
        }

    }

    /**
     * Downloads the preset's DNG for the list position given to execute into presetDir(name). The
     * result is the saved file's absolute path, or an empty string when the download is stopped,
     * fails, or the folder is rejected.
     */
    inner class DngDownloadTask : CoroutineAsyncTask<Int?, Void, String?>() {
        var outputFile: File? = null
        var selectedPosition: Int = -1
        override fun onPreExecute() {
            dngStopRequested = false
        }

        override fun doInBackground(vararg params: Int?): String? {
            var result: String? = ""
            var openStream: FileOutputStream? = null
            var openBody: ResponseBody? = null
            try {
                selectedPosition = params[0]!!
                val bean = resultList.get(selectedPosition)
                val url = if (bean.dng_file != null) bean.dng_file!!.folder_path + bean.dng_file!!.name else ""
                val retrofitHelper = RetrofitHelper()
                val responseBody = retrofitHelper.gsonApi.fetchUrl(url).execute().body()
                openBody = responseBody
                val categoryId = resultList.get(selectedPosition).category_id
                val subcategoryId = resultList.get(selectedPosition).subcategory_id
                val presetId = resultList.get(selectedPosition).id
                // Each file name is dngPrefix, the concatenated ids, an underscore and
                // AppUtils.getCurrentTime(), so every download gets a new name that openPreset's
                // prefix search still finds.
                val dngName = "" + categoryId + subcategoryId + presetId + "_" + AppUtils.getCurrentTime()
                val folderName = resultList.get(selectedPosition).name!!
                // presetDir returns null for names that resolve outside its base folder; the task
                // then returns the empty result without writing.
                val dir = presetDir(folderName) ?: return result
                dir.setReadable(true)
                if (!dir.exists()) {
                    dir.mkdirs()
                    dir.createNewFile()
                    dir.mkdir()
                }
                val dngFileName = AppConstants.dngPrefix + dngName + ".dng"
                outputFile = File(dir, dngFileName)
                // A leftover file with the same name is removed before writing.
                if (outputFile!!.exists()) {
                    outputFile!!.delete()
                }
                val outputStream = FileOutputStream(outputFile)
                openStream = outputStream
                // Copies the body in 1 KB chunks, so a stop request takes effect after at most one
                // more chunk.
                val data = ByteArray(1024)
                val inputStream = responseBody!!.byteStream()
                val bufferedInputStream = BufferedInputStream(inputStream)
                while (true) {
                    val count = bufferedInputStream.read(data)
                    if (count == -1) {
                        break
                    }
                    // dngStopRequested is checked between 1 KB chunks. Stopping closes both
                    // streams and deletes only this task's partial file; the other tasks' files and
                    // the pack's saved presets stay.
                    if (dngStopRequested) {
                        outputStream.flush()
                        outputStream.close()
                        bufferedInputStream.close()
                        dngStopRequested = true
                        val folderName = resultList.get(selectedPosition).name!!
                        val dir = presetDir(folderName) ?: return result
                        dir.setReadable(true)
                        if (!dir.exists()) {
                            dir.mkdirs()
                            dir.createNewFile()
                            dir.mkdir()
                        }
                        outputFile?.delete()
                        dngStopRequested = false
                        return result
                    }
                    outputStream.write(data, 0, count)
                }
                outputStream.flush()
                outputStream.close()
                bufferedInputStream.close()
                result = outputFile!!.absolutePath
            } catch (exception: Exception) {
                exception.printStackTrace()
                AppHelper.closeQuietly(openStream)
                AppHelper.closeQuietly(openBody)
                dngStopRequested = false
                val folderName = resultList.get(selectedPosition).name!!
                val dir = presetDir(folderName) ?: return result
                dir.setReadable(true)
                if (!dir.exists()) {
                    dir.mkdirs()
                    dir.createNewFile()
                    dir.mkdir()
                }
                outputFile?.delete()
            }
            return result
        }

        /**
         * Only a non-empty path continues. Presets with lock 1 are saved directly. For the others,
         * a non-premium user who is online sees an ad first through requestAdUnlock, and everyone
         * else saves at once.
         */
        override fun onPostExecute(result: String?) {
            val fileName = result
            try {
                dngStopRequested = false
                hideProgressDialog()
                if (fileName != null && !fileName.isEmpty()) {
                    // Stored before any ad so that the ad callbacks and savePreset can find the
                    // file and the row.
                    pendingFilePath = fileName
                    pendingPosition = selectedPosition
                    if (resultList.get(selectedPosition).lock == 1) {
                        savePreset(pendingFilePath, pendingPosition)
                    } else {
                        if (!MyApplication.getInstance().isPremiumPurchased && AppUtils.isNetworkConnected(this@SearchActivity)) {
                            requestAdUnlock(fileName, selectedPosition)
                            return
                        }
                        savePreset(pendingFilePath, pendingPosition)
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

    }

    /**
     * Same download as DngDownloadTask for the preset image, saved as presetPrefix plus the ids,
     * time and .png. Its result only resets the stop flag, and the file stays in the preset
     * folder.
     */
    inner class PngDownloadTask : CoroutineAsyncTask<Int?, Void, String?>() {
        var outputFile: File? = null
        var selectedPosition: Int = -1
        override fun onPreExecute() {
            pngStopRequested = false
        }

        override fun doInBackground(vararg params: Int?): String? {
            var result: String? = ""
            var openStream: FileOutputStream? = null
            var openBody: ResponseBody? = null
            try {
                selectedPosition = params[0]!!
                val bean = resultList.get(selectedPosition)
                val url = if (bean.preset_image != null) bean.preset_image!!.folder_path + bean.preset_image!!.name else ""
                val retrofitHelper = RetrofitHelper()
                val responseBody = retrofitHelper.gsonApi.fetchUrl(url).execute().body()
                openBody = responseBody
                val categoryId = resultList.get(selectedPosition).category_id
                val subcategoryId = resultList.get(selectedPosition).subcategory_id
                val presetId = resultList.get(selectedPosition).id
                val dngName = "" + categoryId + subcategoryId + presetId + "_" + AppUtils.getCurrentTime()
                val folderName = resultList.get(selectedPosition).name!!
                val dir = presetDir(folderName) ?: return result
                dir.setReadable(true)
                if (!dir.exists()) {
                    dir.mkdirs()
                    dir.createNewFile()
                    dir.mkdir()
                }
                val dngFileName = AppConstants.presetPrefix + dngName + ".png"
                outputFile = File(dir, dngFileName)
                if (outputFile!!.exists()) {
                    outputFile!!.delete()
                }
                val outputStream = FileOutputStream(outputFile)
                openStream = outputStream
                val data = ByteArray(1024)
                val inputStream = responseBody!!.byteStream()
                val bufferedInputStream = BufferedInputStream(inputStream)
                while (true) {
                    val count = bufferedInputStream.read(data)
                    if (count == -1) {
                        break
                    }
                    if (pngStopRequested) {
                        outputStream.flush()
                        outputStream.close()
                        bufferedInputStream.close()
                        pngStopRequested = true
                        val folderName = resultList.get(selectedPosition).name!!
                        val dir = presetDir(folderName) ?: return result
                        dir.setReadable(true)
                        if (!dir.exists()) {
                            dir.mkdirs()
                            dir.createNewFile()
                            dir.mkdir()
                        }
                        outputFile?.delete()
                        pngStopRequested = false
                        return result
                    }
                    outputStream.write(data, 0, count)
                }
                outputStream.flush()
                outputStream.close()
                bufferedInputStream.close()
                result = outputFile!!.absolutePath
            } catch (exception: Exception) {
                exception.printStackTrace()
                AppHelper.closeQuietly(openStream)
                AppHelper.closeQuietly(openBody)
                pngStopRequested = false
                val folderName = resultList.get(selectedPosition).name!!
                val dir = presetDir(folderName) ?: return result
                dir.setReadable(true)
                if (!dir.exists()) {
                    dir.mkdirs()
                    dir.createNewFile()
                    dir.mkdir()
                }
                outputFile?.delete()
            }
            return result
        }

        override fun onPostExecute(result: String?) {
            try {
                pngStopRequested = false
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

    }

    /**
     * Same download for the original image, saved with originalPrefix. On a stop request the flag
     * stays set until onPostExecute clears it.
     */
    inner class OriginalDownloadTask : CoroutineAsyncTask<Int?, Void, String?>() {
        var outputFile: File? = null
        var selectedPosition: Int = -1
        override fun onPreExecute() {
            originalStopRequested = false
        }

        override fun doInBackground(vararg params: Int?): String? {
            var result: String? = ""
            var openStream: FileOutputStream? = null
            var openBody: ResponseBody? = null
            try {
                selectedPosition = params[0]!!
                val bean = resultList.get(selectedPosition)
                val url = if (bean.original_image != null) bean.original_image!!.folder_path + bean.original_image!!.name else ""
                val retrofitHelper = RetrofitHelper()
                val responseBody = retrofitHelper.gsonApi.fetchUrl(url).execute().body()
                openBody = responseBody
                val categoryId = resultList.get(selectedPosition).category_id
                val subcategoryId = resultList.get(selectedPosition).subcategory_id
                val presetId = resultList.get(selectedPosition).id
                val dngName = "" + categoryId + subcategoryId + presetId + "_" + AppUtils.getCurrentTime()
                val folderName = resultList.get(selectedPosition).name!!
                val dir = presetDir(folderName) ?: return result
                dir.setReadable(true)
                if (!dir.exists()) {
                    dir.mkdirs()
                    dir.createNewFile()
                    dir.mkdir()
                }
                val presetFileName = AppConstants.originalPrefix + dngName + ".png"
                outputFile = File(dir, presetFileName)
                if (outputFile!!.exists()) {
                    outputFile!!.delete()
                }
                val outputStream = FileOutputStream(outputFile)
                openStream = outputStream
                val data = ByteArray(1024)
                val inputStream = responseBody!!.byteStream()
                val bufferedInputStream = BufferedInputStream(inputStream)
                while (true) {
                    val count = bufferedInputStream.read(data)
                    if (count == -1) {
                        break
                    }
                    if (originalStopRequested) {
                        outputStream.flush()
                        outputStream.close()
                        bufferedInputStream.close()
                        originalStopRequested = true
                        val folderName = resultList.get(selectedPosition).name!!
                        val dir = presetDir(folderName) ?: return result
                        dir.setReadable(true)
                        if (!dir.exists()) {
                            dir.mkdirs()
                            dir.createNewFile()
                            dir.mkdir()
                        }
                        outputFile?.delete()
                        return result
                    }
                    outputStream.write(data, 0, count)
                }
                outputStream.flush()
                outputStream.close()
                bufferedInputStream.close()
                result = outputFile!!.absolutePath
            } catch (exception: Exception) {
                exception.printStackTrace()
                AppHelper.closeQuietly(openStream)
                AppHelper.closeQuietly(openBody)
                originalStopRequested = false
                val folderName = resultList.get(selectedPosition).name!!
                val dir = presetDir(folderName) ?: return result
                dir.setReadable(true)
                if (!dir.exists()) {
                    dir.mkdirs()
                    dir.createNewFile()
                    dir.mkdir()
                }
                outputFile?.delete()
            }
            return result
        }

        override fun onPostExecute(result: String?) {
            try {
                originalStopRequested = false
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

    }

    /**
     * Sends the file through a chooser, granting read and write access to a FileProvider URI, then
     * posts SearchLightroomSnackbarRunnable after 3 s.
     */
    fun shareFile(fileName: String) {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            // setPackage limits the send to the package named by lightrrom_pkg_name, so the
            // chooser lists only that package's matching activities.
            intent.setPackage(getString(R.string.lightrrom_pkg_name))
            intent.type = "*/*"
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The authority must match a FileProvider declared for the app, and the file must lie
            // in a path it exposes; otherwise getUriForFile throws and the catch only prints it.
            val imageUri: Uri = FileProvider.getUriForFile(
                activity!!,
                "com.presets.for.lightroom.mobile.presetlight" + ".provider",
                File(fileName)
            )
            intent.putExtra(Intent.EXTRA_STREAM, imageUri)
            startActivity(Intent.createChooser(intent, getString(R.string.share_text)))
            // Handler() binds to the calling thread's looper, so shareFile must run on a thread
            // that has one, such as the main thread.
            Handler().postDelayed(SearchLightroomSnackbarRunnable(this@SearchActivity), 3000)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Hides both lists, shows the no-results message, clears the rows and flattens the app bar.
     */
    fun showEmptyState() {
        tvEmpty.visibility = View.VISIBLE
        rv_searchResultList.visibility = View.GONE
        rvTags.visibility = View.GONE
        resultList.clear()
        appBarSearch.elevation = 0f
    }

    /**
     * Resolves filesDir/files/<folderName> and rejects names whose canonical path leaves that
     * base. For example, Summer gives files/Summer, while ../Summer resolves next to the base and
     * returns null. Names that collapse to the base itself also return null.
     */
    private fun presetDir(folderName: String): File? {
        val base = File(filesDir.absolutePath, "files")
        val dir = File(base, folderName)
        return if (dir.canonicalPath.startsWith(base.canonicalPath + File.separator)) dir else null
    }

    /**
     * Deletes children first, because File.delete fails on a directory that still has entries.
     */
    fun deleteRecursively(fileOrDirectory: File) {
        if (fileOrDirectory.isDirectory) {
            for (child in fileOrDirectory.listFiles()) {
                deleteRecursively(child)
            }
        }
        fileOrDirectory.delete()
    }

    /**
     * Each Handler pairs with one timeout runnable. The ad methods post the runnable with a delay
     * while an ad loads and remove it when the ad loads or fails. adTimeoutTask serves
     * showAdThenUnlock, videoTimeoutTask serves requestAdUnlock and showInterstitial, and
     * rewardTimeoutTask serves showRewardedAd and showInterstitialThenSave.
     */
    @JvmField
    val adHandler: Handler? = Handler()
    @JvmField
    val adTimeoutTask: Runnable = SearchAdRunnable(this)
    val videoHandler: Handler = Handler()
    val videoTimeoutTask: Runnable = SearchAdLoadRunnable(this)
    val rewardHandler: Handler = Handler()
    val rewardTimeoutTask: Runnable = SearchAdRetryRunnable(this)

    /**
     * Removes a pending adTimeoutTask; removing one that is not queued does nothing.
     */
    fun cancelAdTimeout() {
        try {
            adHandler?.removeCallbacks(adTimeoutTask)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    fun cancelVideoTimeout() {
        try {
            videoHandler.removeCallbacks(videoTimeoutTask)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    fun cancelRewardTimeout() {
        try {
            rewardHandler.removeCallbacks(rewardTimeoutTask)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Shows an ad before saving a downloaded preset, with AD_STATUS choosing the path. For 0 or 2
     * it tries facebookAdManager's interstitial with SearchAdCallback. If none is loaded, it
     * preloads one and then either goes to showInterstitial at once (2) or waits 3 s on
     * videoTimeoutTask (0). Other values go straight to showInterstitial.
     */
    fun requestAdUnlock(
        fileName: String?,
        position: Int
    ) {
        showProgressDialog(getString(R.string.please_wait))
        showProgressDialog()
        try {
            if (getPrefs().getInt("AD_STATUS") == 0 || getPrefs().getInt(
                    "AD_STATUS"
                ) == 2
            ) {
                MyApplication.getInstance().facebookAdManager!!.interstitialCallback =
                    SearchAdCallback(this, fileName, position)
                if (MyApplication.getInstance().facebookAdManager!!.isInterstitialLoaded()) {
                    MyApplication.getInstance().facebookAdManager!!.showInterstitial()
                    hideProgressDialog()
                } else {
                    // The callback is cleared before preloading, so an interstitial that loads
                    // later does not fire SearchAdCallback for this save.
                    MyApplication.getInstance().facebookAdManager!!.interstitialCallback = null
                    MyApplication.getInstance().facebookAdManager!!.preloadInterstitial()
                    if (getPrefs().getInt("AD_STATUS") == 2) {
                        showInterstitial(fileName, position)
                    } else {
                        videoHandler.postDelayed(videoTimeoutTask, 3000)
                    }
                }
            } else {
                showInterstitial(fileName, position)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            MyApplication.getInstance().facebookAdManager!!.interstitialCallback = null
            // After an exception, AD_STATUS 1 or 2 still tries showInterstitial, and any other
            // value hides the dialog and saves without an ad.
            if (!(getPrefs().getInt("AD_STATUS") == 1) && !(getPrefs().getInt(
                    "AD_STATUS"
                ) == 2)
            ) {
                hideProgressDialog()
                savePreset(fileName, position)
            } else {
                showInterstitial(fileName, position)
            }
        }
    }

    /**
     * Shows admobAdManager's rewarded ad and then saves. The preset is saved when the ad closes
     * and also when it fails to load, so the save goes ahead either way. Before each save the
     * listener is cleared and another load is requested.
     */
    fun showInterstitial(fileName: String?, position: Int) {
        try {
            MyApplication.getInstance().admobAdManager!!.adStateListener = object :
                AdManager.AdStateListener {
                override fun onAdOpened() {
                }

                override fun onAdLoaded() {
                    cancelVideoTimeout()
                    MyApplication.getInstance().admobAdManager!!.showRewardedAd()
                    hideProgressDialog()
                }

                override fun onAdClosed() {
                    MyApplication.getInstance().admobAdManager!!.adStateListener = null
                    MyApplication.getInstance().admobAdManager!!.retryRewardedLoad()
                    savePreset(fileName, position)
                }

                override fun onAdFailedToLoad() {
                    cancelVideoTimeout()
                    MyApplication.getInstance().admobAdManager!!.adStateListener = null
                    MyApplication.getInstance().admobAdManager!!.retryRewardedLoad()
                    hideProgressDialog()
                    savePreset(fileName, position)
                }
            }
            if (MyApplication.getInstance().admobAdManager!!.isRewardedAdLoaded()) {
                MyApplication.getInstance().admobAdManager!!.showRewardedAd()
                hideProgressDialog()
            } else {
                MyApplication.getInstance().admobAdManager!!.retryRewardedLoad()
                // When the ad is not loaded yet, a load is requested and videoTimeoutTask bounds
                // the wait to 3 s; onAdLoaded cancels it and shows the ad.
                videoHandler.postDelayed(videoTimeoutTask, 3000)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            MyApplication.getInstance().admobAdManager!!.adStateListener = null
            hideProgressDialog()
            savePreset(fileName, position)
        }
    }

    /**
     * Shows a rewarded ad. unlockPreset runs once the ad reports its reward, which is where this
     * listener is cleared and the next ad requested. A load failure falls back to
     * showInterstitialThenSave. The wait here is 6 s on adTimeoutTask.
     */
    fun showAdThenUnlock(bean: InnerData?, position: Int) {
        try {
            MyApplication.getInstance().admobAdManager!!.rewardListener = object :
                AdManager.RewardListener {
                var rewardEarned: Boolean = false

                override fun onRewardEarned() {
                    rewardEarned = true
                    MyApplication.getInstance().admobAdManager!!.rewardListener = null
                    MyApplication.getInstance().admobAdManager!!.loadInterstitialAd()
                    try {
                        if (rewardEarned) this@SearchActivity.unlockPreset(bean!!, position)
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }

                override fun onRewardUnavailable() {
                }

                override fun onAdLoaded() {
                    cancelAdTimeout()
                    MyApplication.getInstance().admobAdManager!!.showInterstitialAd()
                    hideProgressDialog()
                }

                override fun onAdOpened() {
                }

                // On failure, the listener is cleared and another interstitial is requested before
                // falling back to showInterstitialThenSave with the same preset.
                override fun onAdFailedToLoad() {
                    cancelAdTimeout()
                    MyApplication.getInstance().admobAdManager!!.rewardListener = null
                    MyApplication.getInstance().admobAdManager!!.loadInterstitialAd()
                    hideProgressDialog()
                    showInterstitialThenSave(bean!!, position)
                }
            }
            // An interstitial that is already loaded is shown immediately; onRewardEarned on the
            // listener above then unlocks.
            if (MyApplication.getInstance().admobAdManager!!.isInterstitialLoaded()) {
                MyApplication.getInstance().admobAdManager!!.showInterstitialAd()
                hideProgressDialog()
            } else {
                MyApplication.getInstance().admobAdManager!!.loadInterstitialAd()
                adHandler?.postDelayed(adTimeoutTask, 6000)
            }
        } catch (exception: Exception) {
            // Any exception only clears the listener and the dialog, so the preset stays locked.
            exception.printStackTrace()
            MyApplication.getInstance().admobAdManager!!.rewardListener = null
            hideProgressDialog()
        }
    }

    /**
     * Fallback rewarded ad for unlocking: closing the ad calls unlockPreset, while a load failure
     * or an exception only shows the failed-video snackbar and leaves the preset locked. When the
     * ad is not loaded yet, it requests a load and arms rewardTimeoutTask for 3 s.
     */
    fun showRewardedAd(bean: InnerData, position: Int) {
        try {
            MyApplication.getInstance().admobAdManager!!.adStateListener = object :
                AdManager.AdStateListener {
                override fun onAdLoaded() {
                    cancelRewardTimeout()
                    MyApplication.getInstance().admobAdManager!!.showRewardedAd()
                    hideProgressDialog()
                }

                override fun onAdOpened() {
                }

                override fun onAdClosed() {
                    MyApplication.getInstance().admobAdManager!!.adStateListener = null
                    MyApplication.getInstance().admobAdManager!!.retryRewardedLoad()
                    unlockPreset(bean, position)
                }

                override fun onAdFailedToLoad() {
                    cancelRewardTimeout()
                    MyApplication.getInstance().admobAdManager!!.adStateListener = null
                    MyApplication.getInstance().admobAdManager!!.retryRewardedLoad()
                    hideProgressDialog()
                    AppUtils.showSnackbar(
                        root_presetSearch,
                        getString(R.string.failed_to_load_video_ad)
                    )
                }
            }
            if (MyApplication.getInstance().admobAdManager!!.isRewardedAdLoaded()) {
                MyApplication.getInstance().admobAdManager!!.showRewardedAd()
                hideProgressDialog()
            } else {
                MyApplication.getInstance().admobAdManager!!.retryRewardedLoad()
                rewardHandler.postDelayed(rewardTimeoutTask, 3000)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            MyApplication.getInstance().admobAdManager!!.adStateListener = null
            hideProgressDialog()
            AppUtils.showSnackbar(
                root_presetSearch,
                getString(R.string.failed_to_load_video_ad)
            )
        }
    }

    /**
     * Starts loading the unlock ads and then tries facebookAdManager's interstitial, unlocking the
     * preset when it is dismissed. With AD_STATUS 0 or 2 both managers load; with other values
     * only admobAdManager's rewarded ad loads.
     */
    fun showInterstitialThenSave(bean: InnerData, position: Int) {
        showProgressDialog(getString(R.string.please_wait))
        showProgressDialog()
        if (getPrefs().getInt("AD_STATUS") == 0 || getPrefs().getInt(
                "AD_STATUS"
            ) == 2
        ) {
            if (MyApplication.getInstance().facebookAdManager != null) {
                MyApplication.getInstance().facebookAdManager!!.loadNativeAd(null, null, getString(R.string.facebook_unlock_preset_full_id), null)
            }
            if (MyApplication.getInstance().admobAdManager != null) {
                MyApplication.getInstance().admobAdManager!!.loadRewardedAd(getString(R.string.admob_unlock_preset_full_id))
            }
        } else if (MyApplication.getInstance().admobAdManager != null) {
            MyApplication.getInstance().admobAdManager!!.loadRewardedAd(getString(R.string.admob_unlock_preset_full_id))
        }
        try {
            if (getPrefs().getInt("AD_STATUS") == 0 || getPrefs().getInt(
                    "AD_STATUS"
                ) == 2
            ) {
                MyApplication.getInstance().facebookAdManager!!.interstitialCallback = object :
                    AdManager2.InterstitialCallback {
                    override fun onDismissed() {
                        MyApplication.getInstance().facebookAdManager!!.interstitialCallback = null
                        MyApplication.getInstance().facebookAdManager!!.preloadInterstitial()
                        unlockPreset(bean, position)
                    }

                    // With AD_STATUS 0 the pending rewardTimeoutTask is cancelled; with other
                    // values the progress dialog is hidden instead.
                    override fun onLoaded() {
                        if (getPrefs().getInt("AD_STATUS") == 0) {
                            cancelRewardTimeout()
                        } else {
                            hideProgressDialog()
                        }
                        MyApplication.getInstance().facebookAdManager!!.showInterstitial()
                    }

                    override fun onShown() {
                    }

                    // A failed interstitial falls back to showRewardedAd when AD_STATUS is 2 and
                    // otherwise ends with the failed-video snackbar.
                    override fun onFailed() {
                        if (getPrefs().getInt("AD_STATUS") == 0) {
                            cancelRewardTimeout()
                        }
                        MyApplication.getInstance().facebookAdManager!!.interstitialCallback = null
                        MyApplication.getInstance().facebookAdManager!!.preloadInterstitial()
                        if (getPrefs().getInt("AD_STATUS") == 2) {
                            showRewardedAd(bean, position)
                        } else {
                            hideProgressDialog()
                            AppUtils.showSnackbar(
                                root_presetSearch,
                                getString(R.string.failed_to_load_video_ad)
                            )
                        }
                    }
                }
                if (MyApplication.getInstance().facebookAdManager!!.isInterstitialLoaded()) {
                    MyApplication.getInstance().facebookAdManager!!.showInterstitial()
                    hideProgressDialog()
                } else {
                    // When nothing is loaded yet, the callback is cleared and a preload started.
                    // AD_STATUS 2 moves on to the rewarded ad, and other values wait 3 s on
                    // rewardTimeoutTask.
                    MyApplication.getInstance().facebookAdManager!!.interstitialCallback = null
                    MyApplication.getInstance().facebookAdManager!!.preloadInterstitial()
                    if (getPrefs().getInt("AD_STATUS") == 2) {
                        showRewardedAd(bean, position)
                    } else {
                        rewardHandler.postDelayed(rewardTimeoutTask, 3000)
                    }
                }
            } else {
                showRewardedAd(bean, position)
            }
        } catch (exception: java.lang.Exception) {
            exception.printStackTrace()
            MyApplication.getInstance().facebookAdManager!!.interstitialCallback = null
            if (getPrefs().getInt("AD_STATUS") == 1 || getPrefs().getInt(
                    "AD_STATUS"
                ) == 2
            ) {
                showRewardedAd(bean, position)
            } else {
                hideProgressDialog()
                AppUtils.showSnackbar(
                    root_presetSearch,
                    getString(R.string.failed_to_load_video_ad)
                )
            }
        }
    }

    /**
     * Records the unlock in a LockTable row and reads it back by presetId. Only when that row is
     * found does it hide the visible row's paid badge and reopen the preset through openPreset,
     * which shares or downloads it.
     */
    fun unlockPreset(dataBean: InnerData, pos: Int) {
        val presetLockTable: LockTable = LockTable()
        presetLockTable.presetId = dataBean.id
        presetLockTable.categoryId = dataBean.category_id
        presetLockTable.subcategoryId = dataBean.subcategory_id
        presetLockTable.lock = 1
        try {
            val unlockContent: LockTable = LockTable()
            unlockContent.itemId = presetLockTable.id.toInt()
            unlockContent.presetId = presetLockTable.presetId
            unlockContent.categoryId = presetLockTable.categoryId
            unlockContent.subcategoryId = presetLockTable.subcategoryId
            unlockContent.lock = presetLockTable.lock
            unlockContent.save()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        var presetData: LockTable? = null
        val presetId: Int = dataBean.id
        try {
            presetData =
                Select.from(LockTable::class.java).where("presetId='" + presetId + "'")
                    .fetchSingle<LockTable>()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        if (presetData != null) {
            val v: View?

            v = (rv_searchResultList.findViewHolderForAdapterPosition(pos) as? PresetListAdapter.PresetViewHolder)?.itemView
            v?.findViewById<AppCompatImageView>(R.id.imgPaid)?.visibility = View.GONE
            openPreset(pos)
        }
    }

    /**
     * Marks the row as downloaded, posts SearchResultRunnable with the file after 300 ms, and
     * records a SavedTable row. paid is 1 when the subcategory is paid or locked.
     */
    fun savePreset(fileName: String?, position: Int) {
        // The safe cast skips the label change for a row that is not on screen.
        val v: View? =
            (rv_searchResultList.findViewHolderForAdapterPosition(position) as? PresetListAdapter.PresetViewHolder)?.itemView
        v?.findViewById<AppCompatTextView>(R.id.txtPaidDownload)?.text =
            getString(R.string.preset_downloaded)
        // SearchResultRunnable gets the file name after 300 ms, so the database and preference
        // updates below run first, on this thread.
        Handler().postDelayed(SearchResultRunnable(this@SearchActivity, fileName), 300L)
        val dataBean: InnerData = resultList.get(position)
        val presetTable: SavedTable = SavedTable()
        presetTable.presetId = dataBean.id
        presetTable.subcategoryId = dataBean.subcategory_id
        presetTable.categoryId = dataBean.category_id
        presetTable.folderName = dataBean.name!!
        presetTable.subcateoryName = dataBean.subcategories!!.name
        presetTable.lock = dataBean.lock
        if (dataBean.subcategories!!.paid == 1 || dataBean.subcategories!!.lock == 1) {
            presetTable.paid = 1
        } else {
            presetTable.paid = 0
        }
        try {
            val saveContent: SavedTable = SavedTable()
            saveContent.itemId = presetTable.id.toInt()
            saveContent.presetId = presetTable.presetId
            saveContent.categoryId = presetTable.categoryId
            saveContent.subcategoryId = presetTable.subcategoryId
            saveContent.paid = presetTable.paid
            saveContent.lock = presetTable.lock
            saveContent.folderName = presetTable.folderName
            saveContent.subcateoryName = presetTable.subcateoryName
            saveContent.save()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        // Counts saves; requestReview runs on the 2nd, 5th and 8th.
        getPrefs().putInt(
            "PRESET_RATE_COUNT",
            getPrefs().getInt("PRESET_RATE_COUNT") + 1
        )
        if (getPrefs()
                .getInt("PRESET_RATE_COUNT") == 2 || getPrefs()
                .getInt("PRESET_RATE_COUNT") == 5 || getPrefs()
                .getInt("PRESET_RATE_COUNT") == 8
        ) {
            requestReview()
        }
        // Received by purchaseReceiver, which redraws the result list.
        val intent: Intent = Intent()
        intent.action = "USER_TAB_REFRESH"
        sendBroadcast(intent)
        // Clears the pending download so a later save starts from the reset values.
        pendingFilePath = ""
        pendingPosition = -1
    }

    /**
     * Handles purchase, refresh and network broadcasts. IS_PACK_PURCHASED and USER_TAB_REFRESH
     * both redraw the result list so that lock and saved states update.
     */
    val purchaseReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (!(intent != null && intent.action == "IS_PACK_PURCHASED")) {
                    if (intent!!.action == "USER_TAB_REFRESH") {
                        if (resultAdapter != null
                        ) {
                            resultAdapter!!.notifyDataSetChanged()
                        }
                    }
                } else {
                    if (resultAdapter != null
                    ) {
                        resultAdapter!!.notifyDataSetChanged()
                    }
                }
                // An unavailable event arms adEnabled. The next available event disarms it, and if
                // a snackbar exists it dismisses it, reloads tags when none are shown, and reruns
                // the current search when the field and query are non-empty. For example, going
                // offline then online triggers one reload, and a second available event without a
                // drop does nothing.
                if (intent!!.action == AppConstants.networkUnavailableEvent) {
                    adEnabled = true
                } else if (intent.action == AppConstants.networkAvailableEvent && adEnabled) {
                    adEnabled = false
                    if (snackbar != null) {
                        try {
                            if (snackbar!!.isShown()) {
                                snackbar!!.dismiss()
                            }
                            if (AppUtils.isNetworkConnected(this@SearchActivity)) {
                                if (tagList.size == 0 && tagList.isEmpty()) {
                                    TagLoadTask().execute()
                                }
                                val etSearchEntry: AppCompatEditText? =
                                    this@SearchActivity.searchAutocompleteEntry
                                if (etSearchEntry!!.text!!.length > 0 && searchQuery!!.length > 0 && searchQuery!!.length != 0) {
                                    SearchResultLoadTask().execute()
                                }
                            }
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }
                    }
                }
            }
        }

    /**
     * Holds the live activity for other classes; set in onCreate and cleared in onDestroy.
     */
    companion object {
        @JvmField
        var instance: SearchActivity? = null

    }
}
