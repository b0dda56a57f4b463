package com.vallavo.main

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.vallavo.base.CoroutineAsyncTask
import com.vallavo.base.MyApplication
import com.vallavo.datamodel.InnerData
import com.vallavo.db.ContentTable
import com.vallavo.db.LockTable
import com.vallavo.db.PresetTable
import com.vallavo.db.SavedTable
import com.anjlab.android.iab.v3.TransactionDetails
import com.vallavo.R
import com.vallavo.retrofit.RetrofitHelper
import com.reactiveandroid.query.Select
import app.ads.AdManager
import app.ads.AdManager2
import app.preset.billing.BillingHelper
import app.preset.db.PresetDbHelper
import app.preset.listeners.DetailAdRetryRunnable
import app.preset.listeners.DetailAdRunnable
import app.preset.listeners.DetailBackClickListener
import app.preset.listeners.DetailResultRunnable
import app.preset.listeners.DismissDialogClickListener
import app.preset.listeners.PresetItemHowToClickListener
import app.preset.listeners.PresetItemLongClickListener
import app.preset.listeners.PresetItemOpenAppClickListener
import app.preset.listeners.PresetSingleItemDismissListener
import app.preset.listeners.PresetSingleItemPurchaseListener
import app.preset.listeners.PresetSnackbarRunnable
import app.preset.listeners.SingleDngDownloadTask
import app.preset.listeners.SingleItemAdCallback
import app.preset.listeners.SingleItemAdLoader
import app.preset.listeners.SingleItemFavoriteClick
import app.preset.listeners.SingleItemLightroomSnackbar
import app.preset.listeners.SingleItemTooltipShowListener
import app.preset.listeners.SingleItemTouchListener
import app.main.BaseAppActivity
import app.preset.util.AppConstants
import app.preset.util.AppUtils
import app.util.AppHelper
import app.preset.util.FilePrefixFilter
import app.preset.util.PreferenceStore
import app.dialog.ThemedDialog
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream

class PresetSignleIItemDetailActivity : BaseAppActivity(), BillingHelper.BillingListener {

    /**
     * Read from the SUBCATEGORY_ID extra, defaulting to 0. It is forwarded to PresetDetailActivity
     * and appended to AppConstants.subcategoryPrefix to form folderPrefix.
     */
    var subcategoryId: Int = 0

    /**
     * Shown as the toolbar title. onCreate dereferences it with !! to build packPrefix, so the
     * SUBCATEGORY_NAME extra must hold a non-null string. Example: "Warm Tones" becomes
     * "pack_warm_tones".
     */
    @JvmField
    var subcategoryName: String? = null

    /**
     * Read from the SUBCATEGORY_ISPAID extra and only passed on unchanged when
     * PresetDetailActivity is opened.
     */
    var subcategoryIsPaid: Int = 0

    /**
     * Both onConnectivityChanged and ActionReceiver check this for null and isShown before
     * dismissing it when the network comes back.
     */
    @JvmField
    var snackbar: Snackbar? = null

    /**
     * Becomes true only after registerReceiver in onCreate, which runs only when the extras
     * contain SUBCATEGORY_NAME. onDestroy unregisters only when it is true, because unregistering
     * a receiver that was never registered throws IllegalArgumentException.
     */
    var receiverRegistered: Boolean = false

    @JvmField
    var pendingData: InnerData? = null

    /**
     * The item on screen, taken from the CONTENT_OBJECT extra. The click handlers and all three
     * download tasks dereference it with !!, so they assume onCreate found that extra.
     */
    @JvmField
    var currentData: InnerData? = null

    @JvmField
    var isUnlocking: Boolean = false

    /**
     * The dialog shown when the target app is missing. onBackPressed hides it instead of leaving
     * the screen while it is showing.
     */
    @JvmField
    var progressDialog2: ThemedDialog? = null

    /**
     * Polled between chunks by DngDownloadTask's copy loop. onPreExecute resets it to false, so a
     * value left over from an earlier run cannot abort a new download at once.
     */
    var downloadCancelled: Boolean = false

    /**
     * The PngDownloadTask counterpart of downloadCancelled, reset in the same way by that task's
     * onPreExecute and onPostExecute.
     */
    var pngDownloadCancelled: Boolean = false

    /**
     * The OriginalDownloadTask counterpart of downloadCancelled. Its cancel branch leaves it true,
     * but both onPreExecute and onPostExecute of that task set it back to false.
     */
    var originalDownloadCancelled: Boolean = false

    /**
     * Created only when isIabServiceAvailable reports true; released in onDestroy whenever it is
     * non-null.
     */
    var billingHelper: BillingHelper? = null

    /**
     * Overwritten in onCreate by BillingHelper.isIabServiceAvailable before any billing setup
     * reads it.
     */
    var isLicensed: Boolean = true

    // Preference key under which the purchase state of the subcategory is stored
    var folderPrefix: String? = null

    // Product id of the pack in the billing library
    var packPrefix: String? = null

    var pendingName: String = ""

    /**
     * Holds the DNG path that DngDownloadTask.onPostExecute produced, while an ad may still stand
     * between download and completion. onDownloadComplete resets it to an empty string.
     */
    @JvmField
    var pendingFilePath: String? = ""

    /**
     * Copied from DngDownloadTask.position together with pendingFilePath; -1 means no pending
     * download, and onDownloadComplete restores that value.
     */
    var pendingIndex: Int = -1

    /**
     * Built once with the activity and registered in onCreate for the purchase, network and
     * refresh actions.
     */
    val purchaseReceiver: ActionReceiver = ActionReceiver()

    /**
     * Each timeout has its own Handler, so removeCallbacks on one Handler cannot cancel another
     * flow's timer. These Handlers are created during field initialisation on the thread that
     * builds the activity, so their runnables run on that thread's looper.
     */
    @JvmField
    val unlockHandler: Handler = Handler()

    /**
     * Posted with a 6000 ms delay by showInterstitialAd and removed by cancelUnlockTimeout.
     */
    @JvmField
    val unlockTimeoutTask: Runnable = DetailAdRunnable(this)

    /**
     * Carries videoAdTimeoutTask for the download-with-ad flow. Both runAdUnlockDownload and
     * showRewardedThenDownload post it for 3000 ms.
     */
    val videoAdHandler: Handler = Handler()

    /**
     * Removed by cancelVideoAdTimeout from the download path and by clearVideoAdTimeout from the
     * unlock path.
     */
    val videoAdTimeoutTask: Runnable = DetailAdRetryRunnable(this)

    /**
     * Carries unlockAdTimeoutTask, which unlockPreset and showRewardedThenUnlock post for 3000 ms
     * when no ad is ready yet.
     */
    val unlockAdHandler: Handler = Handler()

    /**
     * Removed only by clearVideoAdTimeout, which the unlock callbacks call when an ad loads or
     * fails.
     */
    val unlockAdTimeoutTask: Runnable = SingleItemAdLoader(this)

    companion object {
        // Set in onCreate and cleared in onDestroy.
        @JvmField
        var instance: PresetSignleIItemDetailActivity? = null

        // Stops the pending 6 s timeout of showInterstitialAd. Removing a runnable that is not
        // queued does nothing, so every admob callback can call this without checking.
        fun cancelUnlockTimeout(activity: PresetSignleIItemDetailActivity) {
            try {
                activity.unlockHandler.removeCallbacks(activity.unlockTimeoutTask)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Called from both callbacks of showRewardedThenDownload that settle the wait, so the 3 s
        // retry does not fire after an ad has loaded or failed.
        fun cancelVideoAdTimeout(activity: PresetSignleIItemDetailActivity) {
            try {
                activity.videoAdHandler.removeCallbacks(activity.videoAdTimeoutTask)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // This does what cancelVideoAdTimeout does and also removes the unlock ad timeout. The
        // unlock chain calls this one.
        fun clearVideoAdTimeout(activity: PresetSignleIItemDetailActivity) {
            // Either removal is harmless when the runnable is not queued, so callers need not know
            // which timer is pending.
            try {
                activity.videoAdHandler.removeCallbacks(activity.videoAdTimeoutTask)
                activity.unlockAdHandler.removeCallbacks(activity.unlockAdTimeoutTask)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Decides which ad, if any, comes before onDownloadComplete for the file at s. AD_STATUS 0
        // or 2 tries the facebookAdManager interstitial first, and any other status goes straight
        // to the rewarded flow. If the interstitial is not loaded, status 2 falls back to the
        // rewarded ad and status 0 waits on the 3 s timeout. Example: AD_STATUS 0 with nothing
        // loaded clears the callback, preloads, and posts videoAdTimeoutTask.
        fun runAdUnlockDownload(activity: PresetSignleIItemDetailActivity, s: String, i: Int) {
            val string = activity.getString(2131886321)
            activity.createProgressDialog(string)
            activity.showProgressDialog()
            try {
                if (activity.storeUserData.getInt("AD_STATUS") == 0 || activity.storeUserData.getInt("AD_STATUS") == 2) {
                    // The callback is installed before the isInterstitialLoaded check, so an ad
                    // shown straight away reports back to SingleItemAdCallback with this path and
                    // index.
                    MyApplication.getInstance().facebookAdManager!!.interstitialCallback = SingleItemAdCallback(activity, s, i)
                    val o2 = MyApplication.getInstance().facebookAdManager
                    if (o2!!.isInterstitialLoaded()) {
                        MyApplication.getInstance().facebookAdManager!!.showInterstitial()
                        activity.hideProgressDialog()
                    } else {
                        // Clearing the callback before preloading means the preload's events no
                        // longer reach this download. From here the rewarded path or the timer
                        // decides what happens next.
                        MyApplication.getInstance().facebookAdManager!!.interstitialCallback = null
                        MyApplication.getInstance().facebookAdManager!!.preloadInterstitial()
                        if (activity.storeUserData.getInt("AD_STATUS") == 2) {
                            activity.showRewardedThenDownload(s, i)
                        } else {
                            // videoAdTimeoutTask runs after 3000 ms unless cancelVideoAdTimeout or
                            // clearVideoAdTimeout removes it first.
                            activity.videoAdHandler.postDelayed(activity.videoAdTimeoutTask, 3000)
                        }
                    }
                } else {
                    activity.showRewardedThenDownload(s, i)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                MyApplication.getInstance().facebookAdManager!!.interstitialCallback = null
                if (activity.storeUserData.getInt("AD_STATUS") == 1 || activity.storeUserData.getInt("AD_STATUS") == 2) {
                    activity.showRewardedThenDownload(s, i)
                } else {
                    activity.hideProgressDialog()
                    activity.onDownloadComplete(s)
                }
            }
        }
    }

    /**
     * Sets both snackbar text views to the font resource and colours the action text with colour
     * int -256. applySnackbarStyle has the same body.
     */
    fun Snackbar.styleSnackbarText() {
        val textView = this.view.findViewById<View>(2131362424) as TextView
        val actionView = this.view.findViewById<View>(2131362423) as TextView
        val typeface = ResourcesCompat.getFont(this.context, 2131296256)
        actionView.setTextColor(-256)
        textView.setTypeface(typeface)
        actionView.setTypeface(typeface)
    }

    fun Snackbar.applySnackbarStyle() {
        val textView = this.view.findViewById<View>(2131362424) as TextView
        val actionView = this.view.findViewById<View>(2131362423) as TextView
        val typeface = ResourcesCompat.getFont(this.context, 2131296256)
        actionView.setTextColor(-256)
        textView.setTypeface(typeface)
        actionView.setTypeface(typeface)
    }

    /**
     * Returns true at the first of the preset, original and DNG file names that differs from the
     * stored row, checked in that order. Example: only the DNG name changed gives two equal
     * comparisons, then true. A null image entry makes a !! throw, which is caught and reported as
     * false, so such an item never counts as changed.
     */
    fun isPresetChanged(dataBean: InnerData, presetData: PresetTable): Boolean {
        try {
            val name = dataBean.preset_image!!.name!!
            if (name != presetData.presetFileName) {
                return true
            }
            val name2 = dataBean.original_image!!.name!!
            if (name2 != presetData.originalFileName) {
                return true
            }
            val name3 = dataBean.dng_file!!.name!!
            return name3 != presetData.dngFileName
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Deletes depth-first, because File.delete fails on a directory that still has entries. A
     * USER_TAB_REFRESH broadcast goes out once per entry at every directory level. A plain file or
     * an empty directory is deleted without any broadcast.
     */
    fun deleteRecursively(fileOrDirectory: File) {
        if (fileOrDirectory.isDirectory()) {
            val files = fileOrDirectory.listFiles()
            for (child in files) {
                deleteRecursively(child)
                val intent = Intent()
                intent.setAction("USER_TAB_REFRESH")
                activity.sendBroadcast(intent)
            }
        }
        fileOrDirectory.delete()
    }

    /**
     * Resolves filesDir/files/<name> and returns null when the canonical path does not lie under
     * filesDir/files. Example: the name "../x" resolves to filesDir/x and yields null, while "a/b"
     * stays inside and is allowed. Every caller treats null as having no folder.
     */
    private fun presetDir(context: Context, name: String): File? {
        val dir = File(context.getFilesDir().absolutePath, "files/" + name)
        val base = File(context.getFilesDir().absolutePath, "files").canonicalPath
        return if (dir.canonicalPath.startsWith(base + File.separator)) dir else null
    }

    /**
     * Keeps one PresetTable row per preset id. The first visit inserts the row with the current
     * file names. Later visits compare the names through isPresetChanged, and only a change
     * updates the row and clears the local folder. Any exception, including a null image entry, is
     * printed and ignored.
     */
    fun savePresetRecord(activity: Activity, dataBean: InnerData) {
        try {
            var table = PresetDbHelper.findPreset(dataBean.id)
            if (table == null) {
                table = PresetTable()
                table.presetId = dataBean.id
                table.categoryId = dataBean.category_id
                table.subcategoryId = dataBean.subcategory_id
                table.presetFileName = dataBean.preset_image!!.name
                table.originalFileName = dataBean.original_image!!.name
                table.dngFileName = dataBean.dng_file!!.name
                PresetDbHelper.savePreset(table)
            } else if (isPresetChanged(dataBean, table)) {
                // The row is updated before the folder is cleared, so if clearing fails the new
                // names are still on record.
                PresetDbHelper.updatePresetFiles(
                    dataBean.id, dataBean.preset_image!!.name,
                    dataBean.original_image!!.name, dataBean.dng_file!!.name)
                val str = dataBean.name!!
                val file2 = presetDir(activity, str) ?: return
                file2.setReadable(true)
                if (!file2.exists()) {
                    file2.mkdirs()
                    file2.createNewFile()
                    file2.mkdir()
                }
                // Removing the folder and everything in it means downloadPreset finds no DNG under
                // the old name and fetches the new files on the next click.
                deleteRecursively(file2)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * If the package from the string resource is not installed, a dialog offers to open it or
     * dismiss. Otherwise a DNG already in the preset folder is shared at once. If none is there
     * and the device is online, the download tasks start; offline, a snackbar is scheduled
     * instead. The progress dialog opened here is closed by DngDownloadTask.onPostExecute.
     */
    fun downloadPreset(dataBean: InnerData) {
        val isInstalled = AppUtils.isPackageInstalled(getApplicationContext(),
            getString(2131886233))
        val fileName: String?
        if (!isInstalled) {
            try {
                progressDialog2 = ThemedDialog(this)
                val inflateRes = layoutInflater.inflate(2131558486, null)
                progressDialog2!!.setContentView(inflateRes)
                progressDialog2!!.show()
                val findViewById = progressDialog2!!.findViewById<RelativeLayout>(2131362207)!!
                findViewById.setOnClickListener(PresetItemOpenAppClickListener(this))
                val findViewById2 = progressDialog2!!.findViewById<AppCompatImageView>(2131362096)!!
                findViewById2.setOnClickListener(PresetSingleItemDismissListener(this))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Concatenates the ids with no separator. Example: category 3, subcategory 12 and id
            // 45 give "31245". A DngDownloadTask file name starts with that string followed by "_"
            // and a timestamp, so a prefix filter finds it whatever the timestamp.
            val id = dataBean.category_id.toString() + dataBean.subcategory_id + dataBean.id
            val str = dataBean.name!!
            val prefix = AppConstants.dngPrefix + id
            val file2 = presetDir(this, str)
            file2?.setReadable(true)
            val files = if (file2 != null && file2.exists()) file2.listFiles(FilePrefixFilter(prefix)) else null
            // Takes the first match in the order File.listFiles returns, which File does not
            // define. A missing folder, a null from presetDir or an empty array all count as no
            // file.
            fileName = if (files != null && files.isNotEmpty()) files[0].absolutePath else null
            if (fileName != null && fileName.isNotEmpty()) {
                shareFile(fileName)
            } else {
                if (AppUtils.isNetworkConnected(this)) {
                    val string = getString(2131886152)
                    createProgressDialog(string)
                    showProgressDialog()
                    // The four tasks run concurrently. Only DngDownloadTask's result drives the
                    // UI; the PNG and original tasks just write their files into the same folder.
                    DngDownloadTask().execute()
                    PngDownloadTask().execute()
                    OriginalDownloadTask().execute()
                    SingleDngDownloadTask(currentData!!.id).execute()
                } else {
                    // Passing false makes scheduleReload post the snackbar runnable.
                    scheduleReload(false)
                }
            }
        }
    }

    /**
     * Loads folder_path + "70pc/" + name through Glide into the detail image, with a placeholder
     * drawable while loading. A null preset_image loads an empty string instead.
     */
    fun loadPresetImage(dataBean: InnerData) {
        val h = Glide.with(activity).load(
            if (dataBean.preset_image != null)
                dataBean.preset_image!!.folder_path + "70pc/" + dataBean.preset_image!!.name
            else "").placeholder(2131099863)
        h.into(findViewById<AppCompatImageView>(2131362111))
    }

    /**
     * Acts only for false: PresetSnackbarRunnable runs after 1000 ms on a new Handler bound to the
     * calling thread's looper. For true it does nothing.
     */
    fun scheduleReload(z: Boolean) {
        if (!z) {
            Handler().postDelayed(PresetSnackbarRunnable(this), 1000)
        }
    }

    /**
     * Records the unlock as a LockTable row with lock = 1, written through a second instance whose
     * itemId is taken from the first one's id. It then reads the row back by presetId, and only a
     * row found there hides the lock icon and continues into downloadPreset. If the save fails and
     * no older row exists, nothing visible happens.
     */
    fun markUnlocked(dataBean: InnerData) {
        val presetTable = LockTable()
        presetTable.presetId = dataBean.id
        presetTable.categoryId = dataBean.category_id
        presetTable.subcategoryId = dataBean.subcategory_id
        presetTable.lock = 1
        try {
            val presetTable2 = LockTable()
            presetTable2.itemId = presetTable.id.toInt()
            presetTable2.presetId = presetTable.presetId
            presetTable2.categoryId = presetTable.categoryId
            presetTable2.subcategoryId = presetTable.subcategoryId
            presetTable2.lock = presetTable.lock
            presetTable2.save()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var lockTable: LockTable?
        try {
            lockTable = Select.from(LockTable::class.java).where(
                "presetId='" + dataBean.id + "'").fetchSingle()
        } catch (e2: Exception) {
            e2.printStackTrace()
            lockTable = null
        }
        // Gating on the read-back rather than the save means an earlier row for this preset also
        // lets the download proceed.
        if (lockTable != null) {
            findViewById<AppCompatImageView>(2131362115).setVisibility(View.GONE)
            downloadPreset(dataBean)
        }
    }

    /**
     * Re-evaluates every view from dataBean and the stored state, so broadcasts can call it
     * repeatedly. z is true when no DNG for the item is on disk, and it chooses the label text.
     * The unlock state chooses the lock icon. Example: lock 0, subcategory paid 1, no premium and
     * no preference gives label 2131886176 with drawable 2131230886 visible.
     */
    fun bindPresetData(dataBean: InnerData) {
        try {
            // The record is saved first, so a changed file set has already cleared the folder
            // before the DNG lookup below runs.
            savePresetRecord(activity, dataBean)
            findViewById<AppCompatTextView>(2131362568).setText(dataBean.name)
            // The same check runs in onResume, so the hint stays hidden once the preference is
            // set.
            if (storeUserData!!.getBoolean("TAP_HOLD_TOOLTIP")) {
                val findViewById = findViewById<ConstraintLayout>(2131362223)
                AppUtils.fadeOutAndHide(findViewById)
            } else {
                findViewById<ConstraintLayout>(2131362223).setVisibility(View.VISIBLE)
            }
            loadPresetImage(dataBean)
            var findFirst: ContentTable?
            try {
                findFirst = Select.from(ContentTable::class.java).where(
                    "presetId='" + dataBean.id + "'").fetchSingle()
            } catch (e: Exception) {
                e.printStackTrace()
                findFirst = null
            }
            // A ContentTable row for this preset id picks the first drawable for the view whose
            // click goes to SingleItemFavoriteClick; no row picks the second.
            if (findFirst != null) {
                findViewById<AppCompatImageView>(2131362114).setImageResource(2131230897)
            } else {
                findViewById<AppCompatImageView>(2131362114).setImageResource(2131230896)
            }
            val id: String = dataBean.category_id.toString() + dataBean.subcategory_id + dataBean.id
            val str: String = dataBean.name!!
            val prefix: String = AppConstants.dngPrefix + id
            val file2: File? = presetDir(this, str)
            file2?.setReadable(true)
            val files = if (file2 != null && file2.exists()) file2.listFiles(FilePrefixFilter(prefix)) else null
            val absolutePath = if (files != null && files.isNotEmpty()) files[0].absolutePath else null
            val str2 = AppConstants.subcategoryPrefix + dataBean.subcategory_id
            val z = absolutePath == null || absolutePath.isEmpty()
            // Item-level lock: a LockTable row or premium counts as unlocked. In that case the
            // lock icon is hidden, and the label depends only on whether the file is on disk.
            if (dataBean.lock == 1) {
                var findFirst3: LockTable? = null
                try {
                    findFirst3 = Select.from(LockTable::class.java).where(
                        "presetId='" + dataBean.id + "'").fetchSingle()
                } catch (e2: Exception) {
                    e2.printStackTrace()
                }
                if (findFirst3 != null) {
                    if (!z) {
                        findViewById<AppCompatTextView>(2131362569).setText(getString(
                            2131886382))
                        findViewById<AppCompatImageView>(2131362115).setVisibility(View.GONE)
                    } else {
                        findViewById<AppCompatTextView>(2131362569).setText(
                            activity.getString(2131886176))
                        findViewById<AppCompatImageView>(2131362115).setImageResource(
                            2131230885)
                        findViewById<AppCompatImageView>(2131362115).setVisibility(View.GONE)
                    }
                } else if (MyApplication.getInstance().isPremiumPurchased()) {
                    if (!z) {
                        findViewById<AppCompatTextView>(2131362569).setText(getString(
                            2131886382))
                        findViewById<AppCompatImageView>(2131362115).setVisibility(View.GONE)
                    } else {
                        findViewById<AppCompatTextView>(2131362569).setText(
                            activity.getString(2131886176))
                        findViewById<AppCompatImageView>(2131362115).setImageResource(
                            2131230885)
                        findViewById<AppCompatImageView>(2131362115).setVisibility(View.GONE)
                    }
                } else {
                    findViewById<AppCompatTextView>(2131362569).setText(
                        activity.getString(2131886176))
                    findViewById<AppCompatImageView>(2131362115).setImageResource(2131230885)
                    findViewById<AppCompatImageView>(2131362115).setVisibility(View.VISIBLE)
                }
            } else if (MyApplication.getInstance().isPremiumPurchased() || storeUserData!!.getBoolean(str2) || (dataBean.subcategories!!.paid == 0 && dataBean.subcategories!!.lock == 0)) {
                if (!z) {
                    findViewById<AppCompatTextView>(2131362569).setText(getString(2131886382))
                    findViewById<AppCompatImageView>(2131362115).setVisibility(View.GONE)
                } else {
                    findViewById<AppCompatTextView>(2131362569).setText(getString(2131886176))
                    findViewById<AppCompatImageView>(2131362115).setVisibility(View.GONE)
                }
            } else {
                findViewById<AppCompatTextView>(2131362569).setText(getString(2131886176))
                findViewById<AppCompatImageView>(2131362115).setImageResource(2131230886)
                findViewById<AppCompatImageView>(2131362115).setVisibility(View.VISIBLE)
            }
            // setOnClickListener replaces earlier listeners, so repeated binds never stack
            // handlers.
            setupClickListeners()
        } catch (e3: Exception) {
            e3.printStackTrace()
        }
    }

    /**
     * Installs the listeners that bindPresetData relies on. The main card repeats bindPresetData's
     * access checks at click time instead of trusting the drawn state.
     */
    fun setupClickListeners() {
        findViewById<ConstraintLayout>(2131362222).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // AppUtils.isClickAllowed decides whether this click is handled at all; a refused
                // click does nothing.
                if (AppUtils.isClickAllowed()) {
                    val str = AppConstants.subcategoryPrefix + currentData!!.subcategory_id
                    if (currentData!!.lock == 1) {
                        var lockTable: LockTable?
                        try {
                            lockTable = Select.from(LockTable::class.java).where(
                                "presetId='" + currentData!!.id + "'").fetchSingle()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            lockTable = null
                        }
                        // Either a LockTable row or premium sends the click straight to
                        // downloadPreset, which shares the file or downloads it.
                        if (lockTable != null) {
                            downloadPreset(currentData!!)
                        } else if (MyApplication.getInstance().isPremiumPurchased()) {
                            downloadPreset(currentData!!)
                        } else {
                            // Offline, a locked item ignores the click with no message.
                            if (AppUtils.isNetworkConnected(activity)) {
                                val conTextx = activity
                                val dataBean = currentData!!
                                try {
                                    val builder = AlertDialog.Builder(conTextx, 2131951627)
                                    builder.setTitle(null)
                                    val string = conTextx.getString(2131886387)
                                    builder.setMessage(string)
                                    builder.setCancelable(true)
                                    val string2 = conTextx.getString(2131886217)
                                    val upperCase = string2.toUpperCase()
                                    // The positive button hands the item to
                                    // PresetSingleItemPurchaseListener; the negative button only
                                    // dismisses through the shared DismissDialogClickListener.
                                    builder.setPositiveButton(upperCase, PresetSingleItemPurchaseListener(
                                        this@PresetSignleIItemDetailActivity, dataBean))
                                    val string3 = conTextx.getString(2131886209)
                                    val upperCase2 = string3.toUpperCase()
                                    builder.setNegativeButton(upperCase2, DismissDialogClickListener.INSTANCE)
                                    val dialog = builder.create()
                                    // This call on the built dialog overrides the builder's
                                    // setCancelable(true), so only the two buttons close it.
                                    dialog.setCancelable(false)
                                    dialog.show()
                                    // -1 and -2 are DialogInterface.BUTTON_POSITIVE and
                                    // BUTTON_NEGATIVE, which exist only after show().
                                    dialog.getButton(-1)
                                        .setTextColor(ContextCompat.getColor(conTextx, 2131099759))
                                    dialog.getButton(-2)
                                        .setTextColor(ContextCompat.getColor(conTextx, 2131099757))
                                } catch (e2: Exception) {
                                    e2.printStackTrace()
                                }
                            }
                        }
                    } else {
                        // z2 is the negation of bindPresetData's unlocked test for items without
                        // an item lock. A locked subcategory opens PresetDetailActivity with the
                        // same three extras instead of downloading.
                        val z2: Boolean = !(MyApplication.getInstance().isPremiumPurchased() || storeUserData!!.getBoolean(str) || (currentData!!.subcategories!!.paid == 0 && currentData!!.subcategories!!.lock == 0))
                        if (z2) {
                            AppHelper.isPremiumUnlocked = true
                            val intent =
                                Intent(activity, PresetDetailActivity::class.java)
                            intent.putExtra("SUBCATEGORY_ID", subcategoryId)
                            intent.putExtra("SUBCATEGORY_NAME", subcategoryName)
                            intent.putExtra("SUBCATEGORY_ISPAID", subcategoryIsPaid)
                            activity.startActivity(intent)
                        } else {
                            downloadPreset(currentData!!)
                        }
                    }
                }
            }
        })
        // Opens the subcategory screen with the three extras and no access check.
        findViewById<AppCompatTextView>(2131361916).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                AppHelper.isPremiumUnlocked = true
                val intent =
                    Intent(activity, PresetDetailActivity::class.java)
                intent.putExtra("SUBCATEGORY_ID", subcategoryId)
                intent.putExtra("SUBCATEGORY_NAME", subcategoryName)
                intent.putExtra("SUBCATEGORY_ISPAID", subcategoryIsPaid)
                startActivity(intent)
            }
        })
        findViewById<AppCompatImageView>(2131362114).setOnClickListener(
            SingleItemFavoriteClick(this)
        )
        // Long press and touch on the same card go to separate listener objects, so both can react
        // to one gesture.
        findViewById<CardView>(2131361935).setOnLongClickListener(
            PresetItemLongClickListener(this)
        )
        findViewById<CardView>(2131361935).setOnTouchListener(
            SingleItemTouchListener(this)
        )
    }

    /**
     * Sends the file with ACTION_SEND to the package from the string resource, as a content URI
     * from FileProvider under the given authority. Flags 1, 2 and 64 grant read, write and
     * persistable URI permission. 268435456 is FLAG_ACTIVITY_NEW_TASK. SingleItemLightroomSnackbar
     * runs 3 s later.
     */
    fun shareFile(filePath: String) {
        try {
            val intent = Intent()
            intent.setAction("android.intent.action.SEND")
            intent.setPackage(getString(2131886233))
            intent.setType("*/*")
            intent.addFlags(1)
            intent.addFlags(2)
            intent.addFlags(64)
            intent.addFlags(268435456)
            // getUriForFile throws IllegalArgumentException for a path outside the provider's
            // configured roots. The catch below absorbs that, and then nothing is shared.
            val fileUri = FileProvider.getUriForFile(activity, "com.presets.for.lightroom.mobile.presetlight" + ".provider",
                File(filePath))
            intent.putExtra("android.intent.extra.STREAM", fileUri)
            startActivity(Intent.createChooser(intent, getString(2131886367)))
            Handler().postDelayed(SingleItemLightroomSnackbar(this), 3000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts an ad-based unlock of b. Ad loads are started first: AD_STATUS 0 or 2 loads both the
     * interstitial and the rewarded ad, any other status only the rewarded ad. Status 0 or 2 then
     * tries the interstitial; if none is ready, status 2 moves to showRewardedThenUnlock and
     * status 0 waits 3 s on unlockAdTimeoutTask. Example: status 1 gives one rewarded load, then
     * showRewardedThenUnlock.
     */
    fun unlockPreset(b: InnerData) {
        val string = getString(2131886321)
        createProgressDialog(string)
        showProgressDialog()
        if (storeUserData.getInt("AD_STATUS") != 0 && storeUserData.getInt("AD_STATUS") != 2) {
            if (MyApplication.getInstance().admobAdManager != null) {
                MyApplication.getInstance().admobAdManager!!.loadRewardedAd(getString(2131886113))
            }
        } else {
            if (MyApplication.getInstance().facebookAdManager != null) {
                MyApplication.getInstance().facebookAdManager!!
                    .loadInterstitial(getString(2131886161))
            }
            if (MyApplication.getInstance().admobAdManager != null) {
                MyApplication.getInstance().admobAdManager!!.loadRewardedAd(getString(2131886113))
            }
        }
        try {
            if (storeUserData.getInt("AD_STATUS") == 0 || storeUserData.getInt("AD_STATUS") == 2) {
                // onDismissed is what unlocks the preset through markUnlocked. A failed load unlocks
                // nothing: it either falls back (status 2) or shows a snackbar.
                MyApplication.getInstance().facebookAdManager!!.interstitialCallback = object :
                    AdManager2.InterstitialCallback {
                    override fun onLoaded() {
                        if (storeUserData.getInt("AD_STATUS") == 0) {
                            // Under status 0 the 3 s timer may be pending, so it is cleared before
                            // the ad appears. Under status 2 only the progress dialog is closed.
                            clearVideoAdTimeout(this@PresetSignleIItemDetailActivity)
                        } else {
                            hideProgressDialog()
                        }
                        MyApplication.getInstance().facebookAdManager!!.showInterstitial()
                    }

                    override fun onShown() {}

                    override fun onFailed() {
                        if (storeUserData.getInt("AD_STATUS") == 0) {
                            clearVideoAdTimeout(this@PresetSignleIItemDetailActivity)
                        }
                        MyApplication.getInstance().facebookAdManager!!.interstitialCallback = null
                        MyApplication.getInstance().facebookAdManager!!.preloadInterstitial()
                        if (storeUserData.getInt("AD_STATUS") == 2) {
                            showRewardedThenUnlock(b)
                        } else {
                            hideProgressDialog()
                            val findViewById: ConstraintLayout = findViewById(2131362372)
                            val string3: String = getString(2131886163)
                            AppUtils.showSnackbar(findViewById, string3)
                        }
                    }

                    override fun onDismissed() {
                        MyApplication.getInstance().facebookAdManager!!.interstitialCallback = null
                        MyApplication.getInstance().facebookAdManager!!.preloadInterstitial()
                        markUnlocked(b)
                    }
                }
                val o22 = MyApplication.getInstance().facebookAdManager
                // The callback above is in force only when this check succeeds; the other branch
                // clears it before returning.
                if (o22!!.isInterstitialLoaded()) {
                    MyApplication.getInstance().facebookAdManager!!.showInterstitial()
                    hideProgressDialog()
                } else {
                    MyApplication.getInstance().facebookAdManager!!.interstitialCallback = null
                    MyApplication.getInstance().facebookAdManager!!.preloadInterstitial()
                    if (storeUserData.getInt("AD_STATUS") == 2) {
                        showRewardedThenUnlock(b)
                    } else {
                        unlockAdHandler.postDelayed(unlockAdTimeoutTask, 3000)
                    }
                }
            } else {
                showRewardedThenUnlock(b)
            }
        } catch (e2: Exception) {
            e2.printStackTrace()
            MyApplication.getInstance().facebookAdManager!!.interstitialCallback = null
            if (storeUserData.getInt("AD_STATUS") == 1 || storeUserData.getInt("AD_STATUS") == 2) {
                showRewardedThenUnlock(b)
            } else {
                hideProgressDialog()
                val findViewById: ConstraintLayout = findViewById(2131362372)
                val string2: String = getString(2131886163)
                AppUtils.showSnackbar(findViewById, string2)
            }
        }
    }

    /**
     * Keeps the base-class active flag equal to the reported state. Regaining the network
     * dismisses a visible snackbar, but only when the receiver was registered. Losing it schedules
     * the snackbar runnable through scheduleReload(false).
     */
    override fun onConnectivityChanged(z: Boolean) {
        var a = this.active
        if (a != z) {
            a = z
            this.active = a
        }
        try {
            if (z) {
                if (receiverRegistered) {
                    val snackbar = this.snackbar
                    if (snackbar != null && snackbar.isShown) {
                        snackbar.dismiss()
                    }
                }
            } else {
                scheduleReload(z)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Finishes a download whose file is at s. It sets the label, runs DetailResultRunnable with s
     * after 300 ms, and records the preset in SavedTable. It then counts downloads for the review
     * prompt, broadcasts USER_TAB_REFRESH so this screen and others rebind, and clears the pending
     * path and index.
     */
    fun onDownloadComplete(s: String) {
        findViewById<AppCompatTextView>(2131362569).setText(getString(2131886382))
        Handler().postDelayed(
            DetailResultRunnable(this, s),
            300
        )
        if (currentData != null) {
            val dataBean = currentData!!
            val savedTable = SavedTable()
            savedTable.presetId = dataBean.id
            savedTable.subcategoryId = dataBean.subcategory_id
            savedTable.categoryId = dataBean.category_id
            savedTable.folderName = dataBean.name!!
            savedTable.subcateoryName = dataBean.subcategories!!.name!!
            savedTable.lock = dataBean.lock
            // paid is 1 when the subcategory is paid or locked, and 0 only when both flags are 0.
            if (dataBean.subcategories!!.paid == 1 || dataBean.subcategories!!.lock == 1) {
                savedTable.paid = 1
            } else {
                savedTable.paid = 0
            }
            try {
                // The row actually saved is a copy whose itemId comes from the first instance's
                // id.
                val presetTable = SavedTable()
                presetTable.itemId = savedTable.id.toInt()
                presetTable.presetId = savedTable.presetId
                presetTable.categoryId = savedTable.categoryId
                presetTable.subcategoryId = savedTable.subcategoryId
                presetTable.paid = savedTable.paid
                presetTable.lock = savedTable.lock
                presetTable.folderName = savedTable.folderName
                presetTable.subcateoryName = savedTable.subcateoryName
                presetTable.save()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        storeUserData.putInt("PRESET_RATE_COUNT", storeUserData.getInt("PRESET_RATE_COUNT") + 1)
        // requestReview fires only when the count reaches 2, 5 or 8. Example: the third download
        // leaves the count at 3 and no prompt; the fifth prompts again.
        if (storeUserData.getInt("PRESET_RATE_COUNT") == 2 ||
            storeUserData.getInt("PRESET_RATE_COUNT") == 5 ||
            storeUserData.getInt("PRESET_RATE_COUNT") == 8) {
            requestReview()
        }
        val intent = Intent()
        intent.setAction("USER_TAB_REFRESH")
        sendBroadcast(intent)
        pendingFilePath = ""
        pendingIndex = -1
    }

    /**
     * Runs an unlock through admobAdManager's interstitial path with a reward listener. A ready ad
     * is shown at once. Otherwise a load starts and the 6 s timeout is posted. A load failure
     * falls back to unlockPreset, which tries the other ad sources.
     */
    fun showInterstitialAd(c: InnerData) {
        try {
            MyApplication.getInstance().admobAdManager!!.rewardListener = object : AdManager.RewardListener {
                // This is set only by onRewardEarned, and markUnlocked runs only once it is set.
                var rewarded: Boolean = false

                // The reward ends the ad: the listener is dropped, the next ad loads and the
                // unlock is recorded.
                override fun onRewardEarned() {
                    try {
                        rewarded = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    MyApplication.getInstance().admobAdManager!!.rewardListener = null
                    MyApplication.getInstance().admobAdManager!!.loadInterstitialAd()
                    try {
                        if (rewarded) {
                            markUnlocked(c)
                        }
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                    }
                }

                // An ad that arrives after the request is shown at once.
                override fun onAdLoaded() {
                    cancelUnlockTimeout(this@PresetSignleIItemDetailActivity)
                    MyApplication.getInstance().admobAdManager!!.showInterstitialAd()
                    hideProgressDialog()
                }

                override fun onAdFailedToLoad() {
                    cancelUnlockTimeout(this@PresetSignleIItemDetailActivity)
                    MyApplication.getInstance().admobAdManager!!.rewardListener = null
                    MyApplication.getInstance().admobAdManager!!.loadInterstitialAd()
                    hideProgressDialog()
                    // unlockPreset opens its own progress dialog, which is why this one is closed
                    // first.
                    unlockPreset(c)
                }

                override fun onRewardUnavailable() {}

                override fun onAdOpened() {
                    cancelUnlockTimeout(this@PresetSignleIItemDetailActivity)
                    hideProgressDialog()
                }
            }
            val p2 = MyApplication.getInstance().admobAdManager
            if (p2!!.isInterstitialLoaded()) {
                MyApplication.getInstance().admobAdManager!!.showInterstitialAd()
                hideProgressDialog()
            } else {
                MyApplication.getInstance().admobAdManager!!.loadInterstitialAd()
                // The wait before unlockTimeoutTask runs is 6 s. onAdLoaded, onAdOpened and
                // onAdFailedToLoad cancel it.
                unlockHandler.postDelayed(unlockTimeoutTask, 6000)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Clearing the listener means later ad events from this attempt can no longer mark the
            // preset unlocked.
            MyApplication.getInstance().admobAdManager!!.rewardListener = null
            hideProgressDialog()
        }
    }

    override fun onBackPressed() {
        // While the missing-app dialog is up, Back hides it instead of leaving the screen.
        if (progressDialog2 != null && progressDialog2!!.isShowing) {
            progressDialog2!!.hide()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * storeUserData is created before bindPresetData because binding reads preferences.
     * folderPrefix and packPrefix are set before BillingHelper is initialised, because
     * onBillingReady reads both. The receiver is registered last, so its rebinds always find
     * currentData set. All of this runs only when the extras contain SUBCATEGORY_NAME.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(2131558434)
        setSupportActionBar(findViewById<Toolbar>(2131362523))
        storeUserData = PreferenceStore(this)
        instance = this
        initReviewManager()
        if (intent != null &&
            intent.extras!!.containsKey("SUBCATEGORY_NAME")) {
            subcategoryId = intent.extras!!.getInt("SUBCATEGORY_ID", 0)
            subcategoryName = intent.extras!!.getString("SUBCATEGORY_NAME")
            intent.extras!!.getString("CONTENT_NAME")
            intent.extras!!.getInt("CONTENT_ID", 0)
            subcategoryIsPaid = intent.extras!!.getInt("SUBCATEGORY_ISPAID", 0)
            currentData = intent.extras!!.getSerializable(
                "CONTENT_OBJECT") as InnerData
            findViewById<Toolbar>(2131362523).findViewById<TextView>(2131361992).setText(subcategoryName)
            folderPrefix = AppConstants.subcategoryPrefix + subcategoryId
            val a = subcategoryName!!
            // Spaces become underscores and the name is lower-cased, with the default locale,
            // before "pack_" is prepended.
            val a2 = a.replace(" ", "_", false).toLowerCase()
            packPrefix = "pack_" + a2
            if (currentData != null) {
                bindPresetData(currentData!!)
            }
            try {
                activity
                isLicensed = BillingHelper.isIabServiceAvailable(this)
                if (isLicensed) {
                    val c = BillingHelper(this,
                        "YOUR_GOOGLE_PLAY_LICENSE_KEY",
                        this)
                    // The helper is stored before initialize(), so a callback raised during setup
                    // can already read billingHelper.
                    this.billingHelper = c
                    c.initialize()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val intentFilter = IntentFilter()
            intentFilter.addAction("IS_PACK_PURCHASED")
            intentFilter.addAction(AppConstants.networkAvailableEvent)
            intentFilter.addAction(AppConstants.networkUnavailableEvent)
            intentFilter.addAction("USER_TAB_REFRESH")
            registerReceiver(purchaseReceiver, intentFilter)
            this.receiverRegistered = true
        }
        findViewById<AppCompatImageView>(2131362135).setOnClickListener(
            PresetItemHowToClickListener(this)
        )
        findViewById<ConstraintLayout>(2131362129).setOnClickListener(
            DetailBackClickListener(this)
        )
        // The how-to hint fades in over 700 ms only on the first visit; the flag is written at
        // once, so later visits start with the hint gone. Visibility 8 and 4 are GONE and
        // INVISIBLE.
        if (storeUserData.getBoolean("TOOLTIP_HOETOUSE")) {
            findViewById<RelativeLayout>(2131362533).setVisibility(View.GONE)
        } else {
            val relativeLayout = findViewById<RelativeLayout>(2131362533)
            if (relativeLayout.getVisibility() == 8 || relativeLayout.getVisibility() == 4) {
                val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
                alphaAnimation.setInterpolator(AccelerateInterpolator())
                alphaAnimation.setDuration(700)
                alphaAnimation.setAnimationListener(
                    SingleItemTooltipShowListener(relativeLayout, this)
                )
                relativeLayout.startAnimation(alphaAnimation)
            }
            try {
                storeUserData.putBoolean("TOOLTIP_HOETOUSE", true)
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps a newer instance of this screen from being wiped when an older
        // one is destroyed later.
        if (instance === this) {
            instance = null
        }
        if (receiverRegistered) {
            unregisterReceiver(purchaseReceiver)
        }
        val c = billingHelper
        if (c != null) {
            c.release()
        }
    }

    override fun onPause() {
        MyApplication.getInstance().runGarbageCollection()
        super.onPause()
    }

    /**
     * The tap-and-hold hint is checked again here, so a flag set while the screen was away takes
     * effect on return.
     */
    override fun onResume() {
        super.onResume()
        if (storeUserData!!.getBoolean("TAP_HOLD_TOOLTIP")) {
            val findViewById = findViewById<ConstraintLayout>(2131362223)
            AppUtils.fadeOutAndHide(findViewById)
        } else {
            findViewById<ConstraintLayout>(2131362223).setVisibility(View.VISIBLE)
        }
    }

    /**
     * Shows a rewarded ad before completing the download at b. Unlike the unlock version, the
     * download completes on every outcome. Opening the ad, a failed load and an exception all call
     * onDownloadComplete. A load that is merely late is covered by the 3 s videoAdTimeoutTask.
     */
    fun showRewardedThenDownload(b: String, c: Int) {
        try {
            MyApplication.getInstance().admobAdManager!!.adStateListener = object : AdManager.AdStateListener {
                override fun onAdLoaded() {
                    cancelVideoAdTimeout(this@PresetSignleIItemDetailActivity)
                    MyApplication.getInstance().admobAdManager!!.showRewardedAd()
                    hideProgressDialog()
                }

                override fun onAdFailedToLoad() {
                    cancelVideoAdTimeout(this@PresetSignleIItemDetailActivity)
                    MyApplication.getInstance().admobAdManager!!.adStateListener = null
                    MyApplication.getInstance().admobAdManager!!.retryRewardedLoad()
                    hideProgressDialog()
                    onDownloadComplete(b)
                }

                // Completion happens when the ad opens, not when a reward is earned; onAdClosed
                // does nothing.
                override fun onAdOpened() {
                    MyApplication.getInstance().admobAdManager!!.adStateListener = null
                    MyApplication.getInstance().admobAdManager!!.retryRewardedLoad()
                    onDownloadComplete(b)
                }

                override fun onAdClosed() {}
            }
            val p2 = MyApplication.getInstance().admobAdManager
            if (p2!!.isRewardedAdLoaded()) {
                MyApplication.getInstance().admobAdManager!!.showRewardedAd()
                hideProgressDialog()
            } else {
                MyApplication.getInstance().admobAdManager!!.retryRewardedLoad()
                videoAdHandler.postDelayed(videoAdTimeoutTask, 3000)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MyApplication.getInstance().admobAdManager!!.adStateListener = null
            hideProgressDialog()
            onDownloadComplete(b)
        }
    }

    /**
     * This mirrors showRewardedThenDownload, but it unlocks through markUnlocked when the ad opens.
     * A failed load shows a snackbar and unlocks nothing.
     */
    fun showRewardedThenUnlock(b: InnerData) {
        try {
            MyApplication.getInstance().admobAdManager!!.adStateListener = object : AdManager.AdStateListener {
                override fun onAdLoaded() {
                    clearVideoAdTimeout(this@PresetSignleIItemDetailActivity)
                    MyApplication.getInstance().admobAdManager!!.showRewardedAd()
                    hideProgressDialog()
                }

                override fun onAdFailedToLoad() {
                    clearVideoAdTimeout(this@PresetSignleIItemDetailActivity)
                    MyApplication.getInstance().admobAdManager!!.adStateListener = null
                    MyApplication.getInstance().admobAdManager!!.retryRewardedLoad()
                    hideProgressDialog()
                    val findViewById: ConstraintLayout = findViewById(2131362372)
                    val string2: String = getString(2131886163)
                    AppUtils.showSnackbar(findViewById, string2)
                }

                override fun onAdOpened() {
                    MyApplication.getInstance().admobAdManager!!.adStateListener = null
                    MyApplication.getInstance().admobAdManager!!.retryRewardedLoad()
                    markUnlocked(b)
                }

                override fun onAdClosed() {}
            }
            val p2 = MyApplication.getInstance().admobAdManager
            if (p2!!.isRewardedAdLoaded()) {
                MyApplication.getInstance().admobAdManager!!.showRewardedAd()
                hideProgressDialog()
            } else {
                MyApplication.getInstance().admobAdManager!!.retryRewardedLoad()
                unlockAdHandler.postDelayed(unlockAdTimeoutTask, 3000)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MyApplication.getInstance().admobAdManager!!.adStateListener = null
            hideProgressDialog()
            val findViewById: ConstraintLayout = findViewById(2131362372)
            val string2: String = getString(2131886163)
            AppUtils.showSnackbar(findViewById, string2)
        }
    }

    /**
     * Maps billing error codes 1, 2, 4, 5 and 6 to their own strings shown in a snackbar. Any
     * other code returns silently, for example 3 or 0.
     */
    override fun onBillingError(i: Int, th: Throwable?) {
        val string: Int
        if (i == 1) {
            string = 2131886119
        } else if (i == 2) {
            string = 2131886120
        } else if (i == 4) {
            string = 2131886121
        } else if (i == 5) {
            string = 2131886122
        } else {
            if (i != 6) {
                return
            }
            string = 2131886123
        }
        try {
            val findViewById: ConstraintLayout = findViewById(2131362372)
            val string2: String = getString(string)
            AppUtils.showSnackbar(findViewById, string2)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onNetworkTypeChanged(i: Int) {}

    /**
     * Refreshes owned purchases, then stores whether the pack product packPrefix is owned under
     * the preference key folderPrefix. The IS_PACK_PURCHASED broadcast reaches ActionReceiver,
     * which rebinds. bindPresetData looks the flag up through the item's own subcategory_id, so it
     * sees this value only when that id equals the SUBCATEGORY_ID extra.
     */
    override fun onBillingReady() {
        val c = billingHelper
        if (c != null) {
            c.loadOwnedPurchases()
            val c2 = billingHelper
            val isPackPurchased = c2!!.isPurchased(packPrefix)
            storeUserData.putBoolean(folderPrefix!!, isPackPurchased)
            val intent = Intent()
            intent.setAction("IS_PACK_PURCHASED")
            sendBroadcast(intent)
        }
    }

    override fun onBillingSetupFinished() {}

    override fun onPurchaseCompleted(productId: String, details: TransactionDetails?) {}

    /**
     * Rebinds the item on pack-purchase or refresh broadcasts, and dismisses a visible snackbar
     * when the network-available event arrives. The network-unavailable action is registered, but
     * no branch acts on it.
     */
    inner class ActionReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && intent.getAction() == "IS_PACK_PURCHASED") {
                if (currentData != null) {
                    bindPresetData(currentData!!)
                }
            } else {
                // A null intent skips the first test and fails the !! here.
                if (intent!!.getAction() == "USER_TAB_REFRESH") {
                    if (currentData != null) {
                        bindPresetData(currentData!!)
                    }
                } else {
                    val action = intent.getAction()
                    if (action == AppConstants.networkAvailableEvent) {
                        val snackbar: Snackbar? = this@PresetSignleIItemDetailActivity.snackbar
                        if (snackbar != null) {
                            try {
                                if (snackbar.isShown) {
                                    snackbar.dismiss()
                                }
                                if (AppUtils.isNetworkConnected(
                                        this@PresetSignleIItemDetailActivity)) {
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Downloads the item's DNG into its preset folder and decides what follows. Its non-empty
     * result is the only one of the three tasks that leads to sharing, through onDownloadComplete
     * directly or after runAdUnlockDownload.
     */
    inner class DngDownloadTask : CoroutineAsyncTask<Int?, Void, String?>() {

        var dngFile: File? = null

        var dngOut: FileOutputStream? = null

        var dngIn: BufferedInputStream? = null

        var position: Int = -1

        override fun onPreExecute() {
            downloadCancelled = false
        }

        /**
         * Copies the response body to dngPrefix + ids + "_" + timestamp + ".dng" in 1024-byte
         * chunks. Example: category 3, subcategory 12 and id 45 give a name starting with
         * dngPrefix + "31245_". It returns the absolute path when the stream ends, or an empty
         * string when cancelled, failed, or when presetDir rejects the name.
         */
        override fun doInBackground(vararg params: Int?): String {
            val t = ""
            try {
                val fileName: String = if (currentData!!.dng_file != null)
                    currentData!!.dng_file!!.folder_path + currentData!!.dng_file!!.name
                else ""
                val responseBody = RetrofitHelper().gsonApi.fetchUrl(fileName
                ).execute().body()
                val fileId = "" + currentData!!.category_id + currentData!!.subcategory_id + currentData!!.id + "_" + AppUtils.getTimestamp()
                val str = currentData!!.name!!
                val file2: File = presetDir(activity, str) ?: return t
                file2.setReadable(true)
                if (!file2.exists()) {
                    file2.mkdirs()
                    file2.createNewFile()
                    file2.mkdir()
                }
                val dngFile = File(file2, (AppConstants.dngPrefix + fileId) + ".dng")
                this.dngFile = dngFile
                if (dngFile.exists()) {
                    dngFile.delete()
                }
                val fileOutputStream = FileOutputStream(dngFile)
                dngOut = fileOutputStream
                val data: ByteArray = ByteArray(1024)
                val bufferedInputStream = BufferedInputStream(responseBody!!.byteStream())
                dngIn = bufferedInputStream
                while (true) {
                    val read = bufferedInputStream.read(data)
                    if (read == -1) {
                        fileOutputStream.flush()
                        fileOutputStream.close()
                        bufferedInputStream.close()
                        return dngFile.getAbsolutePath()
                    }
                    // The flag is checked after a read and before its write, so the chunk read
                    // when cancellation is noticed is discarded.
                    if (downloadCancelled) {
                        fileOutputStream.flush()
                        fileOutputStream.close()
                        bufferedInputStream.close()
                        downloadCancelled = true
                        // On cancel only this task's partial file is removed; what the PNG and
                        // original tasks wrote stays.
                        this.dngFile?.delete()
                        downloadCancelled = false
                        return t
                    }
                    fileOutputStream.write(data, 0, read)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                downloadCancelled = false
                // Any exception, including a null body or a null currentData, removes this
                // task's partial file and returns an empty result.
                AppHelper.closeQuietly(dngOut)
                AppHelper.closeQuietly(dngIn)
                this.dngFile?.delete()
            }
            return t
        }

        /**
         * An empty result only closes the progress dialog. An item-locked item, premium or being
         * offline completes at once; otherwise an ad is shown first. Example: lock 0, no premium,
         * online goes to runAdUnlockDownload with this path and position.
         */
        override fun onPostExecute(result: String?) {
            val str = result
            try {
                downloadCancelled = false
                hideProgressDialog()
                if (!str.isNullOrEmpty()) {
                    pendingFilePath = str
                    pendingIndex = this.position
                    if (currentData!!.lock == 1) {
                        onDownloadComplete(pendingFilePath!!)
                    } else if (MyApplication.getInstance().isPremiumPurchased() ||
                        !AppUtils.isNetworkConnected(this@PresetSignleIItemDetailActivity)) {
                        onDownloadComplete(pendingFilePath!!)
                    } else {
                        runAdUnlockDownload(this@PresetSignleIItemDetailActivity,
                            str, this.position)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Downloads the item's preset image with presetPrefix and a .png extension into the same
     * folder, using the same copy loop and error handling as DngDownloadTask. Its result is not
     * used: onPostExecute only resets the cancel flag.
     */
    inner class PngDownloadTask : CoroutineAsyncTask<Int?, Void, String?>() {

        var pngFile: File? = null

        var pngOut: FileOutputStream? = null

        var pngIn: BufferedInputStream? = null

        override fun onPreExecute() {
            pngDownloadCancelled = false
        }

        override fun doInBackground(vararg params: Int?): String {
            val t = ""
            try {
                val fileName: String = if (currentData!!.preset_image != null)
                    currentData!!.preset_image!!.folder_path + currentData!!.preset_image!!.name
                else ""
                val responseBody = RetrofitHelper().gsonApi.fetchUrl(fileName
                ).execute().body()
                val fileId = "" + currentData!!.category_id + currentData!!.subcategory_id + currentData!!.id + "_" + AppUtils.getTimestamp()
                val str = currentData!!.name!!
                val file2: File = presetDir(activity, str) ?: return t
                file2.setReadable(true)
                if (!file2.exists()) {
                    file2.mkdirs()
                    file2.createNewFile()
                    file2.mkdir()
                }
                val pngFile = File(file2, (AppConstants.presetPrefix + fileId) + ".png")
                this.pngFile = pngFile
                if (pngFile.exists()) {
                    pngFile.delete()
                }
                val fileOutputStream = FileOutputStream(pngFile)
                pngOut = fileOutputStream
                val data: ByteArray = ByteArray(1024)
                val bufferedInputStream = BufferedInputStream(responseBody!!.byteStream())
                pngIn = bufferedInputStream
                while (true) {
                    val read = bufferedInputStream.read(data)
                    if (read == -1) {
                        fileOutputStream.flush()
                        fileOutputStream.close()
                        bufferedInputStream.close()
                        return pngFile.getAbsolutePath()
                    }
                    if (pngDownloadCancelled) {
                        fileOutputStream.flush()
                        fileOutputStream.close()
                        bufferedInputStream.close()
                        pngDownloadCancelled = true
                        this.pngFile?.delete()
                        pngDownloadCancelled = false
                        return t
                    }
                    fileOutputStream.write(data, 0, read)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                pngDownloadCancelled = false
                AppHelper.closeQuietly(pngOut)
                AppHelper.closeQuietly(pngIn)
                this.pngFile?.delete()
            }
            return t
        }

        override fun onPostExecute(result: String?) {
            try {
                pngDownloadCancelled = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Downloads the item's original image with originalPrefix and a .png extension, following the
     * DngDownloadTask pattern. Its result is discarded the same way.
     */
    inner class OriginalDownloadTask : CoroutineAsyncTask<Int?, Void, String?>() {

        var originalFile: File? = null

        var originalOut: FileOutputStream? = null

        var originalIn: BufferedInputStream? = null

        override fun onPreExecute() {
            originalDownloadCancelled = false
        }

        override fun doInBackground(vararg params: Int?): String {
            val t = ""
            try {
                val fileName: String = if (currentData!!.original_image != null)
                    currentData!!.original_image!!.folder_path + currentData!!.original_image!!.name
                else ""
                val responseBody = RetrofitHelper().gsonApi.fetchUrl(fileName
                ).execute().body()
                val fileId = "" + currentData!!.category_id + currentData!!.subcategory_id + currentData!!.id + "_" + AppUtils.getTimestamp()
                val str = currentData!!.name!!
                val file2: File = presetDir(activity, str) ?: return t
                file2.setReadable(true)
                if (!file2.exists()) {
                    file2.mkdirs()
                    file2.createNewFile()
                    file2.mkdir()
                }
                val originalFile = File(file2, (AppConstants.originalPrefix + fileId) + ".png")
                this.originalFile = originalFile
                if (originalFile.exists()) {
                    originalFile.delete()
                }
                val fileOutputStream = FileOutputStream(originalFile)
                originalOut = fileOutputStream
                val data: ByteArray = ByteArray(1024)
                val bufferedInputStream = BufferedInputStream(responseBody!!.byteStream())
                originalIn = bufferedInputStream
                while (true) {
                    val read = bufferedInputStream.read(data)
                    if (read == -1) {
                        fileOutputStream.flush()
                        fileOutputStream.close()
                        bufferedInputStream.close()
                        return originalFile.getAbsolutePath()
                    }
                    // Unlike the other two tasks, this branch leaves the flag true. onPostExecute,
                    // and the next onPreExecute, reset it.
                    if (originalDownloadCancelled) {
                        fileOutputStream.flush()
                        fileOutputStream.close()
                        bufferedInputStream.close()
                        originalDownloadCancelled = true
                        this.originalFile?.delete()
                        return t
                    }
                    fileOutputStream.write(data, 0, read)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                originalDownloadCancelled = false
                AppHelper.closeQuietly(originalOut)
                AppHelper.closeQuietly(originalIn)
                this.originalFile?.delete()
            }
            return t
        }

        override fun onPostExecute(result: String?) {
            try {
                originalDownloadCancelled = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
