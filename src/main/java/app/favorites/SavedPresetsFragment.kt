/*
 * Lists saved preset folders from the app's private storage and lets the user open, unlock or buy
 * each one. loadPresetFiles fills the shared presets list, which the same list object handed to
 * SavedAdapter reads, adding a row only for folders that hold all three required files and
 * enriching it from SavedTable. A row callback (onItemMove) uses the lock flag, a LockTable
 * record, the premium flag, a per-subcategory stored boolean and the paid flag to choose one of
 * three paths: send the DNG to the package named by lightrrom_pkg_name, ask to unlock through an
 * ad, or start PresetDetailActivity. Unlocking runs showUnlockAd, which chooses a
 * FacebookAdManager or AdmobAdManager path from the stored AD_STATUS integer. Either path ends in
 * unlockItem, which saves a LockTable row and opens the preset. A broadcast receiver reloads or
 * redraws the list, and retry and timeout runnables on Handlers cap the waits for ads.
 */
package app.favorites

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.vallavo.adapters.SavedAdapter
import com.vallavo.ads.AdmobAdManager
import com.vallavo.ads.FacebookAdManager
import com.vallavo.base.MyApplication
import com.vallavo.db.LockTable
import com.vallavo.db.SavedTable
import app.main.BaseFragment
import com.vallavo.main.PresetDetailActivity
import com.vallavo.pojo.UserDataModel
import app.preset.util.AppConstants
import app.preset.util.AppUtils
import app.preset.util.FileFinder
import com.reactiveandroid.query.Select
import app.dialog.ThemedDialog
import java.io.File
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Collections

class SavedPresetsFragment : BaseFragment(), SavedAdapter.ItemClickListener {

    companion object {
        val INITIAL_INDEX = 0
    }

    /**
     * The receiver dereferences this with !!, so it must be set before any refresh broadcast
     * arrives. onCreateView assigns it before it registers the receiver.
     */
    var rootView: View? = null
    /**
     * The adapter is built with this same object. loadPresetFiles clears and refills it in place
     * rather than replacing it, so each reload must be followed by notifyDataSetChanged.
     */
    var presets: ArrayList<UserDataModel> = ArrayList()
    var adapter: SavedAdapter? = null
    /**
     * Set only after registerReceiver succeeds, so Y() unregisters only a receiver that was
     * registered.
     */
    var receiverRegistered = false
    /**
     * Kept on the fragment, which is passed to OpenAppListener and HideDialogListener along with
     * the dialog's buttons.
     */
    var presetDialog: ThemedDialog? = null
    var selectedPosition: Int? = null
    var selectedModel: UserDataModel? = null

    /**
     * A null intent, or any other action, is ignored. USER_TAB_REFRESH rereads the folders from
     * disk and then redraws. IS_PACK_PURCHASED only redraws the rows already in the list, without
     * rereading any files.
     */
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null)
                return
            if (intent.action == "USER_TAB_REFRESH") {
                loadPresetFiles(rootView!!)
                adapter!!.notifyDataSetChanged()
            } else if (intent.action == "IS_PACK_PURCHASED") {
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Order matters here. The warning is hidden first, then the list is filled, and only then is
     * the adapter built over the already-filled list and the receiver registered.
     */
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_saved, container, false)
        rootView = view
        // Hidden up front so that loadPresetFiles is the only thing that decides whether it shows.
        view.findViewById<AppCompatTextView>(R.id.warning_text).setVisibility(View.GONE)
        loadPresetFiles(view)
        // Orientation 1 is LinearLayoutManager's vertical value, and false keeps the layout
        // unreversed.
        val mLayoutManager = LinearLayoutManager(context, 1, false)
        view!!.findViewById<RecyclerView>(R.id.rv_saved_list).setLayoutManager(mLayoutManager)
        view!!.findViewById<RecyclerView>(R.id.rv_saved_list).setHasFixedSize(true)
        adapter = SavedAdapter(context!!, presets, view!!.findViewById(R.id.rv_saved_list))
        adapter!!.listener = this
        view!!.findViewById<RecyclerView>(R.id.rv_saved_list).setAdapter(adapter)
        adapter!!.notifyDataSetChanged()

        //-----------------Broadcast for Refresh-----------------------------------------------------//
        val filter = IntentFilter()
        filter.addAction("USER_TAB_REFRESH")
        filter.addAction("IS_PACK_PURCHASED")
        context!!.registerReceiver(refreshReceiver, filter)
        receiverRegistered = true

        view!!.findViewById<RecyclerView>(R.id.rv_saved_list).h(TabScrollListener(this, view!!))
        return rootView
    }

    /**
     * Calls the superclass first, then unregisters the receiver through the activity, only when
     * onCreateView registered it.
     */
    override fun Y() {
        super.Y()
        if (receiverRegistered) {
            activity!!.unregisterReceiver(refreshReceiver)
        }
    }

    /**
     * fromPosition is the row index into presets, and toPosition is never read. Locked rows (lock
     * == 1) open when a LockTable record exists or premium is bought; otherwise, with a network,
     * an unlock dialog is shown. Without a network nothing happens and no message is shown.
     * Unlocked rows open when premium is bought, the subcategory flag is stored, or
     * subcategory_paid is 0; otherwise the detail screen starts.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // Returns with nothing done when AppUtils.isClickAllowed says no.
        if (!AppUtils.isClickAllowed())
            return

        val subcategory_id = presets[fromPosition].subcategory_id
        // The key is the subcategory prefix followed by the id, and it is the storeUserData
        // boolean checked below for unlocked rows.
        val key = AppConstants.subcategoryPrefix + subcategory_id

        if (presets[fromPosition].lock == 1) {
            val content_id = presets[fromPosition].content_id
            var presets: LockTable? = null
            try {
                // A query exception is logged and leaves the result null, which is then treated
                // the same as having no unlock record.
                presets = Select.from(LockTable::class.java!!).where("presetId='$content_id'").fetchSingle() as LockTable?
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (presets != null) {
                openInLightroom(fromPosition)
            } else {
                if (MyApplication.instance.isPremiumPurchased) {
                    openInLightroom(fromPosition)
                } else {
                    if (AppUtils.isNetworkConnected(context!!)) {
                        val hostActivity = activity!!
                        try {
                            val builder = AlertDialog.Builder(hostActivity, R.style.AlertDialogTheme)
                            builder.setTitle(null)
                            builder.setMessage(hostActivity.getString(R.string.unlock_preset_dialog_message))
                            builder.setCancelable(true)
                            builder.setPositiveButton(hostActivity.getString(R.string.label_yes).toUpperCase(),
                                    UnlockPresetListener(this, fromPosition))
                            builder.setNegativeButton(hostActivity.getString(R.string.label_no).toUpperCase()) { dialog, _ ->
                                dialog.dismiss()
                            }
                            val alertDialog = builder.create()
                            // This overrides the builder's setCancelable(true), so only the Yes
                            // and No buttons close the dialog.
                            alertDialog.setCancelable(false)
                            alertDialog.show()
                            // getButton returns the buttons only once the dialog is shown, which
                            // is why the colours are set after show().
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                    .setTextColor(ContextCompat.getColor(hostActivity, R.color.dialog_positive_button))
                            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                                    .setTextColor(ContextCompat.getColor(hostActivity, R.color.dialog_negative_button))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                }

            }

        } else {
            // Any one of the three conditions is enough to open the preset, so a free subcategory
            // (paid == 0) opens even without a purchase.
            if (MyApplication.instance.isPremiumPurchased || storeUserData!!.getBoolean(key) || presets[fromPosition].subcategory_paid == 0) {
                openInLightroom(fromPosition)
            } else {
                val intent = Intent(context!!, PresetDetailActivity::class.java)
                intent.putExtra("SUBCATEGORY_ID", presets[fromPosition].subcategory_id)
                intent.putExtra("SUBCATEGORY_NAME", presets[fromPosition].subcategoryName)
                intent.putExtra("SUBCATEGORY_ISPAID", presets[fromPosition].subcategory_paid)
                context!!.startActivity(intent)
            }
        }

    }

    /**
     * Each entry under <filesDir>/files is looked up three times with FileFinder, once each for
     * the preset, original and DNG prefixes. A row is added only when all three are found. A
     * missing file shows the warning but does not stop the loop, so the other folders still load.
     */
    fun loadPresetFiles(rootView: View) {
        presets.clear()

        val storageDir = context!!.filesDir
        val file = File(storageDir.absolutePath, "files/")

        file.setReadable(true)

        // listFiles can also return null when the directory cannot be read, so this value may be
        // null even when the directory exists.
        var files: Array<File>? = if (file.exists())
            file.listFiles()
        else
            null

        // An empty array is folded into null, so the single check below covers a missing,
        // unreadable or empty directory.
        if (files == null || files.size <= 0) {
            files = null
        }


        if (files != null && files.size > 0) {

            for (i in 0 until files.size) {
                val unzip_file_path = FileFinder.findFileByPrefix(context!!, files[i].name, AppConstants.presetPrefix)
                val original_file = FileFinder.findFileByPrefix(context!!, files[i].name, AppConstants.originalPrefix)
                val dng_file = FileFinder.findFileByPrefix(context!!, files[i].name, AppConstants.dngPrefix)

                if (unzip_file_path != null && original_file != null && dng_file != null) {
                    // FileProvider throws when this authority does not match a provider declared
                    // for the app. The URIs it returns are what the share intent grants access to.
                    val preset_uri = FileProvider.getUriForFile(context!!, "com.presets.for.lightroom.mobile.presetlight" + ".provider", File(unzip_file_path))
                    val original_uri = FileProvider.getUriForFile(context!!, "com.presets.for.lightroom.mobile.presetlight" + ".provider", File(original_file))
                    val dng_uri = FileProvider.getUriForFile(context!!, "com.presets.for.lightroom.mobile.presetlight" + ".provider", File(dng_file))

                    val preset_folderName = files[i].name
                    //--------------------Extracting Date-----------------------//
                    val fName = File(unzip_file_path).name
                    // For a name like "a_b_123.c", firstIndex is 4 and lastIndex is 7, giving "123".
                    // With no "_", lastIndexOf returns -1, so firstIndex becomes 0 and the date
                    // stays null. It also stays null when the first "." comes before the last "_".
                    val firstIndex = fName.lastIndexOf("_") + 1
                    val lastIndex = fName.indexOf(".")
                    // The date is taken from the preset file's name, not the folder name, and
                    // stays null when the name has no date part.
                    var date_str: String? = null
                    if (firstIndex != 0 && lastIndex != -1 && lastIndex > firstIndex) {
                        println(fName.substring(firstIndex, lastIndex))
                        date_str = fName.substring(firstIndex, lastIndex)
                    }

                    val data = UserDataModel()
                    data.content_name = preset_folderName
                    data.preset_uri = preset_uri
                    data.original_uri = original_uri
                    data.dng_uri = dng_uri
                    data.date = date_str

                    var presets: SavedTable? = null
                    try {
                        // The folder name is bound as a query argument. When no row matches, the
                        // model keeps its defaults for name, ids, lock and paid.
                        presets = Select.from(SavedTable::class.java!!).where("folderName=?", preset_folderName).fetchSingle() as SavedTable?
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    if (presets != null) {
                        data.subcategoryName = presets.subcateoryName
                        data.subcategory_id = presets.subcategoryId
                        data.content_id = presets.presetId
                        data.lock = presets.lock
                        data.subcategory_paid = presets.paid
                    }


                    // The this. prefix is required because the local presets above shadows the
                    // field.
                    this.presets.add(data)

                } else {
                    rootView.findViewById<AppCompatTextView>(R.id.warning_text).setVisibility(View.VISIBLE)
                }
            }
        } else {
            rootView.findViewById<AppCompatTextView>(R.id.warning_text).setVisibility(View.VISIBLE)
        }

        // The list is sorted ascending and then reversed, so the newest comes first. For example,
        // dates 02012020…, 01012020… and null sort to null, Jan 1, Jan 2, and reverse to Jan 2,
        // Jan 1, null. Rows whose dates tie or are missing end up in the reverse of their
        // listFiles order.
        if (presets.size > 0) {
            Collections.sort(presets, SavedDateComparator())
            Collections.reverse(presets)
            rootView.findViewById<AppCompatTextView>(R.id.warning_text).setVisibility(View.GONE)
        }
    }

    /**
     * A row whose date is missing or not in this pattern sorts as the oldest. Each comparator
     * owns its formatter, since SimpleDateFormat is not thread-safe. "hh" is the 12-hour field,
     * and the pattern has no AM/PM marker.
     */
    class SavedDateComparator : Comparator<UserDataModel> {
        private val formatter = SimpleDateFormat("ddMMyyyyhhmmss")
        override fun compare(o1: UserDataModel, o2: UserDataModel): Int {
            // This parse overload returns null instead of throwing when it fails. A new
            // ParsePosition is used on each call because parsing moves its index forward.
            val d1 = formatter.parse(o1.date ?: "", ParsePosition(0))
            val d2 = formatter.parse(o2.date ?: "", ParsePosition(0))
            return compareValues(d1, d2)
        }
    }

    /**
     * When the package is not installed, a dialog is shown whose buttons are wired to
     * OpenAppListener and HideDialogListener. Otherwise only the row's DNG URI is sent; the preset
     * and original URIs are not used here.
     */
    fun openInLightroom(position: Int) {
        if (!AppUtils.isPackageInstalled(activity!!.applicationContext, getString(R.string.lightrrom_pkg_name))) {
            try {
                //--------Show Dialog----------//
                presetDialog = ThemedDialog(context!!)
                val dialogView = layoutInflater.inflate(R.layout.open_lightroom, null)
                presetDialog!!.setContentView(dialogView)
                presetDialog!!.show()

                val openAppLayout = presetDialog!!.findViewById<RelativeLayout>(R.id.open_app_layout)
                openAppLayout!!.setOnClickListener(OpenAppListener(this))
                val cancelDialog = presetDialog!!.findViewById<AppCompatImageView>(R.id.cancel_dialog)
                cancelDialog!!.setOnClickListener(HideDialogListener(this))
            } catch (e: Exception) {
                e.printStackTrace()
            }


        } else {
            val data = presets[position]
            // Every row that loadPresetFiles adds has a dng_uri, because rows are added only when
            // all three files exist.
            val content_uri = data.dng_uri!!
            try {
                val share = Intent()
                share.action = Intent.ACTION_SEND
                share.setPackage(getString(R.string.lightrrom_pkg_name))
                share.type = "*/*"
                // These flags grant the receiving app access to the FileProvider URI placed in
                // EXTRA_STREAM.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                share.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                share.putExtra(Intent.EXTRA_STREAM, content_uri)
                // The share intent is restricted by setPackage, and is still wrapped in a chooser
                // titled with text_share_photo.
                context!!.startActivity(Intent.createChooser(share, getString(R.string.text_share_photo)))

                val handler = Handler()
                // Handler() binds to the calling thread's looper, here the main thread, and runs
                // ShowLightroomSnackbarTask 500 ms after the chooser starts.
                handler.postDelayed(ShowLightroomSnackbarTask(this), 500)
            } catch (e: Exception) {
                e.printStackTrace()
            }


        }
    }

    /**
     * The parameter is named presets but is a single row, and it shadows the list field. When
     * AD_STATUS is neither 0 nor 2 (for example 1), an AdMob rewarded load is requested and
     * control moves to showInterstitialAd. When AD_STATUS is 0 or 2, both managers start loading
     * and the Facebook interstitial is tried first.
     */
    fun showUnlockAd(presets: UserDataModel, position: Int) {
        createProgressDialog(getString(R.string.please_wait))
        showProgressDialog()
        if (storeUserData.getInt("AD_STATUS") != 0 && storeUserData.getInt("AD_STATUS") != 2) {
            if (MyApplication.instance.admobAdManager != null) {
                MyApplication.instance.admobAdManager!!.loadRewardedAd(getString(R.string.admob_unlock_preset_full_id))
            }

        } else {
            if (MyApplication.instance.facebookAdManager != null) {
                MyApplication.instance.facebookAdManager!!.loadInterstitial(getString(R.string.facebook_unlock_preset_full_id))
            }
            if (MyApplication.instance.admobAdManager != null) {
                MyApplication.instance.admobAdManager!!.loadRewardedAd(getString(R.string.admob_unlock_preset_full_id))
            }

        }

        try {
            if (storeUserData.getInt("AD_STATUS") != 0 && storeUserData.getInt("AD_STATUS") != 2) {
                showInterstitialAd(presets, position)
            } else {
                // The callback is installed before the loaded check below, so that a dismissal,
                // load or failure reported later reaches this row and position.
                MyApplication.instance.facebookAdManager!!.setInterstitialCallback(object : FacebookAdManager.InterstitialCallback {
                    override fun onLoaded() {
                        // At status 0 the pending retryTask is cancelled and the progress dialog
                        // stays up; any other status hides the dialog. Either way the interstitial
                        // is then shown.
                        if (storeUserData.getInt("AD_STATUS") == 0) {
                            cancelRetry()
                        } else {
                            hideProgressDialog()
                        }
                        MyApplication.instance.facebookAdManager!!.showInterstitial()
                    }

                    override fun onShown() {

                    }

                    // The callback is cleared and the next interstitial preloaded. At status 2 the
                    // code falls back to the AdMob rewarded path; otherwise it hides the progress
                    // dialog and reports the failure.
                    override fun onFailed() {
                        if (storeUserData.getInt("AD_STATUS") == 0) {
                            cancelRetry()
                        }
                        MyApplication.instance.facebookAdManager!!.setInterstitialCallback(null)
                        MyApplication.instance.facebookAdManager!!.preloadInterstitial()

                        if (storeUserData.getInt("AD_STATUS") == 2) {
                            showInterstitialAd(presets, position)
                        } else {
                            hideProgressDialog()
                            AppUtils.showSnackbar(view!!.findViewById(R.id.root_presetdetail), getString(R.string.failed_to_load_video_ad))
                        }

                    }

                    // The unlock is granted when the interstitial is dismissed. The callback is
                    // detached and the next interstitial preloaded before the unlock runs.
                    override fun onDismissed() {
                        MyApplication.instance.facebookAdManager!!.setInterstitialCallback(null)
                        MyApplication.instance.facebookAdManager!!.preloadInterstitial()
                        unlockItem(presets, position)
                    }
                })
                if (MyApplication.instance.facebookAdManager!!.isInterstitialLoaded()) {
                    MyApplication.instance.facebookAdManager!!.showInterstitial()
                    hideProgressDialog()
                } else {
                    MyApplication.instance.facebookAdManager!!.preloadInterstitial()

                    // If nothing is loaded yet, status 2 falls back to AdMob at once, while status
                    // 0 waits for the callback and posts retryTask after 3000 ms.
                    if (storeUserData.getInt("AD_STATUS") == 2) {
                        MyApplication.instance.facebookAdManager!!.setInterstitialCallback(null)
                        showInterstitialAd(presets, position)
                    } else {
                        retryHandler.postDelayed(retryTask, 3000L)
                    }
                }
            }
        } catch (e: Exception) {
            // After an exception the Facebook callback is detached. Status 1 or 2 still tries
            // AdMob, and any other status (for example 0) hides progress and shows the failure
            // snackbar.
            e.printStackTrace()
            MyApplication.instance.facebookAdManager!!.setInterstitialCallback(null)
            if (storeUserData.getInt("AD_STATUS") != 1 && storeUserData.getInt("AD_STATUS") != 2) {
                hideProgressDialog()
                AppUtils.showSnackbar(view!!.findViewById(R.id.root_presetdetail), getString(R.string.failed_to_load_video_ad))
            } else {
                showInterstitialAd(presets, position)
            }

        }

    }

    /**
     * Despite its name, this drives the AdMob rewarded ad through AdStateListener. The unlock is
     * granted in onAdOpened, as soon as the ad opens, not on any reward event. Both the loaded and
     * the failed callbacks cancel the 3000 ms retryTask.
     */
    fun showInterstitialAd(presets: UserDataModel, position: Int) {
        try {
            MyApplication.instance.admobAdManager!!.setAdStateListener(object : AdmobAdManager.AdStateListener {
                override fun onAdClosed() {}
                override fun onAdFailedToLoad() {
                    cancelRetry()
                    MyApplication.instance.admobAdManager!!.setAdStateListener(null)
                    MyApplication.instance.admobAdManager!!.retryRewardedLoad()
                    hideProgressDialog()
                    AppUtils.showSnackbar(view!!.findViewById(R.id.root_presetdetail), getString(R.string.failed_to_load_video_ad))
                }

                override fun onAdLoaded() {
                    cancelRetry()
                    MyApplication.instance.admobAdManager!!.showRewardedAd()
                    hideProgressDialog()
                }

                override fun onAdOpened() {
                    MyApplication.instance.admobAdManager!!.setAdStateListener(null)
                    MyApplication.instance.admobAdManager!!.retryRewardedLoad()
                    unlockItem(presets, position)
                }
            })
            // An ad that is already loaded is shown at once. Otherwise a fresh load is requested
            // and retryTask is posted after 3000 ms.
            if (MyApplication.instance.admobAdManager!!.isRewardedAdLoaded()) {
                MyApplication.instance.admobAdManager!!.showRewardedAd()
                hideProgressDialog()
            } else {
                MyApplication.instance.admobAdManager!!.retryRewardedLoad()
                retryHandler.postDelayed(retryTask, 3000L)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MyApplication.instance.admobAdManager!!.setAdStateListener(null)
            hideProgressDialog()
            AppUtils.showSnackbar(view!!.findViewById(R.id.root_presetdetail), getString(R.string.failed_to_load_video_ad))
        }

    }

    /**
     * The unlock here depends on onRewardEarned having set rewarded before onAdLoaded fires, and
     * that is the only place unlockItem is called. timeoutTask is posted for 6000 ms and cancelled
     * in onAdOpened or onAdFailedToLoad.
     */
    fun showRewardedAd(presets: UserDataModel, position: Int) {

        try {
            MyApplication.instance.admobAdManager!!.setRewardListener(object : AdmobAdManager.RewardListener {
                // Each call creates a new listener, so rewarded starts false every time.
                internal var rewarded = false
                override fun onAdLoaded() {
                    MyApplication.instance.admobAdManager!!.setRewardListener(null)
                    MyApplication.instance.admobAdManager!!.loadInterstitialAd()
                    try {
                        if (rewarded) {
                            unlockItem(presets, position)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onAdOpened() {
                    cancelTimeout()
                    MyApplication.instance.admobAdManager!!.showInterstitialAd()
                    hideProgressDialog()
                }

                override fun onRewardUnavailable() {

                }

                override fun onAdFailedToLoad() {
                    cancelTimeout()
                    MyApplication.instance.admobAdManager!!.setRewardListener(null)
                    MyApplication.instance.admobAdManager!!.loadInterstitialAd()
                    hideProgressDialog()
                    // A failure restarts the whole flow, and showUnlockAd shows a new progress
                    // dialog and chooses a path by AD_STATUS.
                    showUnlockAd(presets, position)
                }

                override fun onRewardEarned() {
                    try {
                        rewarded = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

            })
            if (MyApplication.instance.admobAdManager!!.isInterstitialLoaded()) {
                MyApplication.instance.admobAdManager!!.showInterstitialAd()
                hideProgressDialog()
            } else {
                MyApplication.instance.admobAdManager!!.loadInterstitialAd()
                timeoutHandler.postDelayed(timeoutTask, 6000L)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MyApplication.instance.admobAdManager!!.setRewardListener(null)
            hideProgressDialog()
        }

    }

    fun unlockItem(dataBean: UserDataModel, position: Int) {
        val table = LockTable()
        table.presetId = dataBean.content_id
        table.categoryId = dataBean.category_id
        table.subcategoryId = dataBean.subcategory_id
        table.lock = 1


        try {
            val lockTable = LockTable()
            lockTable.itemId = table.getId().toInt()
            lockTable.presetId = table.presetId
            lockTable.categoryId = table.categoryId
            lockTable.subcategoryId = table.subcategoryId
            lockTable.lock = table.lock
            lockTable.save()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val content_id = dataBean.content_id
        var presets: LockTable? = null
        try {
            // If the save above failed and was only logged, this lookup can find nothing, and then
            // the row is neither updated nor opened.
            presets = Select.from(LockTable::class.java!!).where("presetId='$content_id'").fetchSingle() as LockTable?
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (presets != null) {
            // findViewHolderForAdapterPosition returns null for a row that is not laid out. The
            // safe calls then skip the visual update, but openInLightroom still runs.
            val holder = view!!.findViewById<RecyclerView>(R.id.rv_saved_list).findViewHolderForAdapterPosition(position) as SavedAdapter.ItemViewHolder?
            val mView = holder?.itemView
            val title = mView?.findViewById<AppCompatTextView>(R.id.item_saved_preset_textview)
            val unlocked_text = activity!!.getString(R.string.txt_unlocked)
            title?.text = unlocked_text
            mView?.findViewById<AppCompatImageView>(R.id.item_saved_preset_lock)?.visibility = View.GONE

            openInLightroom(position)
        }
    }

    //Ad Handler
    private val timeoutHandler = Handler()
    /**
     * AdLoadRunnable receives the fragment. The Handler is created along with the fragment and
     * runs its posts on that thread's looper.
     */
    private val timeoutTask = AdLoadRunnable(this)

    /**
     * removeCallbacks drops only a still-pending post of timeoutTask. It has no effect when the
     * task already ran or was never posted.
     */
    private fun cancelTimeout() {
        try {
            if (timeoutHandler != null && timeoutTask != null) {
                timeoutHandler.removeCallbacks(timeoutTask)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    //Ad Handler
    private val retryHandler = Handler()
    private val retryTask = AdRetryRunnable(this)

    /**
     * Stops a pending retryTask, which both ad paths call as soon as a load result arrives so that
     * the 3000 ms retry does not also fire.
     */
    private fun cancelRetry() {
        try {
            if (retryHandler != null && retryTask != null) {
                retryHandler.removeCallbacks(retryTask)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Finds the Material snackbar's text and action views by their ids and casts them to TextView.
     * It applies the beagrace font to both and turns the action text yellow.
     */
    fun styleSnackbar(snackbar: Snackbar) {
        val snackBarView = snackbar.getView()

        val textView = snackBarView.findViewById<View>(R.id.snackbar_text) as TextView
        val bton = snackBarView.findViewById<View>(R.id.snackbar_action) as TextView

        val font = ResourcesCompat.getFont(snackbar.getContext(), R.font.beagrace_font)
        bton.setTextColor(Color.YELLOW)

        textView.setTypeface(font)
        bton.setTypeface(font)
    }

}
