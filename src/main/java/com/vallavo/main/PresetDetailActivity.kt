/*
 * Shows one subcategory's presets as a paged list and takes a chosen preset through unlock,
 * download and hand-off to the Lightroom app. onCreate fills the list from JSON cached in the user
 * store, then ContentFetchTask requests ten items per page and cacheContent decides whether the
 * response replaces or extends the list. Taps go through onPresetInfoClick to openInLightroom,
 * which either shares a stored DNG or starts the download tasks; the DNG result leads to an
 * optional rewarded ad and then savePresetRecord. StatusReceiver and BillingListener keep the lock
 * overlay and refetching in step with network and purchase events through shared fields such as
 * page, isLoading, hasMore and needsRefresh.
 */
package com.vallavo.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.preset.util.FileFinder
import app.preset.db.PresetDbHelper
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import app.presets.PresetAdapter
import com.vallavo.R
import com.vallavo.base.BaseActivity
import com.vallavo.base.CoroutineAsyncTask
import com.vallavo.base.MyApplication
import com.vallavo.datamodel.DetailTemplateContent
import com.vallavo.datamodel.InnerData
import com.vallavo.db.ContentTable
import com.vallavo.db.LockTable
import com.vallavo.db.SavedTable
import com.anjlab.android.iab.v3.SkuDetails
import com.vallavo.retrofit.RetrofitHelper
import com.reactiveandroid.query.Select

import app.ads.AdManager
import app.preset.listeners.PresetDetailAdThenRefresh
import billing.BillingClient
import app.preset.listeners.PresetDetailSnackbarRefresh
import app.callbacks.LoadMoreCallback
import app.ui.SheetDialog
import app.preset.listeners.PresetDetailAdLoader
import app.preset.listeners.PresetDetailOpenAppClickListener
import app.preset.listeners.DismissDialogClickListener
import app.preset.listeners.SingleDngDownloadTask
import okhttp3.ResponseBody
import app.util.AppConstants
import app.util.AppHelper
import app.preset.util.ImagePaths

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.Locale

import org.json.JSONArray

/**
 * Acts as the adapter's PresetActionListener: setupRecyclerView registers this activity, so row
 * taps arrive at onPresetClick and onPresetInfoClick with adapter positions that are used directly
 * as indexes into templateList, including the InnerData(0) row at index 0 when a description is
 * present.
 */
class PresetDetailActivity : BaseActivity(), PresetAdapter.PresetActionListener {
    fun onReady() {
    }

    @JvmField
    var swipeRefresh: SwipeRefreshLayout? = null
    var layoutManager: LinearLayoutManager? = null
    var adapter: PresetAdapter? = null
    /**
     * Rows behind the adapter. When the subcategory has a description, an InnerData(0) row sits at
     * index 0 ahead of the presets, so the list then holds one entry more than the presets loaded.
     * While a later page is being fetched, an InnerData(11) row may sit at the end until
     * ContentFetchTask.onPostExecute removes it.
     */
    val templateList = ArrayList<InnerData>()
    /**
     * Scratch copy of the latest page during an append. ContentFetchTask.onPostExecute clears and
     * refills it before adding it to the adapter's contentList.
     */
    val extraList = ArrayList<InnerData>()
    /**
     * Set at the start of each ContentFetchTask.doInBackground and cleared once the response is
     * handled. When onPostExecute finds it still true with page above 1, that tells an append
     * apart from a page-one rebuild.
     */
    var isLoading = false
    /**
     * Set true whenever fewer rows than totalCount are loaded. The adapter's load-more callback
     * calls loadMore only while it is true, and nothing in this class sets it back to false.
     */
    var hasMore = false
    /**
     * Number of the next page to request, starting at 1. It is raised after a page is taken in and
     * reset to 1 by pull-to-refresh. Only a page-one response is ever written to the cache by
     * cacheContent and hasContentChanged.
     */
    var page = 1
    /**
     * Item count from the last response's count field. It is compared with the loaded row count to
     * decide whether more pages exist.
     */
    var totalCount = 0
    /**
     * Subcategory description taken from the first item of the cached or fetched page.
     * setupRecyclerView replaces an empty value with the text "null" before handing it to the
     * adapter.
     */
    var description: String? = ""
    @JvmField
    var pendingPath: String? = ""
    @JvmField
    var pendingPosition = -1
    var subcategoryId = 0
    var subcategoryName: String? = null
    /**
     * Read from SUBCATEGORY_ISPAID in onCreate. updateLockOverlay shows the overlay only when this
     * is 1 and neither premium nor the pack flag applies.
     */
    var subcategoryIsPaid = 0
    @JvmField
    var sheetDialog: SheetDialog? = null
    /**
     * Boolean user-store key made of SUBCATEGORY_PREFIX and the numeric subcategory id.
     * updateLockOverlay reads it, and the billing callbacks write it.
     */
    var subcategoryKey: String? = null
    /**
     * Product id queried through billing, built in onCreate from the subcategory name.
     */
    var packKey: String? = null
    @JvmField
    var snackbar: Snackbar? = null
    /**
     * True when a fetch should run on the next NETWORK_AVAILABLE broadcast. It starts true and is
     * set again by pull-to-refresh and by NETWORK_UNAVAILABLE; StatusReceiver clears it when it
     * starts the fetch.
     */
    var needsRefresh = true
    /**
     * Remembered result for cacheContent, set true by pull-to-refresh or when a page-one response
     * differs from the cache. No code here sets it back to false, so once it is true every later
     * cacheContent call returns true.
     */
    var contentChanged = false
    @JvmField
    var selectedItem: InnerData? = null
    @JvmField
    var selectedIndex: Int? = null
    var isUnlockHintShown = false
    var isLockedPresetTapped = false

    /**
     * Set only after registerReceiver in onCreate, which runs only when the intent carries
     * SUBCATEGORY_NAME. onDestroy and onConnectivityChanged check it before unregistering or
     * broadcasting.
     */
    var receiverRegistered = false

    val backCallback = BackPressCallback()
    val statusReceiver = StatusReceiver()

    val uiHandler = Handler()
    val progressRunnable = Runnable {
        dismissProgress()
    }

    /**
     * Runs adTimeoutRunnable, which showFullAd posts 3 seconds after it starts loading a rewarded
     * ad. onDestroy removes it.
     */
    val adHandler = Handler()
    val adTimeoutRunnable = PresetDetailAdLoader(this)

    /**
     * Runs unlockTimeoutRunnable, which unlockPreset posts 3 seconds after it starts loading an
     * interstitial. The reward listener's onAdLoaded and onAdFailedToLoad remove it, and so does
     * onDestroy.
     */
    val delayHandler: Handler = Handler()
    val unlockTimeoutRunnable = PresetDetailAdThenRefresh(this)

    /**
     * Billing callback object that onStart passes to initBilling on every start.
     */
    val billingListener = BillingListener()

    /**
     * Cancel flags for the three download tasks. Setting one to true makes that task stop at its
     * next buffer, delete its partial file and return an empty path. Each task clears its flag in
     * onPreExecute.
     */
    var isSharingDng = false
    var isSharingPreset = false
    var isSharingOriginal = false

    /**
     * The steps that need the subcategory run only when the intent carries SUBCATEGORY_NAME: the
     * cache read, the first fetch, the receiver registration and the unlock buttons. The toolbar
     * button text, pull-to-refresh, back button, social link and tooltip are set up in either
     * case.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preset_detail)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // Back presses go to BackPressCallback, which is bound to this activity's lifecycle.
        onBackPressedDispatcher.addCallback(this, backCallback)
        swipeRefresh = findViewById(R.id.swipe_refresh)
        AppHelper.isAppRated = false
        val intent = intent
        if (intent != null && intent.extras!!.containsKey("SUBCATEGORY_NAME")) {
            subcategoryId = intent.extras!!.getInt("SUBCATEGORY_ID", 0)
            subcategoryName = intent.extras!!.getString("SUBCATEGORY_NAME")
            intent.extras!!.getString("CONTENT_NAME")
            subcategoryIsPaid = intent.extras!!.getInt("SUBCATEGORY_ISPAID", 0)
            findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.textActionBarTitle).text = subcategoryName
            // Example: a subcategory named "Warm Tones" gives packKey "pack_warm_tones", because
            // spaces become underscores and the default locale lowercases the rest. subcategoryKey
            // uses the numeric id instead.
            subcategoryKey = AppConstants.SUBCATEGORY_PREFIX + subcategoryId
            val packSuffix = subcategoryName!!.replace(" ", "_").lowercase(Locale.getDefault())
            packKey = "pack_$packSuffix"
            val gson = AppHelper.createGson()
            // The cache lives in the user store under "preset_content_" plus the subcategory name,
            // and the matching item count sits under the same key plus "_count". cacheContent
            // writes both after a page-one fetch.
            val cachedJson = getUserStore().getString("preset_content_$subcategoryName")
            val cached: DetailTemplateContent? = gson.fromJson(cachedJson, DetailTemplateContent::class.java)
            // A cached page whose first item has no subcategories is not used. Its stored count is
            // reset to 0 and its JSON blanked, so a later page-one response that reports any items
            // shows a count difference in cacheContent and gets stored fresh.
            if (cached != null && cached.data!!.size > 0) {
                if (cached.data!![0].subcategories != null) {
                    description = cached.data!![0].subcategories!!.description
                    templateList.clear()
                    if (!description.isNullOrEmpty()) {
                        templateList.add(InnerData(0))
                    }
                    templateList.addAll(cached.data!!)
                    setupRecyclerView()
                } else {
                    getUserStore().putInt("preset_content_$subcategoryName" + "_count", 0)
                    getUserStore().putString("preset_content_$subcategoryName", "")
                }
            }
            // Sets the lock overlay from premium status, the stored pack flag and the paid flag
            // before any network answer arrives, so a cached list already shows the matching
            // overlay.
            updateLockOverlay()
            if (AppHelper.isNetworkConnected(this)) {
                // When offline, no fetch starts here. needsRefresh keeps its initial true, so the
                // first NETWORK_AVAILABLE broadcast starts the fetch instead.
                ContentFetchTask().execute()
            }
            // The receiver hears this screen's own purchase and network broadcasts as well as
            // USER_TAB_REFRESH, which it ignores.
            val filter = IntentFilter()
            filter.addAction("IS_PACK_PURCHASED")
            filter.addAction(AppConstants.NETWORK_AVAILABLE_ACTION)
            filter.addAction(AppConstants.NETWORK_UNAVAILABLE_ACTION)
            filter.addAction("USER_TAB_REFRESH")
            registerReceiver(statusReceiver, filter)
            receiverRegistered = true
            findViewById<AppCompatButton>(R.id.buttonUnlock).setOnClickListener(PresetDetailClickListener(this, 1))
            findViewById<AppCompatButton>(R.id.buttonOpenLightRoom).setOnClickListener(PresetAdClickListener(this, 1))
        }
        val btnOpen = findViewById<AppCompatButton>(R.id.buttonOpenLightRoom)
        // The open button joins the app name and the lightroom string, both read from the
        // application context, with two spaces between them.
        btnOpen.text = MyApplication.instance.context!!.getString(R.string.app_name) + "  " +
                MyApplication.instance.context!!.getString(R.string.lightroom)
        // Pull-to-refresh asks for page one again and goes through onConnectivityChanged(true),
        // which broadcasts NETWORK_AVAILABLE_ACTION to StatusReceiver, and the receiver refetches.
        swipeRefresh!!.setOnRefreshListener {
            // Setting needsRefresh, contentChanged and page 1 first makes the resulting fetch
            // replace the list. With contentChanged true, cacheContent returns true for page 1
            // whether or not the items differ.
            needsRefresh = true
            contentChanged = true
            page = 1
            this.onConnectivityChanged(true)
            // When offline, the spinner stops at once. StatusReceiver sees no connection, so
            // needsRefresh stays true until a real reconnect.
            if (!AppHelper.isNetworkConnected(this)) {
                swipeRefresh!!.isRefreshing = false
            }
        }
        findViewById<AppCompatImageView>(R.id.imageBackButton).setOnClickListener { x: View? -> finish() }
        findViewById<ConstraintLayout>(R.id.layoutSocial).setOnClickListener(SocialClickListener(this, 0))
        // The how-to-use tooltip appears only on the first visit. If the flag is missing, the
        // tooltip fades in over 700 ms and the flag is written at once, so later visits hide it.
        if (getUserStore().getBoolean("TOOLTIP_HOETOUSE")) {
            findViewById<RelativeLayout>(R.id.tooltip_howtouse).visibility = View.GONE
        } else {
            val tooltip = findViewById<RelativeLayout>(R.id.tooltip_howtouse)
            // The fade runs only when the tooltip starts hidden. onAnimationStart makes it visible
            // so the 0-to-1 alpha animation can be seen.
            if (tooltip.visibility == View.GONE || tooltip.visibility == View.INVISIBLE) {
                val animation: Animation = AlphaAnimation(0.0f, 1.0f)
                animation.interpolator = AccelerateInterpolator()
                animation.duration = 700
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                        tooltip.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animation?) {}

                    override fun onAnimationRepeat(animation: Animation?) {
                    }
                })
                tooltip.startAnimation(animation)
            }
            try {
                getUserStore().putBoolean("TOOLTIP_HOETOUSE", true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Clears what could call back into this activity after it is gone: the two pending ad timeouts
     * and the ad manager's listeners, which showFullAd and unlockPreset set to objects that hold
     * this activity. The receiver is unregistered only if onCreate registered it, since
     * unregisterReceiver throws for a receiver that was never registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        adHandler.removeCallbacks(adTimeoutRunnable)
        delayHandler.removeCallbacks(unlockTimeoutRunnable)
        MyApplication.instance.admobAdManager?.rewardListener = null
        MyApplication.instance.admobAdManager?.adStateListener = null
        if (this.receiverRegistered) {
            unregisterReceiver(statusReceiver)
        }
    }

    override fun onPause() {
        MyApplication.instance
        MyApplication.instance.runGarbageCollection()
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        // Billing is set up on every start. Its initialization callback leads through
        // loadPurchases and getSkuDetails to the ownership check in ProductsLoadedCallback.
        initBilling(getActivity(), this.billingListener)
    }

    /**
     * Turns connectivity changes into this screen's own broadcasts, sent only while
     * receiverRegistered is true. Going online sends NETWORK_AVAILABLE_ACTION, which
     * StatusReceiver answers with a fetch if needsRefresh is set, and dismisses a showing
     * snackbar. Going offline sends NETWORK_UNAVAILABLE_ACTION, which sets needsRefresh, and then
     * schedules the offline snackbar.
     */
    override fun onConnectivityChanged(isVisible: Boolean) {
        super.onConnectivityChanged(isVisible)
        try {
            if (isVisible) {
                if (this.receiverRegistered) {
                    val availabilityIntent = Intent()
                    availabilityIntent.action = AppConstants.NETWORK_AVAILABLE_ACTION
                    sendBroadcast(availabilityIntent)
                    if (snackbar != null && snackbar!!.isShown) {
                        snackbar!!.dismiss()
                    }
                }
            } else {
                if (this.receiverRegistered) {
                    val missingInternetIntent = Intent()
                    missingInternetIntent.action = AppConstants.NETWORK_UNAVAILABLE_ACTION
                    sendBroadcast(missingInternetIntent)
                }
                scheduleRefresh(isVisible)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a new LinearLayoutManager and PresetAdapter over templateList each time it runs, and
     * wires the adapter's callbacks back to this activity. It runs for a usable cache in onCreate
     * and for every page-one response, and each call adds another scroll listener.
     */
    fun setupRecyclerView() {
        layoutManager = LinearLayoutManager(getActivity())
        findViewById<RecyclerView>(R.id.rv_preset_detail_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_preset_detail_list).setHasFixedSize(true)
        // A null or empty description is replaced by the literal text "null" before the !! below,
        // and the field keeps that value afterwards.
        if (description.isNullOrEmpty()) {
            description = "null"
        }
        adapter = PresetAdapter(
            getActivity(),
            templateList,
            description!!,
            subcategoryIsPaid,
            findViewById<RecyclerView>(R.id.rv_preset_detail_list)
        )
        adapter!!.actionListener = this
        findViewById<RecyclerView>(R.id.rv_preset_detail_list).adapter = adapter
        adapter!!.notifyDataSetChanged()

        val appBarLayout = findViewById<AppBarLayout>(R.id.layout_appbar)
        ViewCompat.setElevation(appBarLayout, 0f)
        // The app bar's elevation follows the scroll offset. For example, an offset of 45 px gives
        // an elevation of 5, and any offset above 80 px gives 8.
        findViewById<RecyclerView>(R.id.rv_preset_detail_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                try {
                    if (findViewById<RecyclerView>(R.id.rv_preset_detail_list) != null) {
                        if (findViewById<RecyclerView>(R.id.rv_preset_detail_list).computeVerticalScrollOffset() > 80) {
                            ViewCompat.setElevation(findViewById<AppBarLayout>(R.id.layout_appbar), 8f)
                        } else {
                            // Integer division, as the elevation only changes every 8 pixels.
                            ViewCompat.setElevation(
                                findViewById<AppBarLayout>(R.id.layout_appbar),
                                (findViewById<RecyclerView>(R.id.rv_preset_detail_list).computeVerticalScrollOffset() / 8).toFloat()
                            )
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        adapter!!.loadMoreListener = object : LoadMoreCallback {
            override fun onLoadMore() {
                // More is requested only when rows are loaded, fewer presets than totalCount are
                // counted (size minus one), hasMore is set and the device is online. Example: 11
                // rows with a totalCount of 25 gives 10 < 25, so loadMore runs.
                if (templateList.size > 0 && templateList.size - 1 < totalCount && hasMore) {
                    if (AppHelper.isNetworkConnected(getActivity())) {
                        loadMore()
                    }
                }
            }
        }
    }

    /**
     * When paging past page one and no row with viewType 11 exists yet, appends an InnerData(11)
     * row as a pending marker. It then starts ContentFetchTask for the current page if online.
     * ContentFetchTask.onPostExecute removes the marker when the next page is appended.
     */
    fun loadMore() {
        try {
            if (templateList.size > 0 && adapter != null && page > 1) {
                var alreadyInGrid = false
                var placeholderIndex = -1
                var i = 0
                while (i < templateList.size) {
                    if (templateList[i].viewType == 11) {
                        alreadyInGrid = true
                        placeholderIndex = i
                    }
                    i++
                }
                if (!alreadyInGrid && placeholderIndex == -1) {
                    templateList.add(InnerData(11))
                    // The insert notification is posted to the RecyclerView rather than sent at
                    // once. loadMore can be reached from an adapter callback, and RecyclerView
                    // refuses structural change notifications while it is computing a layout or
                    // scrolling.
                    findViewById<RecyclerView>(R.id.rv_preset_detail_list).post { adapter!!.notifyItemInserted(templateList.size - 1) }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The fetch starts even when the marker step is skipped, for example on page 1 or after an
        // exception during the scan.
        if (AppHelper.isNetworkConnected(this)) {
            ContentFetchTask().execute()
        }
    }

    /**
     * Only the offline case schedules anything: the offline snackbar one second later, on the main
     * thread whichever thread calls.
     */
    fun scheduleRefresh(isVisible: Boolean) {
        if (!isVisible) {
            val refreshHandler = Handler(Looper.getMainLooper())
            refreshHandler.postDelayed(PresetDetailSnackbarRefresh(this), 1000)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Toggles the favorite state of a row. A non-null result from PresetDbHelper.findContent means the row is already a
     * favorite, so it is removed. Otherwise a ContentTable row is built from the item plus this
     * screen's subcategory name and description. Both paths broadcast USER_TAB_REFRESH, which this
     * screen's own receiver ignores.
     */
    override fun onPresetClick(position: Int) {
        // A refused click returns before any change to the heart icon, the database or the
        // broadcasts.
        if (!AppHelper.isClickAllowed()) {
            return
        }
        var isFavorite = false
        if (PresetDbHelper.findContent(templateList[position].id) != null) {
            isFavorite = true
        }
        if (isFavorite) {
            // The heart icon is changed directly on the visible row's holder, not through the
            // adapter. The cast needs a row bound on screen at this position.
            val holder = findViewById<RecyclerView>(R.id.rv_preset_detail_list)
                .findViewHolderForAdapterPosition(position) as PresetAdapter.PresetHolder
            holder.itemView.findViewById<AppCompatImageView>(R.id.heartIcon).setImageResource(R.drawable.un_love)
            PresetDbHelper.deleteContent(templateList[position].id)
            val favIntent = Intent()
            favIntent.action = "USER_TAB_REFRESH"
            sendBroadcast(favIntent)
        } else {
            val holder = findViewById<RecyclerView>(R.id.rv_preset_detail_list)
                .findViewHolderForAdapterPosition(position) as PresetAdapter.PresetHolder
            holder.itemView.findViewById<AppCompatImageView>(R.id.heartIcon).setImageResource(R.drawable.cp_p_preset_fav)
            val item = templateList[position]
            val entry = ContentTable()
            entry.presetId = item.id
            entry.categoryId = item.category_id
            entry.subcategoryId = item.subcategory_id
            entry.contentName = item.name
            entry.subcategoryName = subcategoryName
            entry.subcategoryDesc = description
            // The stored paths are the ones ImagePaths derives from the item: preset, original,
            // both 70 percent versions and the DNG.
            entry.presetPath = ImagePaths.getPresetImagePath(item)
            entry.originalPath = ImagePaths.getOriginalImagePath(item)
            entry.originalPath_70 = ImagePaths.getOriginalImage70pcPath(item)
            entry.presetPath_70 = ImagePaths.getPresetImage70pcPath(item)
            entry.dngPath = ImagePaths.getDngFilePath(item)
            entry.isFavorite = 1
            entry.paid = item.paid
            entry.lock = item.lock
            // subcategoryPaid is 1 when the item's subcategory is either paid or locked, and 0
            // only when it is neither. savePresetRecord applies the same rule to SavedTable.paid.
            if (item.subcategories!!.paid == 1) {
                entry.subcategoryPaid = 1
            } else if (item.subcategories!!.lock == 1) {
                entry.subcategoryPaid = 1
            } else {
                entry.subcategoryPaid = 0
            }
            PresetDbHelper.saveContent(entry)
            if (MyApplication.instance.context != null) {
                val title = MyApplication.instance.context!!.getString(R.string.added_favorite)
                if (title != null) {
                    AppHelper.showSnackbar(findViewById<ConstraintLayout>(R.id.root_presetdetail), title)
                }
            }
            val favIntent = Intent()
            favIntent.action = "USER_TAB_REFRESH"
            sendBroadcast(favIntent)
        }
    }

    /**
     * Decides whether a tapped preset may be opened. An item with lock 1 opens once a LockTable
     * row exists for it or premium is active; otherwise an online device gets a dialog offering an
     * ad, and an offline one gets nothing at all. Other items open with premium, an owned pack, or
     * a subcategory that is neither paid nor locked; anything else only flashes the hint buttons.
     */
    override fun onPresetInfoClick(position: Int) {
        if (!AppHelper.isClickAllowed()) {
            return
        }
        // Same key format as subcategoryKey, but built from the tapped item's own subcategory_id.
        val itemPackKey = AppConstants.SUBCATEGORY_PREFIX + templateList[position].subcategory_id
        if (templateList[position].lock == 1) {
            var lockTable: LockTable?
            try {
                // A failing query counts as no unlock record, so the item falls through to the
                // premium and network checks.
                lockTable = Select.from(LockTable::class.java)
                    .where("presetId='" + templateList[position].id + "'")
                    .fetchSingle()
            } catch (e: Exception) {
                e.printStackTrace()
                lockTable = null
            }
            if (lockTable != null) {
                openInLightroom(position)
            } else if (MyApplication.instance.isPremiumPurchased()) {
                openInLightroom(position)
            } else if (AppHelper.isNetworkConnected(this)) {
                try {
                    val adDialog = AlertDialog.Builder(this, R.style.AlertDialogStyle)
                    adDialog.setTitle(null)
                    adDialog.setMessage(MyApplication.instance.context?.getString(R.string.to_unlock))
                    adDialog.setCancelable(true)
                    // Button labels are uppercased with the default locale. They stay null when
                    // the application context is null.
                    var watchAdLabel: String? = null
                    if (MyApplication.instance.context != null) {
                        val watchAdText = MyApplication.instance.context!!.getString(R.string.watch_ad_unlock)
                        if (watchAdText != null) {
                            watchAdLabel = watchAdText.uppercase(Locale.getDefault())
                        }
                    }
                    adDialog.setPositiveButton(watchAdLabel, TemplateSelectListener(this, position))
                    var cancelLabel: String? = null
                    if (MyApplication.instance.context != null) {
                        val cancelText = MyApplication.instance.context!!.getString(R.string.cancel)
                        if (cancelText != null) {
                            cancelLabel = cancelText.uppercase(Locale.getDefault())
                        }
                    }
                    adDialog.setNegativeButton(cancelLabel, DismissDialogClickListener.INSTANCE)
                    val unlockDialog = adDialog.create()
                    // setCancelable(false) on the created dialog overrides the builder's true, so
                    // only the two buttons close it.
                    unlockDialog.setCancelable(false)
                    unlockDialog.show()
                    // Button colors are set after show() because AlertDialog.getButton returns
                    // null until the dialog has been shown.
                    unlockDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(this, R.color.holo_blue_bright))
                    unlockDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(this, R.color.holo_black))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            val premiumActive = MyApplication.instance.isPremiumPurchased()
            if (premiumActive || getUserStore().getBoolean(itemPackKey)) {
                openInLightroom(position)
            } else if (templateList[position].subcategories!!.paid == 0 && templateList[position].subcategories!!.lock == 0) {
                openInLightroom(position)
            } else {
                this.isUnlockHintShown = true
                this.isLockedPresetTapped = true
                try {
                    // The hints play only while the lock overlay is visible. With the overlay
                    // gone, the tap sets the two flags and does nothing else.
                    if (findViewById<ConstraintLayout>(R.id.layoutLocked).getVisibility() != View.VISIBLE) {
                        return
                    }
                    if (findViewById<AppCompatButton?>(R.id.buttonOpenLightRoomHint) != null) {
                        findViewById<AppCompatButton>(R.id.buttonOpenLightRoomHint).visibility = View.VISIBLE
                        // Each hint fades to 0.8 alpha over 250 ms and back to 0 over another 250
                        // ms. It stays VISIBLE afterwards, so it ends transparent rather than
                        // hidden.
                        findViewById<AppCompatButton>(R.id.buttonOpenLightRoomHint).animate().alpha(0.8f).setDuration(250).withEndAction {
                            findViewById<AppCompatButton>(R.id.buttonOpenLightRoomHint).animate().alpha(0f).setDuration(250)
                        }
                    }
                    if (findViewById<AppCompatButton?>(R.id.buttonUnlockHint) != null) {
                        findViewById<AppCompatButton>(R.id.buttonUnlockHint).visibility = View.VISIBLE
                        findViewById<AppCompatButton>(R.id.buttonUnlockHint).animate().alpha(0.8f).setDuration(250).withEndAction {
                            findViewById<AppCompatButton>(R.id.buttonUnlockHint).animate().alpha(0f).setDuration(250)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Entry point for opening a preset. If the Lightroom package is not installed, a bottom sheet
     * is shown and nothing is downloaded. Otherwise a stored DNG of the preset is shared at once.
     * A blank one starts the three downloads and the download counter when online, or schedules a
     * refresh when offline.
     */
    fun openInLightroom(position: Int) {
        val isLightroomInstalled = AppHelper.isPackageInstalled(
            getApplicationContext(),
            MyApplication.instance.context!!.getString(R.string.lightrrom_pkg_name)
        )
        if (!isLightroomInstalled) {
            try {
                // A new SheetDialog is built on each call and kept in sheetDialog, so
                // BackPressCallback can close it first.
                sheetDialog = SheetDialog(this)
                val sheetView = getLayoutInflater().inflate(R.layout.lightroom_bottom_sheet, null)
                sheetDialog!!.setContentView(sheetView)
                sheetDialog!!.show()
                (sheetDialog!!.findViewById<View?>(R.id.btnGetPremium) as RelativeLayout)
                    .setOnClickListener(
                        PresetDetailOpenAppClickListener(this)
                    )
                (sheetDialog!!.findViewById<View?>(R.id.imageViewClose) as AppCompatImageView)
                    .setOnClickListener(
                        DismissDialogListener(this)
                    )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }
        val item = templateList[position]
        // The ids are joined without separators. For example, category 3, subcategory 12 and item
        // 45 give "31245", which matches the start of the names DngShareTask gives its files,
        // before the underscore and timestamp.
        val folderPath = "" + item.category_id + item.subcategory_id + item.id
        val path = FileFinder.findFileByPrefix(this, item.name!!, AppConstants.DNG_FILE_PREFIX + folderPath)
        // A file found under the item's name goes straight to Lightroom, skipping the downloads,
        // the ad and savePresetRecord.
        if (path != null && path.length != 0) {
            sharePath(path)
            return
        }
        if (AppHelper.isNetworkConnected(this)) {
            if (MyApplication.instance.context != null) {
                val pleaseWaitText = MyApplication.instance.context!!.getString(R.string.please_wait)
                if (pleaseWaitText != null) {
                    this.showProgressDialog(pleaseWaitText)
                }
            }
            this.showProgressDialog()
            // All four downloads start together for the same position. Only DngShareTask's result
            // goes on to the ad and savePresetRecord; the two PNG tasks only leave their files in
            // the folder named after the item.
            DngShareTask().execute(position)
            PngShareTask().execute(position)
            PngExportTask().execute(position)
            SingleDngDownloadTask(templateList[position].id).execute()
        } else {
            scheduleRefresh(false)
        }
    }

    /**
     * Decides whether a response should replace or extend the list, and keeps the cache in the
     * user store current. With no usable loaded content it returns contentChanged as it is. Any
     * page above 1 returns true, so the page gets appended. On page 1, a differing item count
     * stores the new count and body and returns true; otherwise the items' updated_at values are
     * compared with the cache. Example: a stored count of 20 and a response count of 22 writes 22
     * and the body.
     */
    fun cacheContent(baseKey: String?, cacheKey: String, prefName: String): Boolean {
        try {
            if (MyApplication.instance
                    .loadDetailContent(prefName) == null || MyApplication.instance.loadDetailContent(
                    prefName
                )!!.data == null || MyApplication.instance
                    .loadDetailContent(prefName)!!.data!!.size <= 0
            ) {
                return contentChanged
            }
            if (this.page > 1) {
                return true
            }
            if (this.page != 1) {
                return contentChanged
            }
            // Together the two comparisons mean the counts differ. Equal counts fall through to
            // the item-by-item check below.
            if (getUserStore().getInt("preset_content_$cacheKey" + "_count") > MyApplication.instance
                    .loadDetailContent(prefName)!!.count || getUserStore().getInt("preset_content_$cacheKey" + "_count") < MyApplication.instance
                    .loadDetailContent(prefName)!!.count
            ) {
                if (this.page == 1) {
                    getUserStore().putInt(
                        "preset_content_$cacheKey" + "_count",
                        MyApplication.instance.loadDetailContent(prefName)!!.count
                    )
                    getUserStore().putString("preset_content_$cacheKey", baseKey)
                }
                contentChanged = true
                return true
            }
            // Reached only on page 1 with equal counts. The cached JSON is parsed again and
            // compared item by item.
            val cachedJson = getUserStore().getString("preset_content_$cacheKey")
            val cached: DetailTemplateContent? =
                AppHelper.createGson().fromJson<DetailTemplateContent?>(cachedJson, DetailTemplateContent::class.java)
            if (cached != null && cached.data != null && cached.data!!.size > 0) {
                if (hasContentChanged(
                        baseKey,
                        cacheKey,
                        MyApplication.instance.loadDetailContent(prefName)!!.data!!,
                        cached.data!!
                    )
                ) {
                    contentChanged = true
                }
            }
            return contentChanged
        } catch (e: Exception) {
            e.printStackTrace()
            return contentChanged
        }
    }

    /**
     * Walks newList by index against oldList and stops at the first item whose updated_at differs,
     * compared case-sensitively. On page 1 that also stores the new body; on any other page it
     * returns false. oldList needs at least as many items as newList. Example: ten items where the
     * fourth has a new timestamp store the body and return true at index 3.
     */
    fun hasContentChanged(
        baseKey: String?,
        cacheKey: String?,
        newList: List<InnerData>,
        oldList: List<InnerData>
    ): Boolean {
        var i = 0
        val n = newList.size
        while (i < n) {
            if (this.page == 1 && !newList[i].updated_at
                    .equals(oldList[i].updated_at, ignoreCase = false)
            ) {
                getUserStore().putString("preset_content_$cacheKey", baseKey)
                return true
            }
            i++
        }
        return false
    }

    /**
     * Records a LockTable row for a preset and then opens it; unlockPreset's reward callback calls
     * it. The row is built, copied field by field into a second instance and saved. The stored row
     * is then read back by presetId, so a failed save or read leaves the preset closed with no
     * message.
     */
    fun markUnlocked(dataBean: InnerData, position: Int) {
        val entry = LockTable()
        entry.presetId = dataBean.id
        entry.categoryId = dataBean.category_id
        entry.subcategoryId = dataBean.subcategory_id
        entry.lock = 1
        try {
            val lockEntry = LockTable()
            lockEntry.itemId = entry.id.toInt()
            lockEntry.presetId = entry.presetId
            lockEntry.categoryId = entry.categoryId
            lockEntry.subcategoryId = entry.subcategoryId
            lockEntry.lock = entry.lock
            lockEntry.save()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var match: LockTable? = null
        try {
            match = Select.from(LockTable::class.java)
                .where("presetId='" + dataBean.id + "'")
                .fetchSingle()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The nullable cast leaves nothing to hide when the row is off screen; openInLightroom
        // still runs in that case.
        if (match != null) {
            val holder = findViewById<RecyclerView>(R.id.rv_preset_detail_list)
                .findViewHolderForAdapterPosition(position) as PresetAdapter.PresetHolder?
            holder?.itemView?.findViewById<AppCompatImageView>(R.id.centerImg)?.visibility = View.GONE
            openInLightroom(position)
        }
    }

    /**
     * Hands a local file to Lightroom with ACTION_SEND, limited to that package through
     * setPackage, so the chooser lists only that app's targets. AppHelper.getUriFromFile turns the
     * file into a URI, and the grant flags let the receiving app read it. The progress dialog is
     * dismissed three seconds after the chooser starts.
     */
    fun sharePath(filePath: String) {
        try {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.setPackage(getString(R.string.lightrrom_pkg_name))
            shareIntent.type = "*/*"
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            shareIntent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION)
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val fileUri = AppHelper.getUriFromFile(getActivity(), File(filePath))
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
            var chooserTitle: String? = null
            if (MyApplication.instance.context != null) {
                chooserTitle = MyApplication.instance.context!!.getString(R.string.share_import_to)
            }
            startActivity(Intent.createChooser(shareIntent, chooserTitle))
            Handler().postDelayed({ dismissProgress() }, 3000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Marks the row as saved and records it in SavedTable. Returns without recording anything when
     * the row is not on screen. The in-app review prompt appears on the 1st, 5th and 9th saved
     * preset, counted across launches in prefs.
     */
    fun savePresetRecord(position: Int, presetPath: String) {
        val viewHolder = findViewById<RecyclerView>(R.id.rv_preset_detail_list)
            .findViewHolderForAdapterPosition(position)
        // Both checks use a fresh holder lookup. A row that has scrolled away returns here, and
        // pendingPath and pendingPosition then stay set.
        if (viewHolder !is PresetAdapter.PresetHolder || (findViewById<RecyclerView>(R.id.rv_preset_detail_list)
                .findViewHolderForAdapterPosition(position) as PresetAdapter.PresetHolder).itemView == null
        ) {
            return
        }
        val history = findViewById<RecyclerView>(R.id.rv_preset_detail_list)
            .findViewHolderForAdapterPosition(position) as PresetAdapter.PresetHolder
        // The row label switches to preset_saved, and ShowResultRunnable runs 300 ms later with
        // the file path.
        history.itemView.findViewById<AppCompatTextView>(R.id.tvLabelText).text =
            MyApplication.instance.context?.getString(R.string.preset_saved)
        Handler().postDelayed(ShowResultRunnable(this, presetPath), 300)
        val item = templateList[position]
        val entry = SavedTable()
        entry.presetId = item.id
        entry.subcategoryId = item.subcategory_id
        entry.categoryId = item.category_id
        entry.folderName = item.name!!
        entry.subcateoryName = item.subcategories!!.name!!
        entry.lock = item.lock
        if (item.subcategories!!.paid == 1) {
            entry.paid = 1
        } else if (item.subcategories!!.lock == 1) {
            entry.paid = 1
        } else {
            entry.paid = 0
        }
        entry.save()
        val recordsIntent = Intent()
        recordsIntent.action = "USER_TAB_REFRESH"
        sendBroadcast(recordsIntent)
        // The count keeps growing past 9, so no save after the ninth asks for a review.
        getUserStore().putInt("PRESET_RATE_COUNT", getUserStore().getInt("PRESET_RATE_COUNT") + 1)
        if (getUserStore().getInt("PRESET_RATE_COUNT") == 1 || getUserStore().getInt("PRESET_RATE_COUNT") == 5 || getUserStore().getInt("PRESET_RATE_COUNT") == 9) {
            requestInAppReview()
        }
        pendingPath = ""
        pendingPosition = -1
    }

    /**
     * Shows a rewarded ad before the DNG is recorded. InterstitialAdHandler is set as
     * adStateListener first, with the path and position, so it receives the ad's state changes. A
     * loaded ad is shown at once; otherwise loading starts and adTimeoutRunnable fires after 3
     * seconds. Any exception, such as a null ad manager hitting the !!, skips the ad and records
     * the preset directly.
     */
    private fun showFullAd(filePath: String, position: Int) {
        if (MyApplication.instance.context != null) {
            val loadingText = MyApplication.instance.context!!.getString(R.string.loading_ad)
            if (loadingText != null) {
                this.showProgressDialog(loadingText)
            }
        }
        this.showProgressDialog()
        try {
            MyApplication.instance.admobAdManager!!.adStateListener = InterstitialAdHandler(this, filePath, position)
            if (MyApplication.instance.admobAdManager!!.isRewardedAdLoaded()) {
                MyApplication.instance.admobAdManager!!
                    .showRewardedAd()
                dismissProgress()
            } else {
                MyApplication.instance.admobAdManager!!.loadRewardedAd(getString(R.string.admob_full_id))
                adHandler.postDelayed(adTimeoutRunnable, 3000)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            dismissProgress()
            savePresetRecord(position, filePath)
        }
    }

    /**
     * Plays an interstitial to unlock a locked preset. The reward listener is installed before the
     * show decision. onAdLoaded cancels the 3 second timeout and closes the progress dialog.
     * onRewardEarned detaches the listener, preloads the next interstitial and calls markUnlocked.
     * onAdFailedToLoad detaches it, preloads and shows ad_load_failed. A ready interstitial is
     * shown right away; otherwise a load starts and unlockTimeoutRunnable is posted.
     */
    fun unlockPreset(item: InnerData, position: Int) {
        if (MyApplication.instance.context != null) {
            val loadingText = MyApplication.instance.context!!.getString(R.string.loading_ad)
            if (loadingText != null) {
                this.showProgressDialog(loadingText)
            }
        }
        this.showProgressDialog()
        if (MyApplication.instance.admobAdManager != null) {
            MyApplication.instance.admobAdManager!!.loadInterstitialAd()
        }
        try {
            MyApplication.instance.admobAdManager!!.rewardListener = object : AdManager.RewardListener {
                override fun onAdLoaded() {
                    try {
                        delayHandler.removeCallbacks(unlockTimeoutRunnable)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    dismissProgress()
                }

                override fun onRewardEarned() {
                    MyApplication.instance.admobAdManager!!.rewardListener = null
                    MyApplication.instance.admobAdManager!!
                        .loadInterstitialAd()
                    markUnlocked(item, position)
                }

                override fun onAdOpened() {}

                override fun onRewardUnavailable() {}

                override fun onAdFailedToLoad() {
                    try {
                        delayHandler.removeCallbacks(unlockTimeoutRunnable)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    MyApplication.instance.admobAdManager!!.rewardListener = null
                    MyApplication.instance.admobAdManager!!
                        .loadInterstitialAd()
                    dismissProgress()
                    if (MyApplication.instance.context != null) {
                        val loadFailedMessage =
                            MyApplication.instance.context!!.getString(R.string.ad_load_failed)
                        if (loadFailedMessage != null) {
                            AppHelper.showSnackbar(
                                findViewById<ConstraintLayout>(R.id.root_presetdetail),
                                loadFailedMessage
                            )
                        }
                    }
                }
            }
            if (MyApplication.instance.admobAdManager!!.isInterstitialLoaded()) {
                MyApplication.instance.admobAdManager!!
                    .showInterstitialAd()
                dismissProgress()
            } else {
                MyApplication.instance.admobAdManager!!.loadInterstitialAd()
                delayHandler.postDelayed(unlockTimeoutRunnable, 3000)
            }
        } catch (e: Exception) {
            // A failure during setup detaches the listener, closes the progress dialog and shows
            // the ad_load_failed snackbar, the same outcome as onAdFailedToLoad.
            e.printStackTrace()
            MyApplication.instance.admobAdManager!!.rewardListener = null
            dismissProgress()
            if (MyApplication.instance.context != null) {
                val loadFailedMessage = MyApplication.instance.context!!.getString(R.string.ad_load_failed)
                if (loadFailedMessage != null) {
                    AppHelper.showSnackbar(findViewById<ConstraintLayout>(R.id.root_presetdetail), loadFailedMessage)
                }
            }
        }
    }

    /**
     * The overlay shows only when premium is inactive, the pack flag under subcategoryKey is false
     * and subcategoryIsPaid is 1; every other case hides it. subcategoryKey must already be set,
     * and onCreate sets it only when the intent carries SUBCATEGORY_NAME.
     */
    fun updateLockOverlay() {
        if (MyApplication.instance.isPremiumPurchased() || getUserStore().getBoolean(subcategoryKey!!)) {
            findViewById<ConstraintLayout>(R.id.layoutLocked).visibility = View.GONE
        } else if (subcategoryIsPaid == 1) {
            findViewById<ConstraintLayout>(R.id.layoutLocked).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.layoutLocked).visibility = View.GONE
        }
    }

    /**
     * Deletes depth first, removing a directory's children before the directory itself, because
     * File.delete does not remove a non-empty directory. Failed deletions are not reported, and
     * listFiles must return a list for every directory reached.
     */
    fun deleteRecursively(fileOrDirectory: File) {
        if (fileOrDirectory.isDirectory) {
            val children = fileOrDirectory.listFiles()!!
            var i = 0
            val childCount = children.size
            while (i < childCount) {
                deleteRecursively(children[i])
                i++
            }
        }
        fileOrDirectory.delete()
    }

    /**
     * Resolves filesDir/files/<name> and returns it only if its canonical path stays under
     * filesDir/files/. A name like "../x" resolves to filesDir/x and gives null, and each download
     * task then returns an empty path without writing. The trailing separator on base keeps a
     * sibling like filesDir/files2 from passing the prefix test.
     */
    private fun presetFolder(name: String): File? {
        val folder = File(getActivity().filesDir.absolutePath, "files/$name")
        val base = File(getActivity().filesDir.absolutePath, "files").canonicalPath + File.separator
        return if (folder.canonicalPath.startsWith(base)) folder else null
    }

    /**
     * Restyles a snackbar built elsewhere: the action text turns yellow, and both message and
     * action use roboto_medium. It expects a non-null snackbar whose view holds the snackbar_text
     * and snackbar_action TextViews.
     */
    fun styleSnackbar(snackbar: Snackbar?) {
        val layout = snackbar!!.view
        val snackTitleView = layout.findViewById<View>(R.id.snackbar_text) as TextView
        val snackActionView = layout.findViewById<View>(R.id.snackbar_action) as TextView
        val snackTypeface = ResourcesCompat.getFont(snackbar.context, R.font.roboto_medium)
        snackActionView.setTextColor(Color.YELLOW)
        snackTitleView.setTypeface(snackTypeface)
        snackActionView.setTypeface(snackTypeface)
    }

    /**
     * Applies exactly the same styling as styleSnackbar.
     */
    fun styleSnackbarCopy(snackbar: Snackbar?) {
        val layout = snackbar!!.view
        val snackTitleView = layout.findViewById<View>(R.id.snackbar_text) as TextView
        val snackActionView = layout.findViewById<View>(R.id.snackbar_action) as TextView
        val snackTypeface = ResourcesCompat.getFont(snackbar.context, R.font.roboto_medium)
        snackActionView.setTextColor(Color.YELLOW)
        snackTitleView.setTypeface(snackTypeface)
        snackActionView.setTypeface(snackTypeface)
    }

    /**
     * Fetches one page for this subcategory and merges it into the list. doInBackground runs the
     * request, stores the parsed response in MyApplication.detailContent and asks cacheContent
     * whether to apply it, returning true only then. onPostExecute rebuilds the list on page 1 or
     * appends on later pages, and on false it may chain into loadMore. page, isLoading and hasMore
     * are read and written by both phases.
     */
    inner class ContentFetchTask :
        CoroutineAsyncTask<Any?, Void, Any?>() {
        override fun onPreExecute() {
            // The spinner shows only for an empty list, so a screen already filled from the cache
            // fetches without it.
            if (templateList.isEmpty() && swipeRefresh != null) {
                swipeRefresh!!.isRefreshing = true
            }
        }

        override fun doInBackground(vararg params: Any?): Any? {
            try {
                isLoading = true
                val helper = RetrofitHelper()
                val filters = helper.buildHeaders()
                val whereJson = JSONArray()
                // The request filters on status 1, scheduled 0 and this subcategory id. It asks
                // for newest first by created_at, ten items per page, with each item's
                // subcategories embedded, and reads page at the moment the task runs.
                whereJson.put(helper.createFilter("status", "=", "1"))
                whereJson.put(helper.createFilter("scheduled", "=", "0"))
                whereJson.put(helper.createFilter("subcategory_id", "=", subcategoryId.toString()))
                filters["order_by"] = "created_at"
                filters["order_by_type"] = "desc"
                filters["child_order_by"] = "sort"
                filters["limit"] = "10"
                filters["with"] = "subcategories"
                filters["page"] = page.toString()
                filters["filter"] = "active"
                filters["where"] = whereJson.toString()
                val call = helper.gsonApi.postToPath("contents", filters)
                val response = call.execute()
                // A status outside the 2xx range schedules the offline snackbar and reports no
                // change. An empty body reports no change without any message.
                if (!response.isSuccessful) {
                    scheduleRefresh(false)
                    return false
                }
                val responseBody = response.body() as ResponseBody?
                val body = responseBody?.string()
                if (body == null || body.length <= 0) {
                    return false
                }
                MyApplication.instance.detailContent =
                    AppHelper.createGson().fromJson<DetailTemplateContent?>(
                        body,
                        DetailTemplateContent::class.java
                    )
                MyApplication.instance.detailContent!!.count
                totalCount = MyApplication.instance.detailContent!!.count
                // cacheContent gets the raw body to store, the subcategory name as the store key
                // suffix, and the full key for loadDetailContent. A true result returns before
                // isLoading is cleared, which onPostExecute relies on to take the append path for
                // pages above 1.
                val changed = cacheContent(body, subcategoryName!!, "preset_content_$subcategoryName")
                if (changed) {
                    return true
                }
                // When nothing changed, the page still counts as consumed: page advances if fewer
                // presets than totalCount are loaded, and onPostExecute then calls loadMore.
                // Example: 11 rows with a totalCount of 25 turns page 1 into page 2 and fetches
                // it.
                isLoading = false
                try {
                    if (templateList.size > 0 && templateList.size - 1 < totalCount) {
                        hasMore = true
                        page++
                    }
                } catch (e13: Exception) {
                    e13.printStackTrace()
                }
            } catch (e2: Exception) {
                e2.printStackTrace()
                return false
            }
            return false
        }

        override fun onPostExecute(success: Any?) {
            // The cast holds because doInBackground only ever returns true or false.
            val ok = success as Boolean
            if (ok) {
                if (MyApplication.instance.detailContent != null) {
                    if (MyApplication.instance.detailContent!!.data != null && MyApplication.instance.detailContent!!.data!!.size > 0) {
                        // Page 1 replaces the whole list, rebuilds the adapter through
                        // setupRecyclerView and advances page when more presets remain. isLoading
                        // is cleared first, so the append block below is skipped.
                        if (page == 1) {
                            templateList.clear()
                            description = MyApplication.instance.detailContent!!.data!![0].subcategories!!.description
                            if (!description.isNullOrEmpty()) {
                                templateList.add(InnerData(0))
                            }
                            templateList.addAll(MyApplication.instance.detailContent!!.data!!)
                            isLoading = false
                            setupRecyclerView()
                            if (!isLoading && templateList.size > 0 && templateList.size - 1 < totalCount) {
                                hasMore = true
                                page++
                            }
                        }
                        // For later pages, isLoading is still true from doInBackground. Marker
                        // rows with viewType 11 are removed, then the page is added to the
                        // adapter's contentList and announced as an inserted range. Example: 11
                        // remaining rows plus 10 new items give a range starting at 11 with a
                        // count of 10.
                        if (isLoading && page > 1) {
                            extraList.clear()
                            extraList.addAll(MyApplication.instance.detailContent!!.data!!)
                            isLoading = false
                            var i = 0
                            val it = templateList.size
                            while (i < it) {
                                if (templateList[i].viewType == 11) {
                                    templateList.removeAt(i)
                                    adapter!!.notifyItemRemoved(i)
                                }
                                i++
                            }
                            adapter!!.contentList!!.addAll(extraList)
                            adapter!!.notifyItemRangeInserted(adapter!!.contentList!!.size - extraList.size, extraList.size)
                            adapter!!.loadMoreTriggered = false
                            if (!isLoading && templateList.size > 0 && templateList.size - 1 < totalCount) {
                                hasMore = true
                                page++
                            }
                        }
                        // Each item of the fetched page has its 70 percent preset and original
                        // images preloaded into Glide's disk cache as source data at high
                        // priority. This is skipped once the activity is finishing or destroyed.
                        var i2 = 0
                        val it2 = MyApplication.instance.detailContent!!.data!!.size
                        while (i2 < it2) {
                            if (!getActivity().isFinishing && !getActivity().isDestroyed && getActivity() is PresetDetailActivity) {
                                Glide.with(getActivity())
                                    .load(ImagePaths.getPresetImage70pcPath(MyApplication.instance.detailContent!!.data!![i2]))
                                    .diskCacheStrategy(DiskCacheStrategy.DATA).priority(Priority.HIGH).preload()
                                Glide.with(getActivity())
                                    .load(ImagePaths.getOriginalImage70pcPath(MyApplication.instance.detailContent!!.data!![i2]))
                                    .diskCacheStrategy(DiskCacheStrategy.DATA).priority(Priority.HIGH).preload()
                            }
                            i2++
                        }
                    }
                    if (swipeRefresh != null) {
                        swipeRefresh!!.isRefreshing = false
                    }
                }
            } else {
                if (swipeRefresh != null) {
                    swipeRefresh!!.isRefreshing = false
                }
                // On false the spinner stops. If no load is running and fewer rows than totalCount
                // are loaded, loadMore chains into the page that doInBackground advanced to.
                if (!isLoading && templateList.size > 0 && templateList.size < totalCount) {
                    hasMore = true
                    loadMore()
                }
            }
        }
    }

    /**
     * Downloads the preset's DNG into the folder named after the item and, on success, records it.
     * An item with lock 1 is recorded at once; other items go through showFullAd first unless
     * premium is active or the device is offline. The file name holds DNG_FILE_PREFIX, the three
     * ids, an underscore and a timestamp, which openInLightroom's prefix search finds on later
     * taps.
     */
    inner class DngShareTask :
        CoroutineAsyncTask<Any?, Void, Any?>() {
        var shareImagePath: File? = null
        var selectPosition = -1

        override fun onPreExecute() {
            isSharingDng = false
        }

        override fun doInBackground(vararg params: Any?): Any? {
            var output: FileOutputStream? = null
            var input: BufferedInputStream? = null
            try {
                // The position is read once and reused, so templateList must still hold that index
                // when the download runs.
                selectPosition = params[0] as Int
                val dngUrl = ImagePaths.getDngFilePath(templateList[selectPosition])
                val responseBody = RetrofitHelper().gsonApi.fetchUrl(dngUrl).execute().body() as ResponseBody?
                val fileId = StringBuilder().append(templateList[selectPosition].category_id)
                    .append(templateList[selectPosition].subcategory_id)
                    .append(templateList[selectPosition].id).append('_').append(AppHelper.getTimestampString()).toString()
                val folder = presetFolder(templateList[selectPosition].name!!) ?: return ""
                folder.setReadable(true)
                if (!folder.exists()) {
                    folder.mkdirs()
                    folder.createNewFile()
                    folder.mkdir()
                }
                shareImagePath = File(folder, AppConstants.DNG_FILE_PREFIX + fileId + ".dng")
                // A leftover file with the same name is removed before writing starts.
                if (shareImagePath!!.exists()) {
                    shareImagePath!!.delete()
                }
                output = FileOutputStream(shareImagePath)
                // Copies in 1024-byte chunks and checks isSharingDng between each read and write.
                val buffer = ByteArray(1024)
                input = BufferedInputStream(responseBody!!.byteStream())
                while (true) {
                    val read = input.read(buffer)
                    if (read == -1) {
                        output.flush()
                        output.close()
                        input.close()
                        return shareImagePath!!.absolutePath
                    }
                    // A set flag cancels the download and removes the partial files.
                    if (isSharingDng) {
                        output.flush()
                        output.close()
                        input.close()
                        isSharingDng = true
                        // Only this task's partial file goes; the other tasks' files stay.
                        shareImagePath!!.delete()
                        isSharingDng = false
                        return ""
                    }
                    output.write(buffer, 0, read)
                }
            } catch (e: Exception) {
                // Any failure, including a null response body or a failing write, closes both
                // streams, deletes what was written and returns an empty path. onPostExecute
                // treats that path as nothing to do.
                e.printStackTrace()
                AppHelper.closeQuietly(input)
                AppHelper.closeQuietly(output)
                isSharingDng = false
                // Only this task's partial file goes; the other tasks' files stay.
                shareImagePath?.delete()
                return ""
            }
        }

        /**
         * Always closes the progress dialog, even for an empty path. pendingPath and
         * pendingPosition are set before branching and stay set through the ad path until
         * savePresetRecord clears them.
         */
        override fun onPostExecute(filePath: Any?) {
            val path = filePath as String?
            try {
                isSharingDng = false
                this@PresetDetailActivity.dismissProgress()
                if (!path.isNullOrEmpty()) {
                    pendingPath = path
                    pendingPosition = this.selectPosition
                    // Items with lock 1 are recorded without an ad. Other items see one only when
                    // premium is inactive and the device is online.
                    if (templateList[this.selectPosition].lock == 1) {
                        savePresetRecord(pendingPosition, pendingPath!!)
                    } else {
                        if (!MyApplication.instance.isPremiumPurchased() && AppHelper.isNetworkConnected(this@PresetDetailActivity)) {
                            showFullAd(path, this.selectPosition)
                        } else {
                            savePresetRecord(pendingPosition, pendingPath!!)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Downloads the preset image as a PNG into the same folder, named with PRESET_FILE_PREFIX, the
     * same ids and a timestamp. Its result is not used: onPostExecute only clears isSharingPreset,
     * and the file stays on disk.
     */
    inner class PngShareTask :
        CoroutineAsyncTask<Any?, Void, Any?>() {
        var shareImagePath: File? = null
        var selectPosition = -1

        override fun onPreExecute() {
            isSharingPreset = false
        }

        override fun doInBackground(vararg params: Any?): Any? {
            var output: FileOutputStream? = null
            var input: BufferedInputStream? = null
            try {
                selectPosition = params[0] as Int
                val presetUrl = ImagePaths.getPresetImagePath(templateList[selectPosition])
                val responseBody = RetrofitHelper().gsonApi.fetchUrl(presetUrl).execute().body() as ResponseBody?
                val fileId = StringBuilder().append(templateList[selectPosition].category_id)
                    .append(templateList[selectPosition].subcategory_id)
                    .append(templateList[selectPosition].id).append('_').append(AppHelper.getTimestampString()).toString()
                val folder = presetFolder(templateList[selectPosition].name!!) ?: return ""
                folder.setReadable(true)
                if (!folder.exists()) {
                    folder.mkdirs()
                    folder.createNewFile()
                    folder.mkdir()
                }
                shareImagePath = File(folder, AppConstants.PRESET_FILE_PREFIX + fileId + ".png")
                if (shareImagePath!!.exists()) {
                    shareImagePath!!.delete()
                }
                output = FileOutputStream(shareImagePath)
                val buffer = ByteArray(1024)
                input = BufferedInputStream(responseBody!!.byteStream())
                while (true) {
                    val read = input.read(buffer)
                    if (read == -1) {
                        output.flush()
                        output.close()
                        input.close()
                        return shareImagePath!!.absolutePath
                    }
                    // A set flag cancels the download and removes the partial files.
                    if (isSharingPreset) {
                        output.flush()
                        output.close()
                        input.close()
                        isSharingPreset = true
                        // Only this task's partial file goes; the other tasks' files stay.
                        shareImagePath!!.delete()
                        isSharingPreset = false
                        return ""
                    }
                    output.write(buffer, 0, read)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AppHelper.closeQuietly(input)
                AppHelper.closeQuietly(output)
                isSharingPreset = false
                // Only this task's partial file goes; the other tasks' files stay.
                shareImagePath?.delete()
                return ""
            }
        }

        override fun onPostExecute(filePath: Any?) {
            val path = filePath as String?
            try {
                isSharingPreset = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Downloads the original image into the same folder with ORIGINAL_FILE_PREFIX in the name,
     * following the same steps as PngShareTask. onPostExecute clears only isSharingOriginal, and
     * the path goes nowhere else.
     */
    inner class PngExportTask :
        CoroutineAsyncTask<Any?, Void, Any?>() {
        var shareImagePath: File? = null
        var selectPosition = -1

        override fun onPreExecute() {
            isSharingOriginal = false
        }

        override fun doInBackground(vararg params: Any?): Any? {
            var output: FileOutputStream? = null
            var input: BufferedInputStream? = null
            try {
                selectPosition = params[0] as Int
                val originalUrl = ImagePaths.getOriginalImagePath(templateList[selectPosition])
                val responseBody = RetrofitHelper().gsonApi.fetchUrl(originalUrl).execute().body() as ResponseBody?
                val fileId = StringBuilder().append(templateList[selectPosition].category_id)
                    .append(templateList[selectPosition].subcategory_id)
                    .append(templateList[selectPosition].id).append('_').append(AppHelper.getTimestampString()).toString()
                val folder = presetFolder(templateList[selectPosition].name!!) ?: return ""
                folder.setReadable(true)
                if (!folder.exists()) {
                    folder.mkdirs()
                    folder.createNewFile()
                    folder.mkdir()
                }
                shareImagePath = File(folder, AppConstants.ORIGINAL_FILE_PREFIX + fileId + ".png")
                if (shareImagePath!!.exists()) {
                    shareImagePath!!.delete()
                }
                output = FileOutputStream(shareImagePath)
                val buffer = ByteArray(1024)
                input = BufferedInputStream(responseBody!!.byteStream())
                while (true) {
                    val read = input.read(buffer)
                    if (read == -1) {
                        output.flush()
                        output.close()
                        input.close()
                        return shareImagePath!!.absolutePath
                    }
                    // A set flag cancels the download and removes the partial files.
                    if (isSharingOriginal) {
                        output.flush()
                        output.close()
                        input.close()
                        isSharingOriginal = true
                        // Only this task's partial file goes; the other tasks' files stay.
                        shareImagePath!!.delete()
                        return ""
                    }
                    output.write(buffer, 0, read)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AppHelper.closeQuietly(input)
                AppHelper.closeQuietly(output)
                isSharingOriginal = false
                // Only this task's partial file goes; the other tasks' files stay.
                shareImagePath?.delete()
                return ""
            }
        }

        override fun onPostExecute(filePath: Any?) {
            val path = filePath as String?
            try {
                isSharingOriginal = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Enabled from construction, so it takes every back press from the dispatcher. An open bottom
     * sheet is closed first and the press stops there; otherwise the activity finishes.
     */
    inner class BackPressCallback : OnBackPressedCallback {
        constructor() : super(true)

        override fun handleOnBackPressed() {
            if (sheetDialog != null && sheetDialog!!.isShowing) {
                sheetDialog!!.hide()
                sheetDialog!!.dismiss()
                return
            }
            finish()
        }
    }

    /**
     * IS_PACK_PURCHASED refreshes the lock overlay, and NETWORK_UNAVAILABLE marks a refresh as
     * needed. NETWORK_AVAILABLE dismisses a showing snackbar and refetches when online and marked.
     * Every other action, including USER_TAB_REFRESH, is ignored.
     */
    inner class StatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The outer test sends every action other than IS_PACK_PURCHASED down the network
            // branch, so only IS_PACK_PURCHASED reaches updateLockOverlay. onProductPurchased and
            // onSkuDetails both broadcast it, so their own overlay update runs a second time here.
            if (intent == null || intent.action != "IS_PACK_PURCHASED") {
                if (intent!!.action == AppConstants.NETWORK_UNAVAILABLE_ACTION) {
                    needsRefresh = true
                } else if (intent.action == AppConstants.NETWORK_AVAILABLE_ACTION) {
                    try {
                        if (this@PresetDetailActivity.snackbar != null && this@PresetDetailActivity.snackbar!!.isShown) {
                            this@PresetDetailActivity.snackbar!!.dismiss()
                        }
                        // Both conditions are needed. The broadcast can arrive while the device is
                        // offline, and clearing needsRefresh stops a second fetch for the same
                        // reconnect.
                        if (AppHelper.isNetworkConnected(this@PresetDetailActivity) && this@PresetDetailActivity.needsRefresh) {
                            this@PresetDetailActivity.needsRefresh = false
                            ContentFetchTask().execute()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                return
            } else {
                updateLockOverlay()
            }
        }
    }

    /**
     * Receives billing events. A completed purchase and a positive ownership check both write the
     * pack flag under subcategoryKey, refresh the overlay and broadcast IS_PACK_PURCHASED.
     * Initialization starts the lookup chain through ProductQueryCallback and
     * ProductsLoadedCallback.
     */
    inner class BillingListener : BillingClient.BillingHandler {
        override fun onProductPurchased(productId: String) {
            try {
                // productId is not compared with packKey; any completed purchase sets this
                // subcategory's flag.
                getUserStore().putBoolean(subcategoryKey!!, true)
                updateLockOverlay()
                val purchaseIntent = Intent()
                purchaseIntent.action = "IS_PACK_PURCHASED"
                sendBroadcast(purchaseIntent)
                // All rows are rebound after the flag is written, and the thank-you snackbar
                // follows when the application context gives its text.
                adapter!!.notifyDataSetChanged()
                val successMsg = MyApplication.instance.context?.getString(R.string.thank_you)
                if (successMsg != null) {
                    AppHelper.showSnackbar(findViewById<ConstraintLayout>(R.id.root_presetdetail), successMsg)
                }
            } catch (e: Exception) {
                try {
                    e.printStackTrace()
                } catch (e11: Exception) {
                    e11.printStackTrace()
                }
            }
        }

        override fun onBillingError() {
        }

        override fun onBillingInitialized() {
            try {
                // With a null billingClient, nothing is queried and the overlay keeps its stored
                // state.
                billingClient?.loadPurchases(ProductQueryCallback(this@PresetDetailActivity))
            } catch (e13: Exception) {
                e13.printStackTrace()
            }
        }

        override fun onPurchaseHistoryRestored() {
        }

        /**
         * Runs once purchases are loaded. On success it asks for the details of packKey, and a
         * failure does nothing.
         */
        private inner class ProductQueryCallback(session: PresetDetailActivity) : BillingClient.PurchasesListener {

            override fun onSuccess() {
                try {
                    billingClient!!.getSkuDetails(ProductsLoadedCallback(this@PresetDetailActivity), packKey)
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
            }

            override fun onFailed() {
            }

            private inner class ProductsLoadedCallback(session: PresetDetailActivity) : BillingClient.SkuDetailsListener {

                /**
                 * A null or empty product list changes nothing. Otherwise ownership is read again
                 * with isPurchased(packKey) and written to the pack flag, so a false result clears
                 * an earlier true. The overlay update and broadcast follow, and the unlock button
                 * shows buy_now_price filled with the first product's priceText after
                 * removeTrailingZeros. A null billingClient returns before anything is written.
                 */
                override fun onSkuDetails(products: List<SkuDetails>?) {
                    if (products != null && products.size > 0) {
                        val key = packKey
                        val owned = billingClient?.isPurchased(key) ?: return

                        getUserStore().putBoolean(subcategoryKey!!, owned)
                        updateLockOverlay()

                        val intent = Intent()
                        intent.action = "IS_PACK_PURCHASED"
                        sendBroadcast(intent)

                        val unlockButton = findViewById<AppCompatButton>(R.id.buttonUnlock)

                        val purchaseFmt =
                            MyApplication.instance.context?.getString(R.string.buy_now_price)

                        unlockButton.text = purchaseFmt?.let { base ->
                            String.format(
                                base,
                                AppHelper.removeTrailingZeros(products[0].priceText)
                            )
                        }
                    }
                }

                override fun onError(message: String?) {
                }
            }
        }
    }
}
