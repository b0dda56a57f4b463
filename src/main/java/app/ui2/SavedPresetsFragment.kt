/*
 * Lists saved presets found as subfolders of the app's files directory, newest first, and routes
 * an entry chosen through the adapter's ItemMoveListener callback to a detail screen, a
 * rewarded-ad unlock flow, or a share of its DNG file to another app. loadSavedPresets fills
 * savedList, which the adapter, the broadcast receiver and the click handlers all index by
 * position. Lock state comes from SavedTable and LockTable rows. The unlock path runs a confirm
 * dialog, then showUnlockAd, whose close callback calls markUnlocked to write a LockTable row and
 * then openInLightroom. A receiver registered in onCreateView and unregistered in onDestroyView
 * reloads the list, redraws rows or resets the empty-state text.
 */
package app.ui2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.net.toUri
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdManager
import app.preset.adapter.SavedAdapter
import app.preset.util.FileFinder
import app.ui.SheetDialog
import app.util.AppConstants
import app.util.AppHelper
import com.google.android.material.snackbar.Snackbar
import com.vallavo.R
import com.vallavo.base.BaseFragment
import com.vallavo.base.MyApplication
import com.vallavo.db.LockTable
import com.vallavo.db.SavedTable
import com.vallavo.main.PresetDetailActivity
import com.vallavo.pojo.UserDataModel
import com.reactiveandroid.query.Select
import java.io.File
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale

class SavedPresetsFragment : BaseFragment(), SavedAdapter.ItemMoveListener {

    /**
     * Maps view ids to views found in the current view hierarchy. It is cleared in onDestroyView,
     * so lookups after the view is recreated never return views from the destroyed one.
     */
    private val viewCache = LinkedHashMap<Int, View>()

    /**
     * Returns null without caching anything when the fragment has no view or the id is not found,
     * because the return inside getOrPut leaves the whole function. A found view of the wrong type
     * also gives null through the safe cast.
     */
    private fun <T : View> findViewCached(id: Int): T? {
        @Suppress("UNCHECKED_CAST")
        return viewCache.getOrPut(id) {
            view?.findViewById(id) ?: return null
        } as? T
    }

    private lateinit var rootView: View
    lateinit var adapter: SavedAdapter
    /**
     * Backing list for the adapter and the position-based handlers. loadSavedPresets clears and
     * refills it in place, so positions passed to onItemMove and the dialog listener index its
     * current contents.
     */
    private val savedList = ArrayList<UserDataModel>()
    private val refreshReceiver = RefreshReceiver()
    /**
     * Set once registerReceiver has run, and checked before unregistering in onDestroyView.
     */
    private var receiverRegistered = false
    /**
     * Assigned in openInLightroom just before the install and close listeners are attached, so
     * those listeners only read it after it is initialized.
     */
    private lateinit var bottomSheet: SheetDialog
    private val handler = Handler()
    private val loader = ResumeAdRunnable(this)
    /**
     * Holds the entry confirmed in the unlock dialog.
     */
    private var selectedModel: UserDataModel? = null
    private var pendingPosition: Int? = null
    /**
     * Posts timeoutTask 3000 ms after showUnlockAd retries a load. cancelTimeOutTimerTask removes
     * it when the ad manager reports back first.
     */
    private val delayHandler = Handler()
    private val timeoutTask = AdReloadRunnable(this)

    companion object {
        // Passed to the bottom sheet's install and close listeners. DismissClickListener only
        // dismisses when it gets this value.
        private const val DEFAULT_FLAG = 0
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_saved, container, false)
        // Starts hidden. loadSavedPresets shows it again when nothing usable is found.
        rootView.findViewById<AppCompatTextView>(R.id.emptyText).visibility = View.GONE

        loadSavedPresets(rootView)

        rootView.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(requireActivity())
            setHasFixedSize(true)
            // The adapter gets savedList and this fragment as its listener, so selection callbacks
            // arrive in onItemMove.
            this@SavedPresetsFragment.adapter = SavedAdapter(requireContext(), savedList, this).apply {
                this.listener = this@SavedPresetsFragment
            }
            adapter = this@SavedPresetsFragment.adapter
            this@SavedPresetsFragment.adapter.notifyDataSetChanged()
        }

        // One receiver handles all three actions. RefreshReceiver decides what each one does.
        val filter = IntentFilter().apply {
            addAction("USER_TAB_REFRESH");
            addAction("IS_PACK_PURCHASED");
            addAction(AppConstants.LANGUAGE_CHANGE_ACTION)
        }
        requireContext().registerReceiver(refreshReceiver, filter)
        receiverRegistered = true

        rootView.findViewById<AppCompatTextView>(R.id.emptyText)?.text =
            MyApplication.instance.context!!.getString(R.string.lbl_no_recommendations)

        rootView.findViewById<RecyclerView>(R.id.list).addOnScrollListener(
            TabElevationScrollListener2(this, rootView)
        )

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onCreateView, so each created view registers once and the
        // receiver stops before the views it updates are gone.
        if (receiverRegistered) baseActivity.unregisterReceiver(refreshReceiver)
        clearCache()
    }

    override fun clearCache() { viewCache.clear() }

    private fun loadSavedPresets(rootView : View) {
        savedList.clear()

        // Each entry in this folder is taken as one saved preset. FileFinder looks up its preset,
        // original and DNG files by the entry's name and a prefix.
        val folder = File(requireContext().filesDir.absolutePath, "files/")
        folder.setReadable(true)

        val files = if (folder.exists()) folder.listFiles() else null
        // An absent or empty folder leaves savedList cleared and shows the empty text.
        if (files.isNullOrEmpty()) {
            rootView.findViewById<AppCompatTextView>(R.id.emptyText).visibility = View.VISIBLE
            return
        }

        for (subFolder in files) {
            val presetUri = FileFinder.findFileByPrefix(requireContext(), subFolder.name, AppConstants.PRESET_FILE_PREFIX)
            val originalUri = FileFinder.findFileByPrefix(requireContext(), subFolder.name, AppConstants.ORIGINAL_FILE_PREFIX)
            val dngUri = FileFinder.findFileByPrefix(requireContext(), subFolder.name, AppConstants.DNG_FILE_PREFIX)

            // An entry is listed only when all three files are found. Otherwise the empty text is
            // shown, but it is hidden again at the end if any complete entry was added. After this
            // method, the text is visible exactly when savedList is empty.
            if (presetUri != null && originalUri != null && dngUri != null) {
                val presetContentUri = AppHelper.getUriFromFile(requireContext(), File(presetUri))
                val originalContentUri = AppHelper.getUriFromFile(requireContext(), File(originalUri))
                val dngContentUri = AppHelper.getUriFromFile(requireContext(), File(dngUri))

                val folderName = subFolder.name!!
                val tmp = File(presetUri).name
                // Date text is what lies between the last "_" and the first "." of the preset
                // file name: "ps_preset_123_01022023101530.png" gives "01022023101530". from is 0
                // only when there is no "_".
                val from = tmp.lastIndexOf("_") + 1
                val to   = tmp.indexOf(".")
                // A missing "." or a "." before the last "_" also leaves the date null, which
                // keeps substring from throwing.
                val dateText = if (from != 0 && to != -1 && to > from) {
                    println(tmp.substring(from, to)); tmp.substring(from, to)
                } else null

                val model = UserDataModel().apply {
                    content_name = folderName
                    preset_uri = presetContentUri
                    original_uri = originalContentUri
                    dng_uri = dngContentUri
                    date = dateText
                }

                /* --- Look up the saved record for this folder --- */
                val record = try {
                    Select.from(SavedTable::class.java)
                        .where("folderName=?", folderName)
                        .fetchSingle<SavedTable>()
                } catch (e: Exception) { e.printStackTrace(); null }

                record?.let {
                    model.subcategoryName   = it.subcateoryName
                    model.subcategory_id    = it.subcategoryId
                    model.content_id        = it.presetId
                    model.lock              = it.lock
                    model.subcategory_paid  = it.paid
                }

                savedList.add(model)
            } else rootView.findViewById<AppCompatTextView>(R.id.emptyText).visibility = View.VISIBLE
        }

        if (savedList.isNotEmpty()) {
            // Sorting ascending by parsed date and then reversing puts the newest preset first and
            // entries with no readable date last. For dates A < B < C the list ends as C, B, A.
            Collections.sort(
                savedList,
                PresetDateComparator()
            )
            Collections.reverse(savedList)
            rootView.findViewById<AppCompatTextView>(R.id.emptyText).visibility = View.GONE
        }
    }

    private class PresetDateComparator : Comparator<UserDataModel> {
        /**
         * Expects 14 digits: day, month, four-digit year, hour, minute, second. A missing or
         * unreadable date sorts as the oldest.
         */
        private val formatter = SimpleDateFormat("ddMMyyyyHHmmss")
        /**
         * Parsing with a ParsePosition returns null instead of throwing when the text does not
         * match, and compareValues orders null before any date.
         */
        override fun compare(first: UserDataModel, second: UserDataModel): Int =
            compareValues(formatter.parse(first.date ?: "", ParsePosition(0)), formatter.parse(second.date ?: "", ParsePosition(0)))
    }

    /**
     * An inner class, so it can reach rootView, adapter and findViewCached of the fragment.
     */
    private inner class RefreshReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                when {
                    // Rebuilds savedList from disk, then tells the adapter its data changed.
                    it.action == "USER_TAB_REFRESH" -> {
                        loadSavedPresets(rootView)
                        adapter.notifyDataSetChanged()
                    }
                    // Only redraws rows from the unchanged list.
                    it.action == "IS_PACK_PURCHASED" -> adapter.notifyDataSetChanged()
                }

                // Handled outside the when. The update runs only if the empty text view is found
                // now. The view is looked up again 500 ms later on the main thread, so nothing is
                // set if the view was destroyed in between.
                if (it.action == AppConstants.LANGUAGE_CHANGE_ACTION &&
                    findViewCached<AppCompatTextView>(R.id.emptyText) is AppCompatTextView) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        findViewCached<AppCompatTextView>(R.id.emptyText)
                            ?.text = MyApplication.instance.context!!
                            .getString(R.string.lbl_no_recommendations)
                    }, 500)
                }
            }
        }
    }

    /**
     * Runs only when AppHelper.isClickAllowed returns true. A locked entry (lock 1) needs a
     * LockTable row for its content_id or premium, or else gets an unlock dialog. An unlocked
     * entry in a paid subcategory opens PresetDetailActivity, unless the user has premium or
     * storeUserData holds true under SUBCATEGORY_PREFIX plus the subcategory id. Every other case
     * goes to openInLightroom.
     */
    override fun onItemMove(position: Int, paid: Int) {
        if (AppHelper.isClickAllowed()) {
            val subcatId = AppConstants.SUBCATEGORY_PREFIX + savedList[position].subcategory_id

            if (savedList[position].lock == 1) {
                val presetId1 = savedList[position].content_id

                // A row here is what markUnlocked writes after the ad closes, so a preset unlocked
                // once opens directly on later selections.
                val result: LockTable? = try {
                    Select.from(LockTable::class.java)
                        .where("presetId='" + presetId1 + "'")
                        .fetchSingle()       // null if no row
                } catch (e: Exception) { e.printStackTrace(); null }

                if (result != null) {
                    openInLightroom(position)
                } else if (!MyApplication.instance.isPremiumPurchased) {
                    // Without a network connection and without premium, a locked entry does
                    // nothing.
                    if (AppHelper.isNetworkConnected(requireContext())) {
                        try {
                            val builder = AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)
                            builder.setTitle(null)
                            builder.setMessage(getString(R.string.unlock_preset_alert_completed))
                            builder.setCancelable(true)
                            builder.setPositiveButton(
                                requireActivity().getString(R.string.label_yes).uppercase(Locale.getDefault()),
                                SavedItemClickListener(this@SavedPresetsFragment, position)
                            )
                            builder.setNegativeButton(requireActivity().getString(R.string.label_no).uppercase(Locale.getDefault()), UnlockNoListener())
                            val dialog  = builder.create()
                            // This later call overrides the builder's setCancelable(true), so only
                            // the two buttons close the dialog.
                            dialog.setCancelable(false)
                            dialog.show()
                            // The buttons are read after show() because AlertDialog creates them
                            // only when shown; before that, getButton returns null.
                            val b = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            b.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
                            val buttonN = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                            buttonN.setTextColor(
                                ContextCompat.getColor(requireActivity(), R.color.darkGrey)
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    openInLightroom(position)
                }
            } else if (!MyApplication.instance.isPremiumPurchased &&
                !storeUserData.getBoolean(subcatId) &&
                savedList[position].subcategory_paid != 0) {
                // Passes the entry's subcategory id, name and paid value as extras.
                val intent = Intent(requireContext(), PresetDetailActivity::class.java)
                intent.putExtra("SUBCATEGORY_ID", savedList[position].subcategory_id)
                intent.putExtra("SUBCATEGORY_NAME", savedList[position].subcategoryName)
                intent.putExtra("SUBCATEGORY_ISPAID", savedList[position].subcategory_paid)
                    requireContext().startActivity(intent)
            } else {
                openInLightroom(position)
            }
        }
    }

    /**
     * When the package named by the lightrrom_pkg_name string is missing, shows a bottom sheet
     * offering an install. Otherwise it shares the entry's DNG content URI with that package.
     */
    private fun openInLightroom(position: Int) {
        if (!AppHelper.isPackageInstalled(baseActivity.applicationContext, MyApplication.instance.context!!.getString(R.string.lightrrom_pkg_name))) {
            try {
                bottomSheet = SheetDialog(requireContext())
                val sheetView = layoutInflater.inflate(R.layout.dialog_adobe_sheet, null)
                bottomSheet.setContentView(sheetView)
                bottomSheet.show()
                bottomSheet.findViewById<RelativeLayout>(R.id.btn_install)!!.setOnClickListener(ClickListener(DEFAULT_FLAG, this))
                bottomSheet.findViewById<AppCompatImageView>(R.id.imgClose)!!.setOnClickListener(DismissClickListener(DEFAULT_FLAG, this))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            val dngUri = savedList[position].dng_uri!!

            try {
                val intent = Intent()
                // setPackage limits the SEND intent to that one package. The grant flags let the
                // receiving app use the content URI placed in EXTRA_STREAM.
                intent.action = "android.intent.action.SEND"
                intent.setPackage(getString(R.string.lightrrom_pkg_name))
                intent.type = "*/*"
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra(Intent.EXTRA_STREAM, dngUri)
                requireContext().startActivity(Intent.createChooser(intent,
                    MyApplication.instance.context!!.getString(R.string.please_select)))
                Handler().postDelayed({
                }, 500)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows a progress dialog and sets a listener on the app-wide ad manager. It then shows an
     * already loaded ad at once, or retries loading under a 3000 ms timeout. Failure, timeout and
     * ad close each pass through adLoader, and closing the ad also calls markUnlocked for the
     * entry.
     */
    private fun showUnlockAd(model: UserDataModel, position: Int) {
        createProgressDialog(getString(R.string.please_wait))
        showProgressDialog()
        MyApplication.instance.admobAdManager?.retryRewardedLoad()
        try {
            // Replaces any earlier listener on the shared manager, so only the latest unlock
            // request gets callbacks.
            MyApplication.instance.admobAdManager!!.adStateListener = (object : AdManager.AdStateListener {
                override fun onAdLoaded() {
                    // Cancelling the timeout first keeps adLoader from clearing this listener
                    // while the ad is showing.
                    cancelTimeOutTimerTask()
                    dismissProgressDialog()
                    MyApplication.instance.admobAdManager!!.showRewardedAd()
                }

                override fun onAdFailedToLoad() {
                    cancelTimeOutTimerTask()
                    adLoader()
                    dismissProgressDialog()
                    AppHelper.showSnackbar(
                        findViewCached<ConstraintLayout>(R.id.root_presetdetail)!!,
                        MyApplication.instance.context!!.getString(R.string.failed_to_load_video_ad)
                    )
                }

                // The listener is cleared before unlocking, so later manager events no longer
                // reach this fragment.
                override fun onAdClosed() {
                    adLoader()
                    markUnlocked(model, position)
                }

                override fun onAdOpened() {}

            })
            // A loaded ad is shown immediately and no timeout is scheduled.
            if (MyApplication.instance.admobAdManager!!.isRewardedAdLoaded()) {
                MyApplication.instance.admobAdManager!!.showRewardedAd()
                dismissProgressDialog()
            } else {
                MyApplication.instance.admobAdManager!!.retryRewardedLoad()
                // If no load result arrives within 3000 ms, timeoutTask runs adLoader, which
                // removes this listener. A load that finishes later then does not show the ad.
                delayHandler.postDelayed(timeoutTask, 3000)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // On an exception, no listener stays attached, and the progress dialog closes before
            // the failure is reported.
            MyApplication.instance.admobAdManager!!.adStateListener = null
            dismissProgressDialog()
            AppHelper.showSnackbar(
                findViewCached<ConstraintLayout>(R.id.root_presetdetail)!!,
                MyApplication.instance.context!!.getString(R.string.failed_to_load_video_ad)
            )
        }
    }

    /**
     * Writes a LockTable row for the model's content_id, then reads it back. Only when the row is
     * found does it relabel the on-screen row and call openInLightroom.
     */
    fun markUnlocked(model: UserDataModel, position: Int) {
        val lockResult = LockTable().apply {
            presetId = model.content_id
            categoryId = model.category_id
            subcategoryId = model.subcategory_id
            lock = 1
        }

        try {
            // The fields are copied onto a fresh LockTable, and that instance is the one saved.
            val saveLockResult = LockTable()
            saveLockResult.itemId = lockResult.id.toInt()
            saveLockResult.presetId = lockResult.presetId
            saveLockResult.categoryId = lockResult.categoryId
            saveLockResult.subcategoryId = lockResult.subcategoryId
            saveLockResult.lock = lockResult.lock
            saveLockResult.save()
        } catch (e: Exception) { e.printStackTrace() }

        /* --- Confirm the row was stored --- */
        val storedId = try {
            Select.from(LockTable::class.java)
                .where("presetId='" + model.content_id + "'")
                .fetchSingle<LockTable>()
        }
        catch (e: Exception) { e.printStackTrace(); null }

        if (storedId != null){
            val recyclerView = findViewCached<RecyclerView>(R.id.list)
            // Returns null when the row at that position is not currently laid out. In that case
            // only openInLightroom runs.
            val viewHolder = recyclerView?.findViewHolderForAdapterPosition(position) as SavedAdapter.SavedViewHolder?
            val itemView = viewHolder?.itemView
            if (itemView != null) {
                itemView.findViewById<AppCompatTextView>(R.id.tvUnlock).text = requireActivity().getString(R.string.unlocked_tag)
                itemView.findViewById<AppCompatImageView>(R.id.ivIDUnlocked).visibility = View.GONE
            }
            openInLightroom(position)
        }
    }

    /**
     * Shared reset after a timeout, a failed load or a closed ad. It detaches the listener, starts
     * another rewarded load and hides the progress dialog.
     */
    private fun adLoader() {
        MyApplication.instance.admobAdManager!!.adStateListener = null
        MyApplication.instance.admobAdManager!!.retryRewardedLoad()
        dismissProgressDialog()
    }

    /**
     * Removes a pending timeoutTask, and is called when the manager reports a load result before
     * the 3000 ms pass.
     */
    private fun cancelTimeOutTimerTask() {
        try {
            if (delayHandler != null && timeoutTask != null) {
                delayHandler.removeCallbacks(timeoutTask)
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Finds the message and action views by the Material snackbar ids, makes the action text
     * yellow and gives both views the wrenchbats font.
     */
    private fun styleSnackbar(snackbar: Snackbar) {
        val messageTV = snackbar.view.findViewById<TextView>(
            com.google.android.material.R.id.snackbar_text
        ) as TextView
        val actionTV = snackbar.view.findViewById<TextView>(
            com.google.android.material.R.id.snackbar_action
        ) as TextView

        val ctx: Context = snackbar.context

        val typeface = ResourcesCompat.getFont(ctx, R.font.wrenchbats)

        actionTV.setTextColor(Color.YELLOW)
        messageTV.typeface = typeface
        actionTV.typeface = typeface
    }

    /**
     * Captures the position when the dialog is built. On Yes, the network is checked again at the
     * moment of the click.
     */
    private class SavedItemClickListener (savedPresetsFragment: SavedPresetsFragment, itemPos: Int
    ) : DialogInterface.OnClickListener
    {
        val outerClass = savedPresetsFragment
        val position = itemPos

        override fun onClick(dialog: DialogInterface?, which: Int) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (AppHelper.isNetworkConnected(outerClass.requireContext())) {
                    outerClass.selectedModel = outerClass.savedList[position]
                    outerClass.showUnlockAd(outerClass.savedList[position], position)
                } else {
                    // Without a connection, a long snackbar on rootView reports it, styled by
                    // styleSnackbar.
                    val snackbar = Snackbar.make(
                        outerClass.rootView,
                        outerClass.getString(R.string.all_no_internet_connection),
                        Snackbar.LENGTH_LONG
                    )
                    outerClass.styleSnackbar(snackbar)
                    snackbar.show()
                }
            }
        }
    }

    /**
     * No closes the dialog and does nothing else.
     */
    private class UnlockNoListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }

    /**
     * Runs only when the list view currently has an adapter. It takes the item count from the
     * fragment's adapter and notifies a change on the last position: with 5 items, it calls
     * notifyItemChanged(4).
     */
    private class ResumeAdRunnable( savedPresetsFragment: SavedPresetsFragment) : Runnable {
        val outerClass = savedPresetsFragment
        override fun run() { outerClass.findViewCached<RecyclerView>(R.id.list)?.adapter
            ?.let { outerClass.adapter }?.getItemCount()?.minus(1)?.let { outerClass.adapter.notifyItemChanged(it) }
        }
    }

    /**
     * Posted as timeoutTask, and running it resets the ad state through adLoader.
     */
    private class AdReloadRunnable( savedPresetsFragment: SavedPresetsFragment ) : Runnable {
        val outerClass = savedPresetsFragment
        override fun run() { outerClass.adLoader() }
    }

    /**
     * openInLightroom creates it with DEFAULT_FLAG, so clicking the close icon dismisses the
     * bottom sheet.
     */
    private class DismissClickListener(
        private val flag: Int,
        private val fragment: SavedPresetsFragment
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (flag == DEFAULT_FLAG) {
                fragment.bottomSheet.dismiss()
            }
        }
    }

    /**
     * The sheet is dismissed first. Then, if clicks are allowed and the package is still missing,
     * the store details page for that package opens.
     */
    private class ClickListener(val code: Int, val pivotFragment: SavedPresetsFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            pivotFragment.bottomSheet.dismiss()
            if (AppHelper.isClickAllowed()) {
                val packageName = MyApplication.instance.context!!.getString(R.string.lightrrom_pkg_name)
                if (!AppHelper.isPackageInstalled(pivotFragment.baseActivity.applicationContext, packageName)) tryAdobeInstall(pivotFragment.requireActivity())
            }
        }

        /**
         * Builds an ACTION_VIEW intent for the store details page, using the package string as its
         * id. If no activity can handle it, the ActivityNotFoundException is only logged.
         */
        private fun tryAdobeInstall(context: Context) {
            try {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        "https://play.google.com/store/apps/details?id=${pivotFragment.requireContext().getString(R.string.lightrrom_pkg_name)}".toUri()
                    )
                )
            } catch (e: android.content.ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }
}
