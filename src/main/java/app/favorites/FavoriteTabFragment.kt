/*
 * Shows the favorite presets stored in the local database as a list and handles each row's
 * actions: removing a favorite, checking whether a preset is unlocked, downloading its DNG and
 * images, placing ads before an unlock or save, and sharing the DNG to another installed app. Rows
 * flow from ContentTable through FavoritesLoadTask into favoriteList, and every row callback
 * indexes that list by adapter position. A tap runs onItemStateChange, then shareOrDownloadPreset,
 * then the download tasks. DngDownloadTask's result reaches saveAndOpenPreset either directly or
 * after the ad methods, and that method broadcasts USER_TAB_REFRESH so refreshReceiver reloads the
 * list.
 */
package app.favorites

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.vallavo.R
import com.vallavo.base.CoroutineAsyncTask
import com.vallavo.base.MyApplication
import com.vallavo.db.ContentTable
import com.vallavo.db.LockTable
import com.vallavo.db.SavedTable
import com.vallavo.main.MainActivity
import com.vallavo.main.PresetDetailActivity
import com.vallavo.pojo.UserDataModel
import com.vallavo.retrofit.RetrofitHelper
import com.reactiveandroid.query.Delete
import com.reactiveandroid.query.Select
import app.ads.AdManager
import app.ads.AdManager2
import app.dialog.ThemedDialog
import app.main.BaseFragment
import app.preset.adapter.ContentAdapter
import app.preset.util.AppConstants
import app.preset.util.AppUtils
import app.preset.util.FilePrefixFilter
import app.util.AppHelper
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Receives row taps from the ContentAdapter through onItemAction and onItemStateChange as adapter
 * positions. Every handler reads favoriteList at that position, so the list and the adapter's rows
 * must stay in step.
 */
class FavoriteTabFragment : BaseFragment(), ContentAdapter.ContentActionListener {

    /**
     * Built in onViewCreated. refreshReceiver and FavoritesLoadTask.onPostExecute both use it, so
     * neither may run before the view exists.
     */
    private lateinit var adapter: ContentAdapter
    /**
     * Set once refreshReceiver is registered, so onDestroy only unregisters a receiver that was
     * registered. unregisterReceiver throws for a receiver it does not know.
     */
    private var receiverRegistered: Boolean = false
    /**
     * Created only in shareOrDownloadPreset, when the package check for the target app fails.
     */
    private var bottomSheetDialog: ThemedDialog? = null
    /**
     * FavoritesLoadTask clears and refills this same instance rather than assigning a new list,
     * then calls notifyDataSetChanged. The list passed to ContentAdapter in onViewCreated is
     * therefore the one being updated.
     */
    private var favoriteList = ArrayList<UserDataModel>()
    /**
     * showInterstitialAd posts this pair for 6000 ms while the rewarded ad loads.
     * cancelInterstitialTimeout removes it from that method's listener callbacks.
     */
    private val interstitialTimeoutHandler = Handler()
    private val interstitialTimeoutRunnable = ResumeFavoriteRunnable(this)
    /**
     * showLoadingAndUnlock and showAdThenSave post this pair for 3000 ms while an interstitial
     * loads. cancelAdTimeout removes it once the ad loads or fails.
     */
    private val adTimeoutHandler = Handler()
    private val adTimeoutRunnable = CheckAdThenSendRunnable(this)
    /**
     * requestUnlockWithAds and showRewardedAdThenUnlock post this pair for 3000 ms.
     * cancelRewardAdTimeout removes it from the ad callbacks.
     */
    private val rewardedTimeoutHandler = Handler()
    private val rewardedTimeoutRunnable = CheckAdStatusRunnable(this)
    /**
     * Kept from onCreateView so FavoritesLoadTask.onPostExecute can look up the empty-state text
     * through it.
     */
    private var fragmentView: View? = null
    /**
     * Holds the path of the last finished DNG download and its list position.
     * DngDownloadTask.onPostExecute sets them, and saveAndOpenPreset resets them to empty and -1.
     */
    private var pendingPath: String = ""
    private var pendingIndex: Int = -1
    /**
     * One cancel flag per download task. Each task clears its own flag in onPreExecute and
     * onPostExecute and checks it before writing every chunk. Setting a flag to true stops that
     * download and deletes the preset folder.
     */
    private var dngCancelled = false
    private var pngCancelled = false
    private var originalCancelled = false
    private var lastClickedPosition: Int? = null
    private var pendingModel: UserDataModel? = null
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent is ignored. Any action other than the three registered in
            // onViewCreated matches no branch and does nothing.
            if (intent == null) return
            when {
                intent.action == "IS_PACK_PURCHASED" -> {
                    // Rebinds every row from the current list without reading the database again.
                    adapter.notifyDataSetChanged()
                }
                intent.action == "REFRESH_FRAGMENT" || intent.action == "USER_TAB_REFRESH" -> {
                    // Both actions reload the favorites from the database. saveAndOpenPreset sends
                    // USER_TAB_REFRESH itself, so every save ends with a reload here.
                    FavoritesLoadTask().execute()
                }
            }
        }
    }

    /**
     * These helpers take the fragment as a parameter and reach its private members, such as dialog
     * and the three timeout pairs. A companion object may do this inside its own class.
     */
    companion object {
        /**
         * Shows a blocking loader, then tries an interstitial before the DNG at savedPath is
         * saved. With AD_STATUS 0 or 2, facebookAdManager is tried first, and if its ad is loaded
         * it is shown with an AdInterstitialCallback that carries the path and index. If no ad is
         * ready, status 2 moves at once to showAdThenSave, while status 0 posts adTimeoutRunnable
         * for 3000 ms. Any other status goes straight to showAdThenSave. Example: status 0 with no
         * ad loaded leaves the loader up and queues the runnable to run 3000 ms later.
         */
        fun showLoadingAndUnlock(
            fragment: FavoriteTabFragment,
            savedPath: String,
            parsedIndex: Int
        ) {
            val currentContext = fragment.requireActivity()
            val msg = fragment.getString(R.string.please_wait)
            // The loader is built in its own try, so a failure here does not stop the ad steps
            // below. setCancelable(false) keeps the user from dismissing it while waiting.
            try {
                fragment.dialog = Dialog(
                    currentContext, R.style.Theme_Preset_CustomDialog
                )
                // requestFeature must come before setContentView, or the window throws.
                fragment.dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
                fragment.dialog!!.setContentView(R.layout.activity_loader)
                fragment.dialog!!.setCancelable(false)
                fragment.dialog!!.findViewById<AppCompatTextView>(R.id.txtMessage).text = msg
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                // dialog can still be null if building it failed above. show is skipped when the
                // dialog is already on screen.
                if (fragment.dialog != null) {
                    if (!fragment.dialog!!.isShowing) {
                        fragment.dialog!!.show()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                if (fragment.getStoreUserData().getInt("AD_STATUS") == 0 || fragment.getStoreUserData().getInt("AD_STATUS") == 2) {
                    // The callback, carrying the path and index, is set before the loaded check.
                    // It is cleared again in the else branch when no ad is ready.
                    MyApplication.getInstance().facebookAdManager!!.setInterstitialCallback(AdInterstitialCallback(fragment,
                        savedPath, parsedIndex))
                    if (MyApplication.getInstance().facebookAdManager!!.isInterstitialLoaded) {
                        MyApplication.getInstance().facebookAdManager!!.showInterstitial()

                        // The loader is closed as soon as the ad is shown.
                        fragment.hideDialog()
                    } else {
                        // No ad is ready, so the callback is dropped and a new load is requested.
                        MyApplication.getInstance().facebookAdManager!!.setInterstitialCallback(null)
                        MyApplication.getInstance().facebookAdManager!!.preloadInterstitial()

                        if (fragment.getStoreUserData().getInt("AD_STATUS") == 2) {
                            fragment.showAdThenSave(savedPath, parsedIndex)
                        } else {
                            fragment.adTimeoutHandler.postDelayed(
                                fragment.adTimeoutRunnable,
                                3000
                            )
                        }
                    }
                } else {
                    fragment.showAdThenSave(savedPath, parsedIndex)
                }
            } catch (e: Exception) {
                // On an exception, the facebookAdManager callback is dropped. Status 1 or 2 still
                // tries the admob interstitial through showAdThenSave. Any other status closes the
                // loader and saves at once.
                e.printStackTrace()

                MyApplication.getInstance().facebookAdManager!!.setInterstitialCallback(null)

                if (fragment.getStoreUserData().getInt("AD_STATUS") == 1
                    || fragment.getStoreUserData().getInt("AD_STATUS") == 2) {
                    fragment.showAdThenSave(savedPath, parsedIndex)
                } else {
                    fragment.hideDialog()

                    fragment.saveAndOpenPreset(savedPath, parsedIndex)
                }
            }
        }

        /**
         * Each cancel helper removes its queued timeout runnable. Handler.removeCallbacks does
         * nothing when the runnable is not queued, so the ad callbacks can call these helpers
         * whether or not a timeout was posted.
         */
        fun cancelInterstitialTimeout(fragment: FavoriteTabFragment) {
            try {
                fragment.interstitialTimeoutHandler.removeCallbacks(fragment.interstitialTimeoutRunnable)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun cancelAdTimeout(fragment: FavoriteTabFragment) {
            try {
                fragment.adTimeoutHandler.removeCallbacks(fragment.adTimeoutRunnable)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun cancelRewardAdTimeout(fragment: FavoriteTabFragment) {
            try {
                fragment.rewardedTimeoutHandler.removeCallbacks(fragment.rewardedTimeoutRunnable)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Applies the app font to the snackbar texts and colors the action yellow
    fun Snackbar.applyAppStyle() {
        val textView = view.findViewById<View>(R.id.snackbar_text) as TextView
        val actionView = view.findViewById<View>(R.id.snackbar_action) as TextView
        val typeface: Typeface? = ResourcesCompat.getFont(context, R.font.app_font)
        actionView.setTextColor(Color.YELLOW)
        textView.typeface = typeface
        actionView.typeface = typeface
    }

    /**
     * Deletes depth first, because File.delete only removes an empty directory, so each child goes
     * before its parent. The download tasks use it to drop a whole preset folder.
     */
    fun deleteRecursively(fileOrDirectory: File) {
        if (fileOrDirectory.isDirectory) {
            for (child in fileOrDirectory.listFiles()) {
                deleteRecursively(child)
            }
        }
        fileOrDirectory.delete()
    }

    // Folder of a preset inside the app's "files" folder, or null if the name points elsewhere
    private fun presetDir(folderName: String): File? {
        // Example: the name "Summer" resolves inside base and is returned. "../cache"
        // canonicalizes to a sibling of base, fails the prefix check and yields null. The
        // separator is appended so a sibling such as "filesOld" cannot pass as a prefix match, and
        // so a name resolving to base itself is rejected.
        val base = File(requireActivity().filesDir.absolutePath, "files")
        val dir = File(base, folderName)
        return if (dir.canonicalPath.startsWith(base.canonicalPath + File.separator)) dir else null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentView = inflater.inflate(R.layout.fragment_favorite_tab, container, false)
        return fragmentView
    }

    /**
     * Order matters here. The adapter and its listener must exist before the first
     * FavoritesLoadTask runs, because its onPostExecute calls adapter.notifyDataSetChanged and
     * would fail on an uninitialized lateinit.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hide empty text
        view.findViewById<AppCompatTextView>(R.id.txtEmpty).visibility = View.GONE

        // Linear Layout Manager
        val linearLayoutManager = LinearLayoutManager(
            activity, RecyclerView.VERTICAL, false
        )

        // Assign layout manager
        view.findViewById<RecyclerView>(R.id.rv_favorite_list).layoutManager = linearLayoutManager
        //Fixed size
        view.findViewById<RecyclerView>(R.id.rv_favorite_list).setHasFixedSize(true)

        // Create adapter
        adapter = ContentAdapter(
            requireActivity(), favoriteList,
            view.findViewById<RecyclerView>(R.id.rv_favorite_list)
        )
        // Row actions from the adapter come back to onItemAction and onItemStateChange on this
        // fragment.
        adapter.listener = this

        // Assign adapter to list
        view.findViewById<RecyclerView>(R.id.rv_favorite_list).adapter = adapter

        // Execute load list task
        FavoritesLoadTask().execute()

        // For refreshing
        val broadcastFilter = IntentFilter()
        broadcastFilter.addAction("IS_PACK_PURCHASED")
        broadcastFilter.addAction("REFRESH_FRAGMENT")
        broadcastFilter.addAction("USER_TAB_REFRESH")
        // Registered on the activity rather than on the fragment's context. onDestroy unregisters
        // it when receiverRegistered is set.
        activity!!.registerReceiver(refreshReceiver, broadcastFilter)
        receiverRegistered = true

        view.findViewById<RecyclerView>(R.id.rv_favorite_list).addOnItemTouchListener(
            ItemTouchListener(this, view)
        )
    }

    /**
     * Unregisters before super.onDestroy, while the fragment is still attached, so activity is not
     * yet null.
     */
    override fun onDestroy() {
        if (receiverRegistered) {
            activity!!.unregisterReceiver(refreshReceiver)
        }
        super.onDestroy()
    }

    /**
     * Reads the rows from the database in the background, then replaces the list contents and
     * notifies the adapter only at the end.
     */
    internal inner class FavoritesLoadTask : CoroutineAsyncTask() {

        // Filled in the background, then copied into favoriteList on the main thread.
        private val loadedList = ArrayList<UserDataModel>()

        override fun onPreExecute() {
            loadedList.clear()
        }

        /**
         * Queries ContentTable for rows with isFavorite='1', highest id first, and maps each row
         * to a UserDataModel in loadedList. It returns true only when at least one row is found. A
         * query error is treated as an empty result, so it also returns false. Example: rows with
         * ids 7, 3 and 9 come back as 9, 7, 3 and give three models in that order.
         */
        override fun doInBackground(vararg strings: Any): Any? {
            var result = false
            var contentList: ArrayList<ContentTable>
            try {
                contentList = Select.from(ContentTable::class.java)
                    .where("isFavorite='1'")
                    .orderBy("id DESC")
                    .fetch() as ArrayList<ContentTable>
            } catch (e: Exception) {
                e.printStackTrace()
                contentList = ArrayList()
            }

            if (contentList.size > 0) {
                var i = 0
                val length = contentList.size
                while (i < length) {
                    // Only these fields are copied from the row. lock and paid come from the row's
                    // own columns, and subcategory_paid from its subcategoryPaid column.
                    val model = UserDataModel()
                    model.content_id = contentList[i].presetId
                    model.category_id = contentList[i].categoryId
                    model.subcategory_id = contentList[i].subcategoryId
                    model.content_name = contentList[i].contentName
                    model.presetImgPath = contentList[i].presetPath
                    model.originalImgPath = contentList[i].originalPath
                    model.originalImgPath_70 = contentList[i].originalPath_70
                    model.presetImgPath_70 = contentList[i].presetPath_70
                    model.dngFilePath = contentList[i].dngPath
                    model.subcategoryDesc = contentList[i].subcategoryDesc
                    model.subcategoryName = contentList[i].subcategoryName
                    model.subcategory_paid = contentList[i].subcategoryPaid
                    model.lock = contentList[i].lock
                    model.paid = contentList[i].paid

                    loadedList.add(model)
                    i++
                }
                result = true
            }

            return result
        }

        /**
         * false shows the empty text and true hides it. The list is replaced in both cases, so a
         * reload that finds nothing also clears the rows on screen.
         */
        override fun onPostExecute(o: Any?) {
            val result = o as Boolean
            if (result) {
                fragmentView!!.findViewById<AppCompatTextView>(R.id.txtEmpty).visibility =
                    View.GONE
            } else {
                fragmentView!!.findViewById<AppCompatTextView>(R.id.txtEmpty).visibility =
                    View.VISIBLE
            }

            // Refilled in place only here, after all rows have been read into loadedList. The
            // adapter never sees the list while rows are still being added.
            favoriteList.clear()
            favoriteList.addAll(loadedList)

            // Notify adapter
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Runs once the unlock checks pass. If the target package is installed, a DNG already in the
     * preset folder is shared directly. Otherwise, with a network, the DNG, preset image and
     * original image downloads start together and a ContentStatTask is sent. With no network and
     * no local file, nothing happens. If the package is missing, a bottom sheet is shown instead.
     */
    private fun shareOrDownloadPreset(position: Int) {
        if (AppUtils.isPackageInstalled(
                activity!!.applicationContext,
                getString(R.string.lightrrom_pkg_name)
            )
        ) {
            val model =
                favoriteList!![position]
            // Joins the ids as text with no separator. Example: ids 3, 12 and 45 give "31245", and
            // the prefix is AppConstants.dngPrefix followed by that text.
            val id = "" + model.category_id + model.subcategory_id + model.content_id
            val folderName = model.content_name
            val prefix = AppConstants.dngPrefix + id

            // Look for an already downloaded DNG file of this preset
            var dngPath: String? = null
            // presetDir returns null when the name would resolve outside the files folder, and
            // then no local file is looked for.
            val mainDir = presetDir(folderName!!)
            mainDir?.setReadable(true)
            if (mainDir != null && mainDir.exists()) {
                // Uses the first file that FilePrefixFilter(prefix) accepts. DngDownloadTask names
                // its file with this same prefix followed by "_" and a timestamp.
                val files = mainDir.listFiles(FilePrefixFilter(prefix))
                if (files != null && files.isNotEmpty()) {
                    dngPath = files[0].absolutePath
                }
            }

            if (dngPath != null && dngPath.isNotEmpty()) {
                shareFile(dngPath)
            } else if (AppUtils.isNetworkConnected(activity)) {
                val msg = getString(R.string.downloading)
                // DngDownloadTask.onPostExecute closes this dialog. The two image tasks never
                // touch it.
                createProgressDialog(msg)
                showProgressDialog()
                // All three tasks get the same position and index favoriteList with it while they
                // run, so the list must not change under them.
                DngDownloadTask().execute(position)
                PresetImageDownloadTask().execute(position)
                OriginalImageDownloadTask().execute(position)

                // For saving content stat API
                ContentStatTask(favoriteList!![position].content_id).execute()
            }
        } else {
            try {
                // The sheet's close and open listeners are both built with this fragment.
                bottomSheetDialog = ThemedDialog(activity!!)

                val content = layoutInflater.inflate(R.layout.layout_bottom_sheet, null)
                bottomSheetDialog!!.setContentView(content)
                bottomSheetDialog!!.show()

                bottomSheetDialog!!.findViewById<RelativeLayout>(R.id.rlClose).setOnClickListener(
                    HideDialogClickListener(this)
                )
                bottomSheetDialog!!.findViewById<AppCompatImageView>(R.id.imgOpenAdobe)
                    .setOnClickListener(OpenLightroomClickListener(this))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Removes a favorite, and only when its ContentTable row still exists. In that case the heart
     * icon is reset, the row is deleted by presetId, and the item leaves the list and the adapter.
     * The view argument is not read, and the whole action runs only when AppUtils.isClickAllowed
     * returns true. Example: removing position 2 from five items leaves four, and the last removal
     * shows the empty text.
     */
    override fun onItemAction(view: Int, position: Int) {
        if (AppUtils.isClickAllowed()) {
            val contentId = favoriteList!![position].content_id
            var contentResponse: ContentTable? = null
            try {
                contentResponse = Select.from(ContentTable::class.java).where(
                    "presetId='$contentId'"
                ).fetchSingle()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (contentResponse != null) {
                val holder = this.view!!.findViewById<RecyclerView>(R.id.rv_favorite_list)
                    .findViewHolderForAdapterPosition(position) as ContentAdapter.ContentViewHolder

                val itemView: View = holder.itemView

                itemView.findViewById<AppCompatImageView>(R.id.imgFavorite)
                    .setImageResource(
                        R.drawable.baseline_favorite_border_24
                    )

                val contentId = favoriteList!![position].content_id
                try {
                    Delete.from(ContentTable::class.java).where(
                        "presetId='$contentId'"
                    ).execute()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // The list shrinks before notifyItemRemoved, so the adapter's item count already
                // matches when it is told.
                favoriteList!!.removeAt(position)
                adapter.notifyItemRemoved(position)

                // Asks the adapter to rebind from the removed position on, because every later row
                // now has an index one lower.
                adapter.notifyItemRangeChanged(position, favoriteList!!.size)

                if (favoriteList != null && favoriteList!!.size <= 0) {
                    this.view?.findViewById<AppCompatTextView>(R.id.txtEmpty)!!.visibility =
                        View.VISIBLE
                }
            }
        }
    }

    /**
     * Decides whether a tapped preset may be used. A preset with lock 1 is open if a LockTable row
     * exists for it or premium is bought. Otherwise, when online, a yes/no dialog offers the
     * unlock through UnlockConfirmClickListener, and offline nothing happens. Any other lock value
     * is open with premium, with the pack's stored purchase flag, or when subcategory_paid is 0.
     * Failing all of these, PresetDetailActivity opens for the subcategory.
     */
    override fun onItemStateChange(view: Int, position: Int) {
        if (AppUtils.isClickAllowed()) {
            // Per-pack key made of AppConstants.purchasedPackPrefix followed by the subcategory
            // id. It is read as a boolean from the stored user data.
            val purchaseKey = AppConstants.purchasedPackPrefix + favoriteList[position].subcategory_id
            if (favoriteList!![position].lock == 1) {
                val contentId = favoriteList!![position].content_id
                var lockResponse: LockTable? = null
                try {
                    lockResponse = Select.from(LockTable::class.java).where(
                        "presetId='$contentId'"
                    ).fetchSingle()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (lockResponse != null) { // Unlocked. Allow.
                    shareOrDownloadPreset(position)
                } else { // If not premium, then show unlock dialog
                    if (MyApplication.getInstance().isPremiumPurchased) { // Unlocked. Allow.
                        shareOrDownloadPreset(position)
                    } else {
                        if (AppUtils.isNetworkConnected(activity)) {
                            val currentActivity: Activity = requireActivity()
                            try {
                                // The builder's setCancelable(true) is overridden by
                                // setCancelable(false) on the created dialog, so only the buttons
                                // close it.
                                val builder = AlertDialog.Builder(
                                    currentActivity, R.style.Theme_Preset_CustomDialog
                                )
                                builder.setTitle(null)
                                builder.setMessage(currentActivity.getString(R.string.unlock_preset_message))
                                builder.setCancelable(true)
                                builder.setPositiveButton(
                                    currentActivity.getString(R.string.label_yes).toUpperCase(),
                                    UnlockConfirmClickListener(this, position)
                                )
                                builder.setNegativeButton(
                                    currentActivity.getString(R.string.label_no).toUpperCase()
                                ) { dialog, _ -> dialog.dismiss() }
                                val alertDialog = builder.create()
                                alertDialog.setCancelable(false)
                                alertDialog.show()
                                // getButton returns the buttons only after show, so the colors are
                                // set after it.
                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                                    ContextCompat.getColor(currentActivity, R.color.dialog_positive_text)
                                )
                                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                                    ContextCompat.getColor(currentActivity, R.color.dialog_negative_text)
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            } else { // Open preset
                if (MyApplication.getInstance().isPremiumPurchased
                    || getStoreUserData()!!.getBoolean(purchaseKey)) { // Unlocked. Allow.
                    shareOrDownloadPreset(position)
                } else { // Check lock
                    if (favoriteList!![position].subcategory_paid == 0) {
                        shareOrDownloadPreset(position)
                    } else {
                        // The pack is paid and not bought, so the pack's screen opens with its id,
                        // name and paid flag instead of the preset.
                        val intent = Intent(activity, PresetDetailActivity::class.java)
                        intent.putExtra("SUBCATEGORY_ID", favoriteList!![position].subcategory_id)
                        intent.putExtra(
                            "SUBCATEGORY_NAME",
                            favoriteList!![position].subcategoryName
                        )
                        intent.putExtra(
                            "SUBCATEGORY_ISPAID",
                            favoriteList!![position].subcategory_paid
                        )
                        activity!!.startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Unlock path for a locked preset. Loads are requested first: with AD_STATUS 0 or 2 both
     * managers start loading, otherwise only the admob rewarded ad. For status 0 or 2,
     * facebookAdManager then gets a callback that unlocks on dismissal. If its ad is not ready,
     * status 2 moves at once to showRewardedAdThenUnlock and status 0 posts
     * rewardedTimeoutRunnable for 3000 ms. Other statuses go straight to showRewardedAdThenUnlock.
     */
    internal fun requestUnlockWithAds(dataBean: UserDataModel, position: Int) {
        createProgressDialog(getString(R.string.please_wait))
        showProgressDialog()

        if (getStoreUserData().getInt("AD_STATUS") == 0 || getStoreUserData().getInt("AD_STATUS") == 2) {
            // A missing manager only skips its load request here. Further down, the !! on
            // facebookAdManager throws, and the catch at the end takes over.
            if (MyApplication.getInstance().facebookAdManager != null) {
                MyApplication.getInstance().facebookAdManager!!
                    .loadInterstitial(getString(R.string.facebook_unlock_preset_full_id))
            }

            if (MyApplication.getInstance().admobAdManager != null) {
                MyApplication.getInstance().admobAdManager!!
                    .loadRewardedAd(getString(R.string.admob_unlock_preset_full_id))
            }
        } else {
            if (MyApplication.getInstance().admobAdManager != null) {
                MyApplication.getInstance().admobAdManager!!
                    .loadRewardedAd(getString(R.string.admob_unlock_preset_full_id))
            }
        }

        try {
            if (getStoreUserData().getInt("AD_STATUS") == 0 || getStoreUserData().getInt("AD_STATUS") == 2) {
                MyApplication.getInstance().facebookAdManager!!.setInterstitialCallback(object :
                    AdManager2.InterstitialCallback {
                    // On load, status 0 removes the 3000 ms timeout posted below. Any other status
                    // hides the progress dialog instead. The ad is shown in both cases.
                    override fun onLoaded() {
                        if (getStoreUserData().getInt("AD_STATUS") == 0) {
                            cancelRewardAdTimeout(this@FavoriteTabFragment)
                        } else {
                            hideProgressDialog()
                        }

                        MyApplication.getInstance().facebookAdManager!!.showInterstitial()
                    }

                    // On failure the callback is cleared and a new load begins. Status 2 falls
                    // back to the admob ad. Any other status ends with a snackbar and no unlock.
                    override fun onFailed() {
                        if (getStoreUserData().getInt("AD_STATUS") == 0) {
                            cancelRewardAdTimeout(this@FavoriteTabFragment)
                        }

                        MyApplication.getInstance().facebookAdManager!!.setInterstitialCallback(null)
                        MyApplication.getInstance().facebookAdManager!!.preloadInterstitial()

                        if (getStoreUserData().getInt("AD_STATUS") == 2) {
                            showRewardedAdThenUnlock(dataBean, position)
                        } else {
                            hideProgressDialog()
                            AppUtils.showSnackbar(
                                view?.findViewById<View>(R.id.root_presetdetail)!!,
                                getString(R.string.failed_to_load_video_ad)
                            )
                        }
                    }

                    // The unlock is granted when the interstitial is dismissed, after the callback
                    // is cleared and a new load is started.
                    override fun onDismissed() {
                        MyApplication.getInstance().facebookAdManager!!.setInterstitialCallback(null)
                        MyApplication.getInstance().facebookAdManager!!.preloadInterstitial()

                        unlockPreset(dataBean, position)
                    }

                    override fun onShown() {
                    }
                })

                // The ad is ready, so it is shown now and the progress dialog closed. The unlock
                // then waits for onDismissed above.
                if (MyApplication.getInstance().facebookAdManager!!.isInterstitialLoaded) {
                    MyApplication.getInstance().facebookAdManager!!.showInterstitial()

                    hideProgressDialog()
                } else {
                    MyApplication.getInstance().facebookAdManager!!.setInterstitialCallback(null)
                    MyApplication.getInstance().facebookAdManager!!.preloadInterstitial()

                    if (getStoreUserData().getInt("AD_STATUS") == 2) {
                        showRewardedAdThenUnlock(dataBean, position)
                    } else {
                        rewardedTimeoutHandler.postDelayed(
                            rewardedTimeoutRunnable,
                            3000
                        )
                    }
                }
            } else {
                showRewardedAdThenUnlock(dataBean, position)
            }
        } catch (e: Exception) {
            // With status 1 or 2 the admob path still runs. Otherwise the progress dialog closes
            // and a failure snackbar is shown on the view found by R.id.root_presetdetail.
            e.printStackTrace()

            MyApplication.getInstance().facebookAdManager!!.setInterstitialCallback(null)

            if (getStoreUserData().getInt("AD_STATUS") == 1
                || getStoreUserData().getInt("AD_STATUS") == 2) {
                showRewardedAdThenUnlock(dataBean, position)
            } else {
                hideProgressDialog()

                AppUtils.showSnackbar(
                    view?.findViewById<View>(R.id.root_presetdetail)!!,
                    getString(R.string.failed_to_load_video_ad)
                )
            }
        }
    }

    /**
     * Second stage of the unlock: shows the admob interstitial and unlocks dataBean once
     * onAdOpened fires. A ready ad is shown at once. Otherwise a reload starts and
     * rewardedTimeoutRunnable is posted for 3000 ms, which onAdLoaded or onAdFailedToLoad removes.
     * dataBean must be non-null by the time the ad opens, because onAdOpened unwraps it.
     */
    internal fun showRewardedAdThenUnlock(
        dataBean: UserDataModel?,
        position: Int
    ) {
        try {
            MyApplication.getInstance().admobAdManager!!.setAdStateListener(object :
                AdManager.AdStateListener {
                // A late load still shows the ad and closes the dialog. The unlock follows from
                // onAdOpened.
                override fun onAdLoaded() {
                    cancelRewardAdTimeout(this@FavoriteTabFragment)

                    MyApplication.getInstance().admobAdManager!!.showInterstitialAd()

                    hideProgressDialog()
                }

                // On failure the listener is cleared, a reload starts for next time, and a
                // snackbar reports it. The preset stays locked.
                override fun onAdFailedToLoad() {
                    cancelRewardAdTimeout(this@FavoriteTabFragment)

                    MyApplication.getInstance().admobAdManager!!.setAdStateListener(null)
                    MyApplication.getInstance().admobAdManager!!.reloadInterstitialAd()
                    hideProgressDialog()

                    AppUtils.showSnackbar(
                        view?.findViewById<View>(R.id.root_presetdetail)!!,
                        getString(R.string.failed_to_load_video_ad)
                    )
                }

                override fun onAdClosed() {

                }

                // The unlock runs when the ad opens, not when it closes. onAdClosed does nothing.
                override fun onAdOpened() {
                    MyApplication.getInstance().admobAdManager!!.setAdStateListener(null)

                    MyApplication.getInstance().admobAdManager!!.reloadInterstitialAd()

                    unlockPreset(dataBean!!, position)
                }
            })

            if (MyApplication.getInstance().admobAdManager!!.isInterstitialLoaded) {
                MyApplication.getInstance().admobAdManager!!.showInterstitialAd()

                hideProgressDialog()
            } else {
                MyApplication.getInstance().admobAdManager!!.reloadInterstitialAd()
                rewardedTimeoutHandler.postDelayed(rewardedTimeoutRunnable, 3000)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // An exception clears the listener, closes the dialog and shows the failure snackbar.
            // Nothing is unlocked.
            MyApplication.getInstance().admobAdManager!!.setAdStateListener(null)

            hideProgressDialog()

            AppUtils.showSnackbar(
                view?.findViewById<View>(R.id.root_presetdetail)!!,
                getString(R.string.failed_to_load_video_ad)
            )
        }

    }

    /**
     * Unlocks through the admob rewarded ad. onRewardEarned records the reward, and the listener's
     * onAdLoaded unlocks only if that flag is already true. If no rewarded ad is ready, a reload
     * starts and interstitialTimeoutRunnable is posted for 6000 ms. A load failure closes the
     * dialog and falls back to requestUnlockWithAds.
     */
    internal fun showInterstitialAd(dataBean: UserDataModel, position: Int) {
        try {
            MyApplication.getInstance().admobAdManager!!.setRewardListener(object : AdManager.RewardListener {
                // Lives inside the listener object, so each call to this method starts with no
                // reward recorded.
                var rewardEarned = false

                override fun onAdLoaded() {
                    // The listener is cleared and a new rewarded load requested before the flag is
                    // checked.
                    MyApplication.getInstance().admobAdManager!!.setRewardListener(null)
                    MyApplication.getInstance().admobAdManager!!.retryRewardedLoad()

                    try {
                        if (rewardEarned) {
                            unlockPreset(dataBean, position)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                // The timeout is removed first so it cannot run after this fallback has begun.
                override fun onAdFailedToLoad() {
                    cancelInterstitialTimeout(this@FavoriteTabFragment)

                    MyApplication.getInstance().admobAdManager!!.setRewardListener(null)
                    MyApplication.getInstance().admobAdManager!!.retryRewardedLoad()

                    hideProgressDialog()

                    requestUnlockWithAds(dataBean, position)
                }

                override fun onAdOpened() {
                    cancelInterstitialTimeout(this@FavoriteTabFragment)
                    MyApplication.getInstance().admobAdManager!!.showRewardedAd()
                    hideProgressDialog()
                }

                override fun onRewardEarned() {
                    try {
                        rewardEarned = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onRewardUnavailable() {

                }
            })

            if (MyApplication.getInstance().admobAdManager!!.isRewardedAdLoaded) {
                MyApplication.getInstance().admobAdManager!!.showRewardedAd()

                hideProgressDialog()
            } else {
                MyApplication.getInstance().admobAdManager!!.retryRewardedLoad()
                interstitialTimeoutHandler.postDelayed(interstitialTimeoutRunnable, 6000)
            }
        } catch (e: Exception) {
            e.printStackTrace()

            // An exception clears the listener and closes the dialog, without unlocking and
            // without any fallback.
            MyApplication.getInstance().admobAdManager!!.setRewardListener(null)

            hideProgressDialog()
        }

    }

    /**
     * Admob interstitial step before saving. s1 is the saved DNG path and i1 its list position.
     * saveAndOpenPreset(s1, i1) runs when the ad opens, when it fails to load, or when an
     * exception occurs here, so an ad problem does not block the save. When no ad is ready,
     * adTimeoutRunnable is posted for 3000 ms, and onAdLoaded or onAdFailedToLoad removes it.
     */
    private fun showAdThenSave(s1: String, i1: Int) {
        try {
            MyApplication.getInstance().admobAdManager!!.setAdStateListener(object :
                AdManager.AdStateListener {
                // A late load shows the ad and closes the loader. The save then follows from
                // onAdOpened.
                override fun onAdLoaded() {
                    cancelAdTimeout(this@FavoriteTabFragment)

                    MyApplication.getInstance().admobAdManager!!.showInterstitialAd()

                    hideDialog()
                }

                override fun onAdFailedToLoad() {
                    cancelAdTimeout(this@FavoriteTabFragment)

                    MyApplication.getInstance().admobAdManager!!.setAdStateListener(null)
                    MyApplication.getInstance().admobAdManager!!.reloadInterstitialAd()

                    hideDialog()

                    saveAndOpenPreset(s1, i1)
                }

                override fun onAdClosed() {

                }

                override fun onAdOpened() {
                    MyApplication.getInstance().admobAdManager!!.setAdStateListener(null)
                    MyApplication.getInstance().admobAdManager!!.reloadInterstitialAd()

                    saveAndOpenPreset(s1, i1)
                }
            })

            if (MyApplication.getInstance().admobAdManager!!.isInterstitialLoaded) {
                MyApplication.getInstance().admobAdManager!!.showInterstitialAd()

                hideDialog()
            } else {
                MyApplication.getInstance().admobAdManager!!.reloadInterstitialAd()

                adTimeoutHandler.postDelayed(adTimeoutRunnable, 3000)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MyApplication.getInstance().admobAdManager!!.setAdStateListener(null)

            hideDialog()

            saveAndOpenPreset(s1, i1)
        }

    }

    /**
     * Records the unlock in LockTable with lock set to 1, then reads it back by presetId. Only
     * when that read finds a row is the lock icon hidden and shareOrDownloadPreset called. If the
     * save fails and no earlier row exists, the method stops there.
     */
    fun unlockPreset(dataBean: UserDataModel, position: Int) {
        // lockCatalog only gathers the values. They are copied into lockResponse, which is the row
        // that gets saved.
        val lockCatalog = LockTable()
        lockCatalog.presetId = dataBean.content_id
        lockCatalog.categoryId = dataBean.category_id
        lockCatalog.subcategoryId = dataBean.subcategory_id
        lockCatalog.lock = 1

        try {
            val lockResponse = LockTable()
            lockResponse.itemId = java.lang.Long.valueOf(lockCatalog.id).toInt()
            lockResponse.presetId = lockCatalog.presetId
            lockResponse.categoryId = lockCatalog.categoryId
            lockResponse.subcategoryId = lockCatalog.subcategoryId
            lockResponse.lock = lockCatalog.lock
            lockResponse.save()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var lockSaved: LockTable? = null
        try {
            lockSaved =
                    Select.from(LockTable::class.java).where(
                        "presetId='" + dataBean.content_id + "'"
                    ).fetchSingle()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (lockSaved != null) {
            val holder = view!!.findViewById<RecyclerView>(R.id.rv_favorite_list)
                    .findViewHolderForAdapterPosition(position) as ContentAdapter.ContentViewHolder

            val itemView = holder.itemView

            itemView.findViewById<AppCompatImageView>(R.id.imgLock).visibility = View.GONE

            shareOrDownloadPreset(position)
        }
    }

    /**
     * Downloads the DNG for the given list position into the preset folder, copying the body in
     * 1024-byte chunks. dngCancelled is checked before each write. When it is set, or on any
     * exception, the whole preset folder is deleted and an empty string is returned. On success
     * the new file's absolute path is returned, and onPostExecute decides whether saving waits for
     * an ad.
     */
    internal inner class DngDownloadTask : CoroutineAsyncTask() {

        private var outputFile: File? = null
        /**
         * Both streams are kept in fields so the catch block can close whichever one was opened.
         */
        private var openOutput: FileOutputStream? = null
        private var openInput: InputStream? = null
        /**
         * Stays -1 until doInBackground reads its first argument. onPostExecute uses it to look up
         * the row.
         */
        private var position = -1

        override fun doInBackground(vararg ints: Any): Any {
            try {
                position = ints[0] as Int

                val url = favoriteList!![position].dngFilePath
                val call = RetrofitHelper().getGsonApi().fetchUrl(url!!)
                val body = call.execute().body()
                // IO
                val category_id = favoriteList!![position].category_id
                val subcategory_id = favoriteList!![position].subcategory_id
                val content_id = favoriteList!![position].content_id
                // The joined ids, an underscore and AppUtils.getTimestamp() give each download its
                // own name. Example: ids 3, 12 and 45 give "31245_" followed by the timestamp.
                val id = "" + category_id + subcategory_id + content_id + "_" + AppUtils.getTimestamp()
                val folderName = favoriteList!![position].content_name!!

                // A folder name that resolves outside the files folder ends the task with an empty
                // result before any file is written.
                val mainDir = presetDir(folderName) ?: return ""
                mainDir.setReadable(true)
                if (!mainDir.exists()) {
                    mainDir.mkdirs()
                    mainDir.createNewFile()
                    mainDir.mkdir()
                }

                val fileName = AppConstants.dngPrefix + id + ".dng"
                outputFile = File(mainDir, fileName)

                // An existing file with the same name is replaced.
                if (outputFile!!.exists()) {
                    outputFile!!.delete()
                }

                val fos = FileOutputStream(outputFile!!)
                openOutput = fos

                val data = ByteArray(1024)
                var count: Int
                var pos = 0

                val `in` = body!!.byteStream()
                openInput = `in`

                val bis = BufferedInputStream(`in`)

                // Copy the response body to the file
                count = bis.read(data)
                // Example: a 2500-byte body reads as 1024, 1024 and 452 bytes, then -1 ends the
                // loop. Each write uses the read count, so the short last chunk adds no stale
                // bytes.
                while (count != -1) {

                    // Cancelling deletes the entire preset folder, which also removes files the
                    // two image tasks wrote for this preset. The flag is then cleared for the next
                    // download.
                    if (dngCancelled) {
                        fos.flush()
                        fos.close()
                        bis.close()

                        dngCancelled = true

                        val folderName =
                            favoriteList!![position].content_name!!

                        val file = presetDir(folderName) ?: return ""
                        file.setReadable(true)
                        if (!file.exists()) {
                            file.mkdirs()
                            file.createNewFile()
                            file.mkdir()
                        }
                        deleteRecursively(file)
                        dngCancelled = false

                        return ""
                    }

                    fos.write(data, pos, count)

                    count = bis.read(data)
                }

                fos.flush()
                fos.close()

                bis.close()

                return outputFile!!.absolutePath
            } catch (e: Exception) {
                e.printStackTrace()
                AppHelper.closeQuietly(openOutput)
                AppHelper.closeQuietly(openInput)
                dngCancelled = false
                val folderName = favoriteList!![position].content_name!!

                val file = presetDir(folderName) ?: return ""
                file.setReadable(true)
                if (!file.exists()) {
                    file.mkdirs()
                    file.createNewFile()
                    file.mkdir()
                }
                deleteRecursively(file)
            }

            return ""
        }

        override fun onPreExecute() {
            dngCancelled = false
        }

        /**
         * Only a non-empty path continues. lock 1 saves at once. Otherwise premium or no network
         * saves at once, and an online non-premium user goes through showLoadingAndUnlock, which
         * tries an ad before saving.
         */
        override fun onPostExecute(o: Any?) {
            val result = o as String?

            try {
                dngCancelled = false

                // The dialog opened in shareOrDownloadPreset closes whatever the result.
                hideProgressDialog()

                if (result != null && result.isNotEmpty()) {
                    hideProgressDialog()

                    pendingPath = result
                    pendingIndex = position

                    if (favoriteList!![position].lock == 1) {
                        saveAndOpenPreset(pendingPath, pendingIndex)
                    } else {
                        // Ignored if any premium pack has purchased
                        if (MyApplication.getInstance().isPremiumPurchased) {
                            saveAndOpenPreset(pendingPath, pendingIndex)
                        } else { // If not premium, then show unlock dialog
                            if (AppUtils.isNetworkConnected(activity)) {
                                showLoadingAndUnlock(this@FavoriteTabFragment, result, position)
                            } else {
                                saveAndOpenPreset(pendingPath, pendingIndex)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Copies presetImgPath into a .png named with AppConstants.presetPrefix, in the same chunked
     * way as DngDownloadTask. Its catch only logs, and onPostExecute only resets pngCancelled, so
     * the returned path is not used further.
     */
    internal inner class PresetImageDownloadTask : CoroutineAsyncTask() {

        private var outputFile: File? = null
        private var position = -1

        override fun doInBackground(vararg ints: Any): Any {
            try {
                position = ints[0] as Int

                val url = favoriteList!![position].presetImgPath
                val call = RetrofitHelper().getGsonApi().fetchUrl(url!!)
                val body = call.execute().body()
                // IO
                val category_id = favoriteList!![position].category_id
                val subcategory_id = favoriteList!![position].subcategory_id
                val content_id = favoriteList!![position].content_id
                val id = "" + category_id + subcategory_id + content_id + "_" + AppUtils.getTimestamp()
                val folderName = favoriteList!![position].content_name!!

                // A name outside the files folder ends the task with an empty result.
                val mainDir = presetDir(folderName) ?: return ""
                mainDir.setReadable(true)
                if (!mainDir.exists()) {
                    mainDir.mkdirs()
                    mainDir.createNewFile()
                    mainDir.mkdir()
                }

                val fileName = AppConstants.presetPrefix + id + ".png"
                outputFile = File(mainDir, fileName)

                if (outputFile!!.exists()) {
                    outputFile!!.delete()
                }

                val fos = FileOutputStream(outputFile!!)

                var count: Int
                var pos = 0

                val `in` = body!!.byteStream()

                val bis = BufferedInputStream(`in`)

                val data = ByteArray(1024)

                // Copy the response body to the file
                count = bis.read(data)

                while (count != -1) {
                    // Cancelling deletes the whole preset folder, the DNG included, and returns an
                    // empty result.
                    if (pngCancelled) {
                        fos.flush()
                        fos.close()

                        bis.close()

                        pngCancelled = true

                        val folderName = favoriteList!![position].content_name!!

                        val file = presetDir(folderName) ?: return ""
                        file.setReadable(true)
                        if (!file.exists()) {
                            file.mkdirs()
                            file.createNewFile()
                            file.mkdir()
                        }
                        deleteRecursively(file)

                        return ""
                    }
                    fos.write(data, pos, count)

                    count = bis.read(data)
                }

                fos.flush()
                fos.close()

                bis.close()

                return outputFile!!.absolutePath
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return ""
        }

        override fun onPostExecute(o: Any?) {
            val result = o as String?

            try {
                pngCancelled = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onPreExecute() {
            pngCancelled = false
        }
    }

    /**
     * Copies originalImgPath into a .png named with AppConstants.originalPrefix, in the same
     * chunked way as the other two tasks. Like the DNG task, its catch deletes the whole preset
     * folder. onPostExecute only resets originalCancelled.
     */
    internal inner class OriginalImageDownloadTask : CoroutineAsyncTask() {

        private var outputFile: File? = null
        private var position = -1

        override fun doInBackground(vararg ints: Any): Any {
            try {
                position = ints[0] as Int

                val url = favoriteList!![position].originalImgPath
                val call = RetrofitHelper().getGsonApi().fetchUrl(url!!)
                val body = call.execute().body()
                // IO
                val category_id = favoriteList!![position].category_id
                val subcategory_id = favoriteList!![position].subcategory_id
                val content_id = favoriteList!![position].content_id
                val id = "" + category_id + subcategory_id + content_id + "_" + AppUtils.getTimestamp()
                val folderName = favoriteList!![position].content_name!!

                val mainDir = presetDir(folderName) ?: return ""
                mainDir.setReadable(true)
                if (!mainDir.exists()) {
                    mainDir.mkdirs()
                    mainDir.createNewFile()
                    mainDir.mkdir()
                }

                val fileName =
                    AppConstants.originalPrefix + id + ".png"
                outputFile = File(mainDir, fileName)

                if (outputFile!!.exists()) {
                    outputFile!!.delete()
                }

                val fos = FileOutputStream(outputFile!!)

                val data = ByteArray(1024)
                var count: Int
                var pos = 0

                val `in` = body!!.byteStream()

                val bis = BufferedInputStream(`in`)

                // Copy the response body to the file
                count = bis.read(data)

                while (count != -1) {
                    // Cancelling removes the whole preset folder, the DNG included, and returns an
                    // empty result.
                    if (originalCancelled) {
                        fos.flush()
                        fos.close()
                        bis.close()
                        originalCancelled = true

                        val folderName = favoriteList!![position].content_name!!
                        val file = presetDir(folderName) ?: return ""
                        file.setReadable(true)
                        if (!file.exists()) {
                            file.mkdirs()
                            file.createNewFile()
                            file.mkdir()
                        }
                        deleteRecursively(file)

                        return ""
                    }

                    fos.write(data, pos, count)

                    count = bis.read(data)
                }

                fos.flush()
                fos.close()

                bis.close()

                return outputFile!!.absolutePath
            } catch (e: Exception) {
                e.printStackTrace()
                // The flag is cleared here too, so the next download of this kind starts
                // uncancelled.
                originalCancelled = false
                val folderName = favoriteList!![position].content_name!!
                val file = presetDir(folderName) ?: return ""
                file.setReadable(true)
                if (!file.exists()) {
                    file.mkdirs()
                    file.createNewFile()
                    file.mkdir()
                }

                deleteRecursively(file)
            }

            return ""
        }

        override fun onPreExecute() {
            originalCancelled = false
        }

        override fun onPostExecute(o: Any?) {
            val original = o as String?
            try {
                originalCancelled = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sends the file at dngPath to the installed target package through ACTION_SEND wrapped in a
     * chooser. The file is exposed through FileProvider with the app's provider authority. That
     * call throws if the file lies outside the paths configured for it, and that failure or any
     * start failure is caught and logged. A runnable built with this fragment is posted 3000 ms
     * after the chooser opens.
     */
    fun shareFile(dngPath: String) {
        try {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            // Limits the send to the package named in the string resource, the same one
            // shareOrDownloadPreset checked for.
            shareIntent.setPackage(getString(R.string.lightrrom_pkg_name))
            shareIntent.type = "*/*"
            // The grant flags let the receiving app open the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            shareIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            shareIntent.putExtra(
                Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                    activity!!, "com.presets.for.lightroom.mobile.presetlight" + ".provider",
                    File(
                        dngPath
                    )
                )
            )
            activity!!.startActivity(
                Intent.createChooser(
                    shareIntent,
                    getString(R.string.share_preset)
                )
            )

            Handler().postDelayed(ShowLightroomSnackbarRunnable(this), 3000)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Final step after any ad. It marks the row as saving if the row is bound, posts
     * ShowResultRunnable with the path after 300 ms, and stores a SavedTable record. It then
     * counts the save, clears the pending path and index, and broadcasts USER_TAB_REFRESH so
     * refreshReceiver reloads the list. content_name and subcategoryName must be non-null, or the
     * !! throws before the record is written.
     */
    private fun saveAndOpenPreset(savedPath: String, parsedIndex: Int) {

        val parsedSavedPath = savedPath
        // A row with no bound ContentAdapter.ContentViewHolder skips the saving label.
        val viewHolder = view!!.findViewById<RecyclerView>(R.id.rv_favorite_list)
            .findViewHolderForAdapterPosition(parsedIndex) as ContentAdapter.ContentViewHolder?

        val itemView = viewHolder?.itemView

        itemView?.findViewById<AppCompatTextView>(R.id.txtSaving)?.text = getString(R.string.saving)

        // The 300 ms delay lets the saving label appear before ShowResultRunnable runs with the
        // path.
        Handler().postDelayed(ShowResultRunnable(this, parsedSavedPath), 300)

        val model = favoriteList!![parsedIndex]

        // Save to local db
        val record = SavedTable()
        record.presetId = model.content_id
        record.subcategoryId = model.subcategory_id
        record.categoryId = model.category_id
        record.folderName = model.content_name!!
        record.subcateoryName = model.subcategoryName!!
        record.lock = model.lock
        record.paid = model.subcategory_paid
        try {

            val savedRecord = SavedTable()
            savedRecord.itemId = java.lang.Long.valueOf(record.id).toInt()
            savedRecord.presetId = record.presetId
            savedRecord.categoryId = record.categoryId
            savedRecord.subcategoryId = record.subcategoryId
            savedRecord.paid = record.paid
            savedRecord.lock = record.lock
            savedRecord.folderName = record.folderName
            savedRecord.subcateoryName = record.subcateoryName

            savedRecord.save()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Counts saves in the stored user data. After the increment, the values 2, 5 and 8 call
        // MainActivity.onPurchasesRestored. Example: a stored 4 becomes 5 and triggers it, while 6
        // does not. The hosting activity must be a MainActivity for that cast.
        getStoreUserData().putInt("PRESET_RATE_COUNT",
                getStoreUserData().getInt("PRESET_RATE_COUNT") + 1
        )
        if (getStoreUserData().getInt("PRESET_RATE_COUNT") == 2
                || getStoreUserData().getInt("PRESET_RATE_COUNT") == 5
                || getStoreUserData().getInt("PRESET_RATE_COUNT") == 8) {
            (activity as MainActivity).onPurchasesRestored()
        }

        // Clears the state DngDownloadTask.onPostExecute stored, now that this save has used it.
        pendingPath = ""
        pendingIndex = -1

        // Refresh adapter
        val explore = Intent()
        explore.action = "USER_TAB_REFRESH"
        activity!!.sendBroadcast(explore)
    }
}
