/*
 * Lists the presets the user has marked as favorite and handles unlocking, downloading and sharing
 * them with an external app. LoadFavoritesTask reads ContentTable rows in the background and
 * refills favoriteList, which ContentAdapter shows; a broadcast receiver triggers reloads or
 * redraws. Row taps come back through ContentActionListener, where onItemAction removes a favorite
 * and onItemStateChange chooses between export, a rewarded-ad unlock or the subcategory screen.
 * handleExport either shares a cached DNG or starts the download tasks; the DNG result may pass
 * through an ad and then reaches saveToSavedTable. That method records the save, shares the file
 * and broadcasts a refresh, and currentFilePath and selectedIndex carry the finished download
 * across the ad wait.
 */
package app.ui2

import app.preset.adapter.ContentAdapter
import app.ads.AdManager
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.preset.db.PresetDbHelper
import app.preset.listeners.SingleDngDownloadTask
import app.preset.util.FileFinder
import com.google.android.material.snackbar.Snackbar
import com.vallavo.R
import com.vallavo.base.BaseFragment
import com.vallavo.base.CoroutineAsyncTask
import com.vallavo.base.MyApplication
import com.vallavo.db.ContentTable
import com.vallavo.db.LockTable
import com.vallavo.db.SavedTable
import com.vallavo.main.MainActivity
import com.vallavo.main.PresetDetailActivity
import com.vallavo.pojo.UserDataModel
import com.vallavo.retrofit.RetrofitHelper
import com.reactiveandroid.query.Select
import app.ui.SheetDialog
import app.util.AppConstants
import app.util.AppHelper
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

class FavoriteFragment : BaseFragment(), ContentAdapter.ContentActionListener {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    // region State
    private lateinit var rootView: View

    /**
     * The matching download task checks this flag on every 1024-byte chunk. When it is true, the
     * task closes its streams, deletes the preset's whole folder and returns an empty path. The
     * task's onPreExecute and onPostExecute reset it to false.
     */
    private var isDngCancelled = false
    private var isPngCancelled = false
    private var isOriginalCancelled = false

    private var selectedModel: UserDataModel? = null
    private var pendingPosition: Int? = null

    /**
     * Set up in onViewCreated before the receiver is registered, because the receiver's
     * IS_PACK_PURCHASED branch calls it directly.
     */
    private lateinit var favoriteAdapter: ContentAdapter
    /**
     * A new sheet is built every time handleExport finds that the target app is missing.
     */
    lateinit var bottomSheetDialog: SheetDialog

    /**
     * Lets onDestroyView unregister only a receiver that onViewCreated registered, so the
     * unregister call never runs twice.
     */
    private var isReceiverRegistered = false
    /**
     * The adapter holds this same list instance. It is therefore cleared and refilled in place
     * rather than reassigned, and every position the adapter or a download task receives is an
     * index into it.
     */
    private val favoriteList = ArrayList<UserDataModel>()
    /**
     * Both fields are set by DngDownloadTask.onPostExecute and read by adTimeoutRunnable.
     * saveToSavedTable resets them to "" and -1 once a save finishes.
     */
    private var currentFilePath = ""
    private var selectedIndex = -1
    // endregion

    // region Broadcast Receiver
    private val favoritesReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // A null intent has no action to match, so it is ignored.
            intent ?: return

            // IS_PACK_PURCHASED only rebinds the rows already loaded. The two refresh actions run
            // a full reload from the database.
            when (intent.action) {
                "IS_PACK_PURCHASED" -> favoriteAdapter.notifyDataSetChanged()

                "REFRESH_FRAGMENT" -> LoadFavoritesTask().execute()

                "USER_TAB_REFRESH" -> LoadFavoritesTask().execute()
            }

            // The language change is handled outside the when block. It only acts once the view
            // exists, which is checked by finding empty_tv, and it posts SetTextRunnable to the
            // main looper after 500 ms.
            if (intent.action == AppConstants.LANGUAGE_CHANGE_ACTION &&
                view?.findViewById<AppCompatTextView>(R.id.empty_tv) != null
            ) {
                Handler(Looper.getMainLooper()).postDelayed(SetTextRunnable(this@FavoriteFragment), 500)
            }
        }
    }
    // endregion

    // region Handlers
    private val uiHandler = Handler()
    private val uiRunnable = Runnable { dismissProgressDialog() }

    // Gives up on the interstitial if it has not loaded in time and saves without it
    val adTimeoutHandler = Handler()
    /**
     * Runs 3000 ms after showExportInterstitial if the rewarded ad was not ready. It detaches the
     * fragment's ad listener before saving, so the ad manager no longer holds this fragment's
     * AdListener. The save uses the path and index stored by DngDownloadTask.
     */
    val adTimeoutRunnable = Runnable {
        MyApplication.instance.admobAdManager?.adStateListener = null
        dismissDialog()
        saveToSavedTable(selectedIndex, currentFilePath)
    }

    private val unlockTimeoutHandler = Handler()
    /**
     * Posted by showUnlockAd when no ad is loaded yet. It only hides the progress dialog and
     * leaves the unlock listener attached. onAdLoaded and onAdFailedToLoad remove it when they
     * fire first.
     */
    private val unlockTimeoutRunnable = Runnable { dismissProgressDialog() }
    // endregion

    // region Lifecycle
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Kept in a field because LoadFavoritesTask.onPostExecute looks up empty_tv through
        // rootView rather than through view.
        rootView = inflater.inflate(R.layout.fragment_favorites, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The empty message stays hidden until the first load decides whether there are any
        // favorites.
        view.findViewById<AppCompatTextView>(R.id.empty_tv).visibility = View.GONE

        view.findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(baseActivity)

        view.findViewById<RecyclerView>(R.id.recycler_view).setHasFixedSize(true)
        // The adapter gets favoriteList by reference, so later clear/addAll calls plus a notify
        // call are enough to update the list on screen.
        favoriteAdapter = ContentAdapter(baseActivity, favoriteList, view.findViewById<RecyclerView>(R.id.recycler_view))
        favoriteAdapter.listener = this
        view.findViewById<RecyclerView>(R.id.recycler_view).adapter = favoriteAdapter

        // The load starts before the receiver is registered. A refresh broadcast that arrives
        // later simply starts a second LoadFavoritesTask.
        LoadFavoritesTask().execute()
        val filter = IntentFilter()
        filter.addAction("IS_PACK_PURCHASED")
        filter.addAction("REFRESH_FRAGMENT")
        filter.addAction("USER_TAB_REFRESH")
        filter.addAction(AppConstants.LANGUAGE_CHANGE_ACTION)
        // The receiver is registered on the activity, not the fragment. It must therefore be
        // unregistered in onDestroyView, and the flag below records that it was registered.
        baseActivity.registerReceiver(
            favoritesReceiver, filter
        )
        isReceiverRegistered = true
        view.findViewById<RecyclerView>(R.id.recycler_view)
            .addOnScrollListener(TabElevationScrollListener(this@FavoriteFragment, view))
    }

    override fun onDestroyView() {
        // Unregistering only happens when the receiver was registered here.
        if (isReceiverRegistered) {
            // Unregistering before super.onDestroyView stops broadcasts from reaching
            // favoriteAdapter or rootView after the view is gone.
            baseActivity.unregisterReceiver(favoritesReceiver)
            isReceiverRegistered = false
        }
        super.onDestroyView()
    }
    // endregion

    // region Favorite Adapter Callbacks
    override fun onItemAction(position: Int, userContentId: Int) {
        // Returns without doing anything when AppHelper.isClickAllowed reports false.
        if (!AppHelper.isClickAllowed()) return

        val contentId = favoriteList[position].content_id

        // The row is removed only when PresetDbHelper.findContent returns a record for this
        // content id. Otherwise the tap does nothing.
        if (PresetDbHelper.findContent(contentId) != null) {
            // The view holder is looked up by adapter position and cast without a null check, so
            // this branch expects the tapped row to be on screen.
            val holder = view!!.findViewById<RecyclerView>(R.id.recycler_view)
                .findViewHolderForAdapterPosition(position) as ContentAdapter.ContentViewHolder
            holder.itemView.findViewById<AppCompatImageView>(R.id.fav_iv)
                .setImageResource(R.drawable.favb)
            // The database row is deleted before the list entry is removed and the adapter is
            // told. Removal is chosen by content_id, not by position.
            PresetDbHelper.deleteContent(contentId)
            favoriteList.removeAt(position)
            favoriteAdapter.notifyItemRemoved(position)
            // Rebinds the rows after the removed one so they pick up their new positions. For
            // example, removing position 2 from five items leaves four, and positions 2 and 3 are
            // rebound.
            favoriteAdapter.notifyItemRangeChanged(position, favoriteList.size)
            // Shows the empty message once the last favorite has been removed.
            if (favoriteList.size <= 0) {
                view!!.findViewById<AppCompatTextView>(R.id.empty_tv).visibility = View.VISIBLE
            }
        }
    }

    override fun onItemStateChange(position: Int, paid: Int) {
        if (!AppHelper.isClickAllowed()) return

        // Builds the preferences key that records a purchased subcategory. It is
        // SUBCATEGORY_PREFIX followed by the subcategory id.
        val subcategoryId = AppConstants.SUBCATEGORY_PREFIX + favoriteList[position].subcategory_id

        // A lock value of 1 means the preset needs a rewarded-ad unlock unless a LockTable row
        // already exists for its content id.
        if (favoriteList[position].lock == 1) {
            val contentId = favoriteList[position].content_id
            // Any query exception is treated as "no unlock row", so the code falls through to the
            // premium and ad checks.
            val model: LockTable? = try {
                Select.from(LockTable::class.java)
                    .where("presetId='" + contentId + "'")
                    .fetchSingle()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            if (model != null) {
                // Already unlocked — proceed straight to export
                handleExport(position)
            } else if (!MyApplication.instance.isPremiumPurchased) {
                // A non-premium user who is offline gets no dialog and no export, so the tap does
                // nothing.
                if (AppHelper.isNetworkConnected(baseActivity)) {
                    val context: Context = baseActivity
                    try {
                        val builder = AlertDialog.Builder(context, R.style.DialogTheme)
                        builder.setTitle(null)
                        builder.setMessage(context.getString(R.string.unlock_preset_msg))
                        builder.setCancelable(true)
                        builder.setPositiveButton(
                            context.getString(R.string.label_yes).uppercase(Locale.getDefault())
                        ) { _, _ -> showUnlockAd(favoriteList[position], position) }
                        builder.setNegativeButton(
                            context.getString(R.string.label_no).uppercase(Locale.getDefault())
                        ) { dialog, _ -> dialog.dismiss() }
                        val alertDialog = builder.create()
                        // This call comes after the builder's setCancelable(true) and overrides
                        // it. Back presses and taps outside the dialog do not close it; only the
                        // two buttons do.
                        alertDialog.setCancelable(false)
                        alertDialog.show()
                        // AlertDialog only creates its buttons during show(), so the button colors
                        // can only be set after that call.
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(ContextCompat.getColor(context, R.color.dialog_positive))
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                            .setTextColor(ContextCompat.getColor(context, R.color.dialog_negative))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                handleExport(position)
            }

        } else {
            // An unlocked row is exported when the user is premium, when the subcategory key is
            // stored as true, or when subcategory_paid is 0. Otherwise the subcategory detail
            // screen opens with the row's id, name and paid flag.
            if (MyApplication.instance.isPremiumPurchased ||
                storeUserData.getBoolean(subcategoryId) ||
                favoriteList[position].subcategory_paid == 0
            ) {
                handleExport(position)
            } else {
                val intent = Intent(baseActivity, PresetDetailActivity::class.java)
                intent.putExtra("SUBCATEGORY_ID", favoriteList[position].subcategory_id)
                intent.putExtra("SUBCATEGORY_NAME", favoriteList[position].subcategoryName)
                intent.putExtra("SUBCATEGORY_ISPAID", favoriteList[position].subcategory_paid)
                baseActivity.startActivity(intent)
            }
        }
    }
    // endregion

    // region Ads
    fun showExportInterstitial(filePath: String, position: Int) {
        val loadingMsg = getString(R.string.please_wait)
        try {
            loadingDialog = Dialog(baseActivity, R.style.DialogTheme)
            val dialogWindow = loadingDialog!!.window!!
            // requestFeature has to run before setContentView, because Android rejects feature
            // requests once content has been added.
            dialogWindow.requestFeature(Window.FEATURE_NO_TITLE)
            loadingDialog!!.setContentView(R.layout.dialog_progress)
            loadingDialog!!.setCancelable(false)
            (loadingDialog!!.findViewById<View>(R.id.progress_message) as AppCompatTextView).text = loadingMsg
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // The dialog is shown only if it is not already on screen, so repeated calls do not
            // stack the same dialog.
            if (loadingDialog != null && !loadingDialog!!.isShowing) {
                loadingDialog!!.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            MyApplication.instance.admobAdManager!!.adStateListener = AdListener(this, filePath, position)
            if (MyApplication.instance.admobAdManager!!.isRewardedAdLoaded()) {
                MyApplication.instance.admobAdManager!!.showRewardedAd()
                // The progress dialog is closed right after showRewardedAd starts.
                dismissDialog()
            } else {
                MyApplication.instance.admobAdManager!!.retryRewardedLoad()
                // From here on, whichever comes first decides the outcome: an AdListener callback
                // or adTimeoutRunnable.
                adTimeoutHandler.postDelayed(adTimeoutRunnable, 3000)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MyApplication.instance.admobAdManager!!.adStateListener = null
            dismissDialog()
            saveToSavedTable(position, filePath)
        }
    }

    /**
     * Restyles a Snackbar in place. The action text turns yellow, and both the message and the
     * action use R.font.app_font. getFont may give null, which is then set as the typeface.
     */
    fun styleSnackbar(snackbar: Snackbar) {
        val snackbarView = snackbar.view
        val textView = snackbarView.findViewById<View>(R.id.snackbar_text) as TextView
        val actionView = snackbarView.findViewById<View>(R.id.snackbar_action) as TextView
        val typeface: Typeface? = ResourcesCompat.getFont(snackbar.context, R.font.app_font)
        actionView.setTextColor(Color.YELLOW)
        textView.typeface = typeface
        actionView.typeface = typeface
    }
    // endregion

    // region Dialog Callbacks

    fun markPresetUnlocked(dataBean: UserDataModel, position: Int) {
        val entry = LockTable().apply {
            presetId = dataBean.content_id
            categoryId = dataBean.category_id
            subcategoryId = dataBean.subcategory_id
            lock = 1
        }

        try {
            // The values from entry are copied into a second LockTable before saving. itemId is
            // taken from entry.id, and entry itself is never saved here.
            val record = LockTable()
            record.itemId = entry.id.toInt()
            record.presetId = entry.presetId
            record.categoryId = entry.categoryId
            record.subcategoryId = entry.subcategoryId
            record.lock = entry.lock
            record.save()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val contentId = dataBean.content_id
        val existing: LockTable? = try {
            Select.from(LockTable::class.java)
                .where("presetId='" + contentId + "'")
                .fetchSingle()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        if (existing != null) {
            val holder = view?.findViewById<RecyclerView>(R.id.recycler_view)
                ?.findViewHolderForAdapterPosition(position) as? ContentAdapter.ContentViewHolder
            holder?.itemView?.findViewById<AppCompatImageView>(R.id.pack_lock)?.visibility = View.GONE
            handleExport(position)
        }
    }

    /**
     * Unlocks a preset behind a rewarded ad. The listener set here records the unlock only in
     * onAdClosed, by calling markPresetUnlocked. A failed load clears the listener and shows a
     * snackbar.
     */
    fun showUnlockAd(model: UserDataModel, position: Int) {
        val loadingMsg = getString(R.string.please_wait)
        createProgressDialog(loadingMsg)
        showProgressDialog()
        if (MyApplication.instance.admobAdManager != null) {
            // A reload is requested here and again below when no ad is loaded, so a load is asked
            // for before the listener is even attached.
            MyApplication.instance.admobAdManager!!.retryRewardedLoad()
        }
        try {
            MyApplication.instance.admobAdManager!!.adStateListener = object : AdManager.AdStateListener {
                override fun onAdLoaded() {
                    try {
                        unlockTimeoutHandler.removeCallbacks(unlockTimeoutRunnable)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The progress dialog is hidden before showRewardedAd so it does not cover the
                    // ad.
                    dismissProgressDialog()
                    MyApplication.instance.admobAdManager!!.showRewardedAd()
                }

                override fun onAdOpened() {}

                override fun onAdClosed() {
                    // The listener is cleared and a new ad requested before the unlock, so the
                    // next unlock or export starts with a fresh load.
                    MyApplication.instance.admobAdManager!!.adStateListener = null
                    MyApplication.instance.admobAdManager!!.retryRewardedLoad()
                    markPresetUnlocked(model, position)
                }

                override fun onAdFailedToLoad() {
                    try {
                        unlockTimeoutHandler.removeCallbacks(unlockTimeoutRunnable)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    MyApplication.instance.admobAdManager!!.adStateListener = null
                    MyApplication.instance.admobAdManager!!.retryRewardedLoad()
                    dismissProgressDialog()
                    val rootLayout: ConstraintLayout = view!!.findViewById(R.id.root_presetdetail)
                    AppHelper.showSnackbar(
                        rootLayout,
                        MyApplication.instance.context!!.getString(R.string.failed_to_load_video_ad)
                    )
                }
            }
            // If an ad is already loaded it is shown at once. Otherwise the 3000 ms timeout only
            // hides the progress dialog, and the listener stays attached for a later onAdLoaded.
            if (MyApplication.instance.admobAdManager!!.isRewardedAdLoaded()) {
                MyApplication.instance.admobAdManager!!.showRewardedAd()
                dismissProgressDialog()
            } else {
                MyApplication.instance.admobAdManager!!.retryRewardedLoad()
                unlockTimeoutHandler.postDelayed(unlockTimeoutRunnable, 3000)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MyApplication.instance.admobAdManager!!.adStateListener = null
            dismissProgressDialog()
            val rootLayout: ConstraintLayout = view!!.findViewById(R.id.root_presetdetail)
            AppHelper.showSnackbar(
                rootLayout,
                MyApplication.instance.context!!.getString(R.string.failed_to_load_video_ad)
            )
        }
    }
    // endregion

    // region Export
    fun handleExport(position: Int) {
        // When the package named by R.string.lightrrom_pkg_name is not installed, a bottom sheet
        // is shown instead of exporting. Both cancel_btn and iv close the sheet.
        if (!AppHelper.isPackageInstalled(
                baseActivity.applicationContext,
                MyApplication.instance.context!!.getString(R.string.lightrrom_pkg_name)
            )
        ) {
            try {
                bottomSheetDialog = SheetDialog(baseActivity)
                val contentView = layoutInflater.inflate(R.layout.bottomsheet_item, null)
                bottomSheetDialog.setContentView(contentView)
                bottomSheetDialog.show()
                bottomSheetDialog.findViewById<RelativeLayout>(R.id.cancel_btn)!!
                    .setOnClickListener(DismissClickListener(this))
                bottomSheetDialog.findViewById<AppCompatImageView>(R.id.iv)!!
                    .setOnClickListener { bottomSheetDialog.dismiss() }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            val model = favoriteList[position]
            // The ids are joined with no separator. For example, category 3, subcategory 12 and
            // content 45 give "31245". With DNG_FILE_PREFIX in front, this matches the start of
            // the names DngDownloadTask writes, so an earlier download is found again.
            val fileId =
                model.category_id.toString() + "" + model.subcategory_id + "" + model.content_id

            val cachedPath = FileFinder.findFileByPrefix(
                baseActivity,
                model.content_name!!,
                AppConstants.DNG_FILE_PREFIX + fileId
            )

            // A non-empty path from FileFinder is shared straight away with no download. With no cached
            // file and no network, nothing happens.
            if (cachedPath != null && cachedPath.isNotEmpty()) {
                sharePresetFile(cachedPath)
            } else if (AppHelper.isNetworkConnected(baseActivity)) {
                val loadingMsg = getString(R.string.downloading)
                createProgressDialog(loadingMsg)
                showProgressDialog()

                // All three downloads get the same position and write into the same content_name
                // folder. Only DngDownloadTask's result continues the export; the other two only
                // reset their cancel flags when done.
                DngDownloadTask().execute(position)
                PresetImageDownloadTask().execute(position)
                OriginalImageDownloadTask().execute(position)

                // SingleDngDownloadTask is given the content id rather than the list position.
                SingleDngDownloadTask(favoriteList[position].content_id).execute()
            }
        }
    }
    // endregion

    // region File Sharing
    fun sharePresetFile(filePath: String) {
        // Sends the file only to the package named by R.string.lightrrom_pkg_name, through a
        // chooser. The read/write grant flags let that app open the URI from
        // AppHelper.getUriFromFile. The progress dialog is closed 3000 ms after the chooser
        // starts.
        try {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.setPackage(getString(R.string.lightrrom_pkg_name))
            shareIntent.type = "*/*"
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            shareIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            val fileUri = AppHelper.getUriFromFile(baseActivity, File(filePath))
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
            baseActivity.startActivity(
                Intent.createChooser(
                    shareIntent,
                    MyApplication.instance.context!!.getString(R.string.chooser_msg)
                )
            )

            val handler = Handler()
            handler.postDelayed({ dismissProgressDialog() }, 3000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Depth-first: children are deleted before their parent because File.delete does not remove a
     * directory that still has entries. For a plain file it deletes just that file.
     */
    fun deleteRecursively(fileOrDirectory: File) {
        if (fileOrDirectory.isDirectory) {
            for (child in fileOrDirectory.listFiles()) {
                deleteRecursively(child)
            }
        }
        fileOrDirectory.delete()
    }
    // endregion

    // region Async Tasks

    inner class LoadFavoritesTask : CoroutineAsyncTask<Void?, Void, Boolean?>() {

        /**
         * Each task fills its own list in the background. favoriteList, which the adapter reads on
         * the main thread, is only touched in onPostExecute.
         */
        private val loaded = ArrayList<UserDataModel>()

        override fun onPreExecute() {
            // The background fill goes into this task's own list. favoriteList is replaced and the
            // adapter told only in onPostExecute, on the main thread.
            loaded.clear()
        }

        override fun doInBackground(vararg params: Void?): Boolean? {
            val contents: ArrayList<ContentTable> = try {
                // Only rows whose isFavorite column is '1' are loaded, newest id first. A query
                // exception gives an empty list, which reports "no favorites".
                Select.from(ContentTable::class.java)
                    .where("isFavorite='1'")
                    .orderBy("id DESC")
                    .fetch() as ArrayList<ContentTable>
            } catch (e: Exception) {
                e.printStackTrace()
                ArrayList()
            }

            // The result is true only when at least one row was loaded. Each ContentTable row is
            // copied field by field into a UserDataModel.
            return if (contents.size > 0) {
                for (i in contents.indices) {
                    val model = UserDataModel()
                    model.content_id = contents[i].presetId
                    model.category_id = contents[i].categoryId
                    model.subcategory_id = contents[i].subcategoryId
                    model.content_name = contents[i].contentName
                    model.presetImgPath = contents[i].presetPath
                    model.originalImgPath = contents[i].originalPath
                    model.originalImgPath_70 = contents[i].originalPath_70
                    model.presetImgPath_70 = contents[i].presetPath_70
                    model.dngFilePath = contents[i].dngPath
                    model.subcategoryDesc = contents[i].subcategoryDesc
                    model.subcategoryName = contents[i].subcategoryName
                    model.subcategory_paid = contents[i].subcategoryPaid
                    model.lock = contents[i].lock
                    model.paid = contents[i].paid
                    loaded.add(model)
                }
                true
            } else {
                false
            }
        }

        override fun onPostExecute(result: Boolean?) {
            // doInBackground never returns null, so the result can be unwrapped here.
            val hasFavorites = result!!
            // The list is replaced even when it is empty, so favorites removed elsewhere drop out
            // of the list on a refresh.
            favoriteList.clear()
            favoriteList.addAll(loaded)
            val rootLayout = rootView

            if (hasFavorites) {
                rootLayout.findViewById<AppCompatTextView>(R.id.empty_tv).visibility = View.GONE
            } else {
                rootLayout.findViewById<AppCompatTextView>(R.id.empty_tv).visibility = View.VISIBLE
            }

            favoriteAdapter.notifyDataSetChanged()
        }
    }

    inner class DngDownloadTask : CoroutineAsyncTask<Int?, Void, String?>() {

        /**
         * index is set in doInBackground and read in onPostExecute to choose the row to save.
         */
        private var index = -1
        private var shareImagePath: File? = null

        override fun onPreExecute() {
            isDngCancelled = false
        }

        override fun doInBackground(vararg params: Int?): String? {
            var fileOutputStream: FileOutputStream? = null
            var inputStream: BufferedInputStream? = null
            try {
                index = params[0]!!

                val presetUrl = favoriteList[index].dngFilePath!!
                // The call runs synchronously on the task's background thread, and a null body
                // fails at the !! below, landing in the catch block.
                val streamUrl = RetrofitHelper().gsonApi.fetchUrl(presetUrl)
                val response = streamUrl.execute().body()

                // Example: category 3, subcategory 12 and content 45 give "31245_" followed by the
                // AppHelper timestamp string, so each download gets its own file name.
                val uniqueId =
                    "" + favoriteList[index].category_id + favoriteList[index].subcategory_id + favoriteList[index].content_id + "_" + AppHelper.getTimestampString()
                // Files go to filesDir/files/<content_name>. The directory is created only when it
                // does not exist yet.
                val outputDir =
                    File(context!!.filesDir.absolutePath, "files/" + favoriteList[index].content_name!!)
                outputDir.setReadable(true)
                if (!outputDir.exists()) {
                    outputDir.mkdirs()
                    outputDir.createNewFile()
                    outputDir.mkdir()
                }

                shareImagePath = File(outputDir, AppConstants.DNG_FILE_PREFIX + uniqueId + ".dng")
                // A file with the same name is deleted first so the download starts empty.
                if (shareImagePath!!.exists()) {
                    shareImagePath!!.delete()
                }

                fileOutputStream = FileOutputStream(shareImagePath)
                val buffer = ByteArray(1024)
                var bytesRead: Int
                inputStream = BufferedInputStream(response!!.byteStream())
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    // On cancellation the whole preset folder is removed, including files the
                    // other two tasks wrote, and the empty return tells onPostExecute that there
                    // is nothing to share.
                    if (isDngCancelled) {
                        fileOutputStream.flush()
                        fileOutputStream.close()
                        inputStream.close()
                        isDngCancelled = true
                        val cancelDir =
                            File(
                                baseActivity.filesDir.absolutePath, "files/" + favoriteList[index].content_name!!
                            )
                        cancelDir.setReadable(true)
                        if (!cancelDir.exists()) {
                            cancelDir.mkdirs()
                            cancelDir.createNewFile()
                            cancelDir.mkdir()
                        }
                        deleteRecursively(cancelDir)
                        isDngCancelled = false
                        return ""
                    }
                    fileOutputStream.write(buffer, 0, bytesRead)
                }

                fileOutputStream.flush()
                fileOutputStream.close()
                inputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
                AppHelper.closeQuietly(fileOutputStream)
                AppHelper.closeQuietly(inputStream)
                isDngCancelled = false
                val fallbackDir =
                    File(
                        baseActivity.filesDir.absolutePath, "files/" + favoriteList[index].content_name!!
                    )
                fallbackDir.setReadable(true)
                if (!fallbackDir.exists()) {
                    fallbackDir.mkdirs()
                    fallbackDir.createNewFile()
                    fallbackDir.mkdir()
                }
                deleteRecursively(fallbackDir)
                return ""
            }
            return shareImagePath!!.absolutePath
        }

        /**
         * An empty or null path only closes the progress dialog. A valid path is stored in
         * currentFilePath and selectedIndex, which the ad timeout reads later.
         */
        override fun onPostExecute(result: String?) {
            try {
                val filePath = result
                isDngCancelled = false
                dismissProgressDialog()
                if (filePath != null && filePath.isNotEmpty()) {
                    dismissProgressDialog()
                    currentFilePath = filePath
                    selectedIndex = index
                    // Rows with lock == 1 skip the ad here. Other rows show the ad only to
                    // non-premium users who are online; every other case saves straight away.
                    if (favoriteList[index].lock == 1) {
                        saveToSavedTable(selectedIndex, currentFilePath)
                    } else {
                        if (!MyApplication.instance.isPremiumPurchased) {
                            if (AppHelper.isNetworkConnected(baseActivity)) {
                                showExportInterstitial(filePath, index)
                            } else {
                                saveToSavedTable(selectedIndex, currentFilePath)
                            }
                        } else {
                            saveToSavedTable(selectedIndex, currentFilePath)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    inner class PresetImageDownloadTask :
        CoroutineAsyncTask<Int?, Void, String?>() {

        private var index = -1
        private var shareImagePath: File? = null

        override fun onPreExecute() {
            isPngCancelled = false
        }

        override fun doInBackground(vararg params: Int?): String? {
            var fileOutputStream: FileOutputStream? = null
            var inputStream: BufferedInputStream? = null
            try {
                index = params[0]!!

                val imageUrl = favoriteList[index].presetImgPath!!
                val streamUrl = RetrofitHelper().gsonApi.fetchUrl(imageUrl)
                val response = streamUrl.execute().body()

                val uniqueId =
                    "" + favoriteList[index].category_id + favoriteList[index].subcategory_id + favoriteList[index].content_id + "_" + AppHelper.getTimestampString()
                val outputDir =
                    File(context!!.filesDir.absolutePath, "files/" + favoriteList[index].content_name!!)
                outputDir.setReadable(true)
                if (!outputDir.exists()) {
                    outputDir.mkdirs()
                    outputDir.createNewFile()
                    outputDir.mkdir()
                }

                // The same flow as the DNG task, but it writes the preset image with
                // PRESET_FILE_PREFIX and a .png extension.
                shareImagePath = File(outputDir, AppConstants.PRESET_FILE_PREFIX + uniqueId + ".png")
                if (shareImagePath!!.exists()) {
                    shareImagePath!!.delete()
                }

                fileOutputStream = FileOutputStream(shareImagePath)
                inputStream = BufferedInputStream(response!!.byteStream())
                val buffer = ByteArray(1024)
                var bytesRead: Int
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    if (isPngCancelled) {
                        fileOutputStream.flush()
                        fileOutputStream.close()
                        inputStream.close()
                        isPngCancelled = true
                        val cancelDir =
                            File(
                                baseActivity.filesDir.absolutePath, "files/" + favoriteList[index].content_name!!
                            )
                        cancelDir.setReadable(true)
                        if (!cancelDir.exists()) {
                            cancelDir.mkdirs()
                            cancelDir.createNewFile()
                            cancelDir.mkdir()
                        }
                        deleteRecursively(cancelDir)
                        return ""
                    }
                    fileOutputStream.write(buffer, 0, bytesRead)
                }

                fileOutputStream.flush()
                fileOutputStream.close()
                inputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
                AppHelper.closeQuietly(fileOutputStream)
                AppHelper.closeQuietly(inputStream)
                return ""
            }
            return shareImagePath!!.absolutePath
        }

        /**
         * The path returned by doInBackground is not used; the task only resets its cancel flag.
         */
        override fun onPostExecute(result: String?) {
            try {
                isPngCancelled = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    inner class OriginalImageDownloadTask :
        CoroutineAsyncTask<Int?, Void, String?>() {

        private var index = -1
        private var shareImagePath: File? = null

        override fun onPreExecute() {
            isOriginalCancelled = false
        }

        override fun doInBackground(vararg params: Int?): String? {
            try {
                index = params[0]!!

                val imageUrl = favoriteList[index].originalImgPath!!
                val streamUrl = RetrofitHelper().gsonApi.fetchUrl(imageUrl)
                val response = streamUrl.execute().body()

                val uniqueId =
                    "" + favoriteList[index].category_id + favoriteList[index].subcategory_id + favoriteList[index].content_id + "_" + AppHelper.getTimestampString()
                val outputDir =
                    File(context!!.filesDir.absolutePath, "files/" + favoriteList[index].content_name!!)
                outputDir.setReadable(true)
                if (!outputDir.exists()) {
                    outputDir.mkdirs()
                    outputDir.createNewFile()
                    outputDir.mkdir()
                }

                // Writes the original image with ORIGINAL_FILE_PREFIX and a .png extension. Its
                // streams are local to the try block, unlike the other two tasks.
                shareImagePath = File(outputDir, AppConstants.ORIGINAL_FILE_PREFIX + uniqueId + ".png")
                if (shareImagePath!!.exists()) {
                    shareImagePath!!.delete()
                }

                val fileOutputStream = FileOutputStream(shareImagePath)
                val buffer = ByteArray(1024)
                var bytesRead: Int
                val inputStream = BufferedInputStream(response!!.byteStream())
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    if (isOriginalCancelled) {
                        fileOutputStream.flush()
                        fileOutputStream.close()
                        inputStream.close()
                        isOriginalCancelled = true
                        val cancelDir =
                            File(
                                baseActivity.filesDir.absolutePath, "files/" + favoriteList[index].content_name!!
                            )
                        cancelDir.setReadable(true)
                        if (!cancelDir.exists()) {
                            cancelDir.mkdirs()
                            cancelDir.createNewFile()
                            cancelDir.mkdir()
                        }
                        deleteRecursively(cancelDir)
                        return ""
                    }
                    fileOutputStream.write(buffer, 0, bytesRead)
                }

                fileOutputStream.flush()
                fileOutputStream.close()
                inputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
                isOriginalCancelled = false
                val fallbackDir =
                    File(
                        baseActivity.filesDir.absolutePath, "files/" + favoriteList[index].content_name!!
                    )
                fallbackDir.setReadable(true)
                if (!fallbackDir.exists()) {
                    fallbackDir.mkdirs()
                    fallbackDir.createNewFile()
                    fallbackDir.mkdir()
                }
                deleteRecursively(fallbackDir)
                return ""
            }
            return shareImagePath!!.absolutePath
        }

        override fun onPostExecute(result: String?) {
            try {
                isOriginalCancelled = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // endregion



    fun saveToSavedTable(position: Int, path: String) {
        // Marks the row as saved when it is visible. A null holder for an off-screen row skips
        // only this label.
        val holder = view?.findViewById<RecyclerView>(R.id.recycler_view)
            ?.findViewHolderForAdapterPosition(position) as? ContentAdapter.ContentViewHolder
        holder?.itemView?.findViewById<AppCompatTextView>(R.id.savepack_tv)
            ?.setText(MyApplication.instance.context!!.getString(R.string.packsaved))

        val handler2 = Handler()
        // Sharing is posted 300 ms ahead, so it runs on the main thread after this method has
        // saved the row and sent the refresh broadcast.
        handler2.postDelayed({ sharePresetFile(path) }, 300)

        val model = favoriteList[position]

        val table = SavedTable()
        table.presetId = model.content_id
        table.subcategoryId = model.subcategory_id
        table.categoryId = model.category_id
        // content_name and subcategoryName are unwrapped with !!, so a row missing either one
        // throws here before the save.
        table.folderName = model.content_name!!
        table.subcateoryName = model.subcategoryName!!
        table.lock = model.lock
        table.paid = model.subcategory_paid

        table.save()

        // The saved-preset counter goes up by one on each call. The activity is asked for an
        // in-app review when the count reaches 1, 5 or 9, so on the 1st, 5th and 9th save.
        storeUserData.putInt("PRESET_RATE_COUNT", storeUserData.getInt("PRESET_RATE_COUNT") + 1)
        if (storeUserData.getInt("PRESET_RATE_COUNT") == 1 ||
            storeUserData.getInt("PRESET_RATE_COUNT") == 5 ||
            storeUserData.getInt("PRESET_RATE_COUNT") == 9 ) {
            (baseActivity as MainActivity).requestInAppReview()
        }

        // Clearing the stored path and index means adTimeoutRunnable cannot reuse the finished
        // download.
        currentFilePath = ""
        selectedIndex = -1

        val intent = Intent()
        intent.action = "USER_TAB_REFRESH"
        // This fragment's own receiver handles USER_TAB_REFRESH, so the favorites list reloads
        // after each save.
        baseActivity.sendBroadcast(intent)
    }


}
