/*
 * Binds a paged list of presets, where items whose viewType is TYPE_VIDEO show a loading spinner
 * and all others show a preset row. Each row bind records the preset in the local database,
 * deleting its stored folder when the server's file names have changed. It then sets a check icon
 * from ContentTable, loads a 70pc preview through Glide and toggles the "new" badge. It also
 * chooses the download label from the lock row, premium state, the subcategory purchase flag and
 * whether a DNG file exists under filesDir/files/<name>/. A scroll listener, added only with a
 * LinearLayoutManager, marks viewed rows, asks loadMoreListener for the next page, hides the first
 * row's tooltip and reloads a pending highlighted preview.
 */
package app.preset.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listener.Callback
import app.preset.util.AppConstants
import app.preset.util.AppUtils
import app.preset.util.FilePrefixFilter
import app.preset.util.PreferenceStore
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.datamodel.InnerData
import com.vallavo.db.ContentTable
import com.vallavo.db.LockTable
import com.vallavo.db.PresetTable
import com.reactiveandroid.query.Select
import app.preset.db.PresetDbHelper
import java.io.File
import java.util.ArrayList

class PresetListAdapter(
    @JvmField
    var activity: Activity,
    @JvmField
    var contentList: ArrayList<InnerData>,
    @JvmField
    var recyclerView: RecyclerView
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives no calls from any code in this class; it is only held here for outside use.
     */
    @JvmField
    var listener: PresetListener? = null
    /**
     * Written by both scroll callbacks. When scrolling goes idle it holds itemCount minus 2; after
     * a downward scroll it holds the full itemCount, and that value is the one the load-more check
     * reads.
     */
    var totalItemCount = 0
    /**
     * Index of the row whose preview is reloaded once scrolling goes idle, with -1 meaning none.
     * It must hold a valid index before hasPendingHighlight is set, because the idle handler
     * indexes contentList with it directly.
     */
    @JvmField
    var selectedPosition = -1

    /**
     * Consumed and cleared by the idle-state handler, so each request causes a single preview
     * reload.
     */
    @JvmField
    var hasPendingHighlight = false
    /**
     * Set to true when the next page is requested and never set back to false in this class. Later
     * pages are only requested after other code clears it.
     */
    @JvmField
    var loadingMore = false
    /**
     * Run at most once per loadingMore cycle, when the last visible row comes within
     * loadMoreThreshold of the end.
     */
    var loadMoreListener: Callback? = null
    var lastVisiblePosition = 0
    /**
     * Rows of slack before the end. For example, with 20 items and row 13 last visible, 20 <= 13 +
     * 7 holds and a page is requested; with row 12 last visible, 20 <= 19 fails.
     */
    var loadMoreThreshold = 7

    /**
     * TYPE_VIDEO items are inflated as loading rows with a progress bar; every other viewType is
     * mapped to TYPE_LOW and shown as a preset row.
     */
    companion object {
        val TYPE_LOW = 12
        val TYPE_VIDEO = 11
    }

    @JvmField
    var prefs : PreferenceStore

    init {
        prefs = PreferenceStore(activity)
        // Only a LinearLayoutManager gets this listener. With any other manager, nothing marks
        // rows as viewed, triggers paging or consumes hasPendingHighlight.
        if (recyclerView.layoutManager is LinearLayoutManager) {
            val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // User is not scrolling
                    if (newState == 0) {
                        // State 0 is RecyclerView.SCROLL_STATE_IDLE. This is the only place that
                        // subtracts 2, and the next downward scroll overwrites the value with the
                        // full count.
                        totalItemCount = recyclerView.layoutManager!!.itemCount - 2
                        lastVisiblePosition =
                            (recyclerView.layoutManager as LinearLayoutManager?)!!.findLastVisibleItemPosition()
                    }
                    // With an empty list, a pending highlight stays set until a later state change
                    // finds items.
                    if (contentList.size > 0)
                        if (hasPendingHighlight) {
                            // The flag is cleared before loading, so repeated state changes do not
                            // reload the same preview again.
                            hasPendingHighlight = false
                            // user is not scrolling, reload the preview of the selected item
                            val item = linearLayoutManager.findViewByPosition(selectedPosition)

                            // The URL is folder_path, then "70pc/", then the file name. For
                            // example, folder "p/" and name "a.jpg" give "p/70pc/a.jpg". Without a
                            // preset_image the URL stays empty.
                            var imageUrl = ""
                            if (contentList[selectedPosition].preset_image != null) {
                                val previewImage = contentList[selectedPosition].preset_image!!
                                imageUrl =
                                    "${previewImage.folder_path}70pc/${previewImage.name}"
                            }

                            val requestManager: RequestManager = Glide.with(activity)
                            val requestBuilder: RequestBuilder<Drawable> =
                                requestManager
                                    .load(imageUrl)
                                    .diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate() as RequestBuilder<Drawable>
                            requestBuilder.into(item!!.findViewById<AppCompatImageView>(R.id.imgPreview))

                            // The index is reset only after the load has been started, so a later
                            // highlight must set a new position first.
                            selectedPosition = -1
                        }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Only downward scrolls (dy > 0) mark rows as viewed and can request the next
                    // page.
                    if (dy > 0) {
                        totalItemCount = recyclerView.layoutManager!!.itemCount
                        lastVisiblePosition =
                            (recyclerView.layoutManager as LinearLayoutManager?)!!.findLastVisibleItemPosition()
                        val visibleItemPosition =
                            (recyclerView.layoutManager as LinearLayoutManager?)!!.findFirstCompletelyVisibleItemPosition()
                        // mark the first completely visible item as viewed
                        if (visibleItemPosition > -1) {
                            try {
                                if (contentList.size > 0) {
                                    // This key is the one updateNewBadge reads. Once a row has
                                    // been the first completely visible one, its badge can expire.
                                    prefs.putBoolean(
                                        "preset_result_" + contentList[visibleItemPosition].name + "_viewd",
                                        true
                                    )
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // The check runs before loadingMore is set, so a single downward scroll
                        // requests at most one page.
                        if (!loadingMore && totalItemCount <= lastVisiblePosition + loadMoreThreshold) {
                            loadMoreListener?.run()
                            loadingMore = true
                        }
                    }
                    // This runs on every scroll event in any direction. Once the tooltip was
                    // tapped, the visible tooltip on row 0 fades out, and TAP_HOLD_TOOLTIP is
                    // stored so later binds of position 0 keep it hidden.
                    if (prefs.getBoolean("TAP_HOLD_TOOLTIP_CLICKED")) {
                        val item = linearLayoutManager.findViewByPosition(0)
                        if (item != null) {
                            val btnTooTip = item.findViewById<ConstraintLayout>(R.id.layout_tooltip)
                            if (btnTooTip.visibility == View.VISIBLE) {
                                AppUtils.fadeOutAndHide(
                                    item.findViewById<ConstraintLayout>(R.id.layout_tooltip)
                                )
                                prefs.putBoolean("TAP_HOLD_TOOLTIP", true)

                            }

                        }


                    }

                }
            })
        }
    }

    override fun getItemCount(): Int {
        return contentList.size
    }

    /**
     * Any viewType other than TYPE_VIDEO, whatever its value, is reported as TYPE_LOW.
     */
    override fun getItemViewType(position: Int): Int {
        if (contentList[position].viewType != TYPE_VIDEO) {
            return TYPE_LOW
        }
        return TYPE_VIDEO
    }

    @SuppressLint("NewApi")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        try {
            // Loading rows go to the else branch. That branch casts the holder, relying on
            // onCreateViewHolder to pair TYPE_VIDEO with LoadingViewHolder.
            if (getItemViewType(position) != TYPE_VIDEO) {


                if (position >= contentList.size)
                    return

                // A new PreferenceStore is built on every bind and replaces the one the scroll
                // listener also uses.
                prefs = PreferenceStore(activity)
                val dataBean = contentList[position]
                if (holder is PresetViewHolder) {
                    // Runs on every bind, so the stored file names are compared with the server
                    // data each time a row is shown.
                    saveToDatabase(activity, dataBean)

                    holder.itemView.findViewById<AppCompatTextView>(R.id.lblTitle).text =
                        dataBean.name
                    // Only position 0 can show the tap-and-hold tooltip, and only until
                    // TAP_HOLD_TOOLTIP is stored. Every other row hides it because holders are
                    // recycled.
                    if (position == 0) {
                        if (prefs.getBoolean("TAP_HOLD_TOOLTIP")) {
                            holder.itemView.findViewById<ConstraintLayout>(R.id.layout_tooltip)
                                .visibility = View.GONE
                        } else
                            holder.itemView.findViewById<ConstraintLayout>(R.id.layout_tooltip)
                                .visibility = View.VISIBLE

                    } else
                        holder.itemView.findViewById<ConstraintLayout>(R.id.layout_tooltip).visibility =
                            View.GONE


                    // A failed query is printed and handled as a missing row, so the row then
                    // shows the unchecked icon.
                    var preset = try {
                        Select.from(ContentTable::class.java)
                            .where("presetId='" + dataBean.id + "'")
                            .fetchSingle<ContentTable>()

                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    if (preset != null) {
                        holder.itemView.findViewById<AppCompatImageView>(R.id.imgView)
                            .setImageResource(R.drawable.ic_check)
                    } else {
                        holder.itemView.findViewById<AppCompatImageView>(R.id.imgView)
                            .setImageResource(R.drawable.ic_uncheck)
                    }

                    loadPreviewImage(dataBean, holder)

                    updateNewBadge(position, holder.itemView)

                    setItemListeners(position, dataBean, holder)


                    //-- change title based on preset is downloaded or not
                    val filename =
                        "${dataBean.category_id}${dataBean.subcategory_id}${dataBean.id}"
                    val fileName = dataBean.name!!
                    // The three ids are joined with no separator. For example, category 5,
                    // subcategory 6 and id 78 give "5678", and only files starting with dngPrefix
                    // followed by that text count as this preset's DNG.
                    val prefix = AppConstants.dngPrefix + filename
                    var dir: File = activity.filesDir
                    val filePath = "${dir.absolutePath}/files/$fileName/"
                    dir = File(filePath)
                    // The folder is only read when its canonical path lies under filesDir/files.
                    // Otherwise, or when the folder is missing, files is null and the preset is
                    // treated as not downloaded.
                    val insidePresetRoot = isInsidePresetRoot(activity, dir)
                    if (insidePresetRoot) dir.setReadable(true)
                    val files = if (insidePresetRoot && dir.exists()) dir.listFiles(FilePrefixFilter(prefix)) else null

                    // Only the first match is used. File.listFiles gives no ordering, so with
                    // several matching files the chosen path is not fixed.
                    val dngFilePath = if (files != null && files.isNotEmpty())
                        files[0].absolutePath
                    else null

                    val prefPremium =
                        AppConstants.subcategoryPrefix + "${dataBean.subcategory_id}"

                    // "downloaded" is shown only when a DNG file exists and the row is allowed.
                    // For a locked preset that means a LockTable row exists or premium was bought;
                    // for an unlocked one it means premium, a bought subcategory, or a subcategory
                    // that is neither paid nor locked. Every other case shows "free_download".
                    if (dataBean.lock == 1) {
                        // A failed lock query is printed and treated like a missing lock row.
                        val lock = try {
                            Select.from(LockTable::class.java)
                                .where("presetId='" + dataBean.id + "'")
                                .fetchSingle<LockTable>()

                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        if (lock != null) {
                            if (dngFilePath != null && dngFilePath.isNotEmpty()) {
                                holder.itemView.findViewById<AppCompatTextView>(R.id.txtPaidDownload).text =
                                    activity.getString(R.string.downloaded)
                                holder.itemView.findViewById<AppCompatImageView>(R.id.imgPaid).visibility =
                                    View.GONE
                            } else {
                                holder.itemView.findViewById<AppCompatTextView>(R.id.txtPaidDownload).text =
                                    activity.getString(R.string.free_download)
                                holder.itemView.findViewById<AppCompatImageView>(R.id.imgPaid).visibility =
                                    View.GONE
                            }
                        } else {
                            if (MyApplication.getInstance().isPremiumPurchased()) {
                                if (dngFilePath != null && dngFilePath.isNotEmpty()) {
                                    holder.itemView.findViewById<AppCompatTextView>(R.id.txtPaidDownload).text =
                                        activity.getString(R.string.downloaded)
                                    holder.itemView.findViewById<AppCompatImageView>(R.id.imgPaid).visibility =
                                        View.GONE
                                } else {
                                    holder.itemView.findViewById<AppCompatTextView>(R.id.txtPaidDownload).text =
                                        activity.getString(R.string.free_download)
                                    holder.itemView.findViewById<AppCompatImageView>(R.id.imgPaid).visibility =
                                        View.GONE
                                }
                            } else {
                                // A locked preset with no lock row and no premium shows the
                                // remove-circle icon, whether or not its DNG file exists.
                                holder.itemView.findViewById<AppCompatTextView>(R.id.txtPaidDownload).text =
                                    activity.getString(R.string.free_download)
                                holder.itemView.findViewById<AppCompatImageView>(R.id.imgPaid)
                                    .setImageResource(R.drawable.ic_remove_circle)
                                holder.itemView.findViewById<AppCompatImageView>(R.id.imgPaid).visibility =
                                    View.VISIBLE
                            }
                        }
                    } else {
                        if (MyApplication.getInstance().isPremiumPurchased()) {
                            if (dngFilePath != null && dngFilePath.isNotEmpty()) {
                                holder.itemView.findViewById<AppCompatTextView>(R.id.txtPaidDownload).text =
                                    activity.getString(R.string.downloaded)
                                holder.itemView.findViewById<AppCompatImageView>(R.id.imgPaid).visibility =
                                    View.GONE
                            } else {
                                holder.itemView.findViewById<AppCompatTextView>(R.id.txtPaidDownload).text =
                                    activity.getString(R.string.free_download)
                                holder.itemView.findViewById<AppCompatImageView>(R.id.imgPaid).visibility =
                                    View.GONE
                            }
                        } else {
                            // A null subcategories throws here. The outer catch then ends the
                            // bind, after the listeners and badge have already been set.
                            if (prefs.getBoolean(prefPremium) || (dataBean.subcategories!!.paid == 0 && dataBean.subcategories!!.lock == 0)
                            ) {
                                if (dngFilePath != null && dngFilePath.isNotEmpty()) {
                                    holder.itemView.findViewById<AppCompatTextView>(R.id.txtPaidDownload).text =
                                        activity.getString(R.string.downloaded)
                                    holder.itemView.findViewById<AppCompatImageView>(R.id.imgPaid).visibility =
                                        View.GONE
                                } else {
                                    holder.itemView.findViewById<AppCompatTextView>(R.id.txtPaidDownload).text =
                                        activity.getString(R.string.free_download)
                                    holder.itemView.findViewById<AppCompatImageView>(R.id.imgPaid).visibility =
                                        View.GONE
                                }
                            } else {
                                // An unlocked preset in a paid or locked subcategory that was not
                                // bought shows the premium icon, whatever the DNG state.
                                holder.itemView.findViewById<AppCompatTextView>(R.id.txtPaidDownload).text =
                                    activity.getString(R.string.free_download)
                                holder.itemView.findViewById<AppCompatImageView>(R.id.imgPaid)
                                    .setImageResource(R.drawable.ic_premium)
                                holder.itemView.findViewById<AppCompatImageView>(R.id.imgPaid).visibility =
                                    View.VISIBLE
                            }
                        }
                    }
                }
            }else{
                holder as LoadingViewHolder
                holder.itemView.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_VIDEO) {
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.item_video_loading, parent, false)
            return LoadingViewHolder(view)
        } else {
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.item_preset, parent, false)
            return PresetViewHolder(view)
        }
    }

    inner class PresetViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Shows only a progress bar; onBindViewHolder makes it visible on every bind.
     */
    inner class LoadingViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    /**
     * When no row exists, a new one is stored with empty names in place of missing files. When a
     * row exists and any file name differs, the names are updated first and the preset's folder is
     * deleted afterwards. Any exception is printed and the rest is skipped.
     */
    fun saveToDatabase(activity: Activity, dataBean: InnerData) {
        try {
            val preset = PresetDbHelper.findPreset(dataBean.id)
            if (preset == null) {
                val presetTable = PresetTable()
                presetTable.presetId = dataBean.id
                presetTable.categoryId = dataBean.category_id
                presetTable.subcategoryId = dataBean.subcategory_id
                presetTable.presetFileName = dataBean.preset_image?.name ?: ""
                presetTable.originalFileName = dataBean.original_image?.name ?: ""
                presetTable.dngFileName = dataBean.dng_file?.name ?: ""

                PresetDbHelper.savePreset(presetTable)
            } else {
                //remove the old preset files after the files changed on the server
                if (isPresetChanged(dataBean, preset)) {
                    //[update table data]
                    PresetDbHelper.updatePresetFiles(dataBean.id,
                        dataBean.preset_image!!.name,
                        dataBean.original_image!!.name,
                        dataBean.dng_file!!.name)

                    val fileName = dataBean.name!!

                    //[get directory path]
                    var dir: File = activity.filesDir
                    val filePath = "${dir.absolutePath}/files/$fileName"
                    dir = File(filePath)
                    // A folder whose canonical path lies outside filesDir/files is left in place,
                    // although the database row has already been updated.
                    if (!isInsidePresetRoot(activity, dir)) {
                        return
                    }
                    dir.setReadable(true)

                    // [create directory if not already available]
                    if (!dir.exists()) {
                        dir.mkdirs()
                        dir.createNewFile()
                        dir.mkdir()
                    }

                    //[delete old preset files]
                    deleteRecursive(dir)
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * Canonical paths resolve "." and ".." segments and links. For example, a preset name that
     * resolves to filesDir/x is rejected, while filesDir/files/a passes. The added separator keeps
     * a sibling such as filesDir/filesX from matching.
     */
    private fun isInsidePresetRoot(activity: Activity, target: File): Boolean {
        val basePath = File("${activity.filesDir.absolutePath}/files").canonicalPath
        return target.canonicalPath.startsWith(basePath + File.separator)
    }

    /**
     * The names are compared in the order preset image, original image, DNG, and the first
     * difference returns true. A null file or name throws, is printed, and counts as unchanged.
     */
    fun isPresetChanged(dataBean: InnerData, presetData: PresetTable): Boolean {


        try {
            if (dataBean.preset_image!!.name!! != presetData.presetFileName) {
                return true
            } else if (dataBean.original_image!!.name!! != presetData.originalFileName) {
                return true
            } else if (dataBean.dng_file!!.name!! != presetData.dngFileName) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        return false
    }

    // deletes the file or directory with all its children, notifying the user tab after each child
    fun deleteRecursive(fileOrDirectory: File) {
        // One USER_TAB_REFRESH broadcast is sent per child at every level. For example, a folder
        // holding two files and a subfolder with three files sends six broadcasts. A null
        // listFiles result throws, and the caller's catch handles it.
        if (fileOrDirectory.isDirectory) {
            for (child in fileOrDirectory.listFiles()!!) {
                deleteRecursive(child)
                val intent = Intent()
                intent.action = "USER_TAB_REFRESH"
                activity.sendBroadcast(intent)
            }
        }
        fileOrDirectory.delete()
    }

    fun loadPreviewImage(dataBean: InnerData, holder: PresetViewHolder) {
        // Unlike the idle-time reload, this request sets a placeholder, so recycled rows do not
        // show the previous row's image while loading.
        val requestManager: RequestManager = Glide.with(activity)
        var imgUrl = ""
        if (dataBean.preset_image != null) {
            imgUrl = "${dataBean.preset_image!!.folder_path}70pc/${dataBean.preset_image!!.name}"
        }
        val requestBuilder: RequestBuilder<Drawable> =
            requestManager
                .load(imgUrl)
                .placeholder(R.color.place_holder_preset)
                .diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate() as RequestBuilder<Drawable>
        requestBuilder.into(holder.itemView.findViewById<AppCompatImageView>(R.id.imgPreview))
    }

    /**
     * The badge is only changed when SERVER_TIME is stored as non-zero; otherwise a recycled row
     * keeps its earlier badge state. A preset published before the server time never shows it, and
     * an unviewed one always shows it.
     */
    fun updateNewBadge(position: Int, itemView: View) {
        try {
            val serverTime = prefs.getLong("SERVER_TIME")
            if (serverTime.compareTo(0) != 0) {

                val presetPublishDate = AppUtils.parseServerDate(contentList[position].created_at!!)

                // The limit comes from AppUtils.addTwoDays. The viewed check below repeats the
                // enclosing one and is always true there, so a viewed preset hides its badge once
                // the current time passes the limit.
                val presetLastDisapearDate = AppUtils.addTwoDays(presetPublishDate!!)
                val currentDate = AppUtils.getCurrentTime()

                if (presetPublishDate.compareTo(AppUtils.getServerTime(prefs)) < 0)
                    itemView.findViewById<AppCompatImageView>(R.id.imgNew).visibility = View.GONE
                else {
                    if (prefs.getBoolean(
                            "preset_result_" + contentList[position].name + "_viewd"
                        )
                    ){

                        // If the current time exactly equals the limit, neither branch runs and
                        // the badge keeps its recycled state.
                        if (currentDate.compareTo(presetLastDisapearDate) >0){
                            if (prefs.getBoolean(
                                    "preset_result_" + contentList[position].name + "_viewd"
                                )
                            )
                                itemView.findViewById<AppCompatImageView>(R.id.imgNew).visibility =
                                    View.GONE
                            else
                                itemView.findViewById<AppCompatImageView>(R.id.imgNew).visibility =
                                    View.VISIBLE
                        }else if(currentDate.compareTo(presetLastDisapearDate) <0){
                            itemView.findViewById<AppCompatImageView>(R.id.imgNew).visibility =
                                View.VISIBLE
                        }

                    } else {
                        itemView.findViewById<AppCompatImageView>(R.id.imgNew).visibility =
                            View.VISIBLE
                        }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The detail and paid-download listeners capture the bind-time position. The long-press and
     * touch listeners get the model and holder as well.
     */
    fun setItemListeners(
        position: Int,
        dataBean: InnerData,
        holder: PresetViewHolder
    ) {
        holder.itemView.findViewById<ConstraintLayout>(R.id.btnDetail).setOnClickListener(
            PresetPageClickListener(
                this,
                position
            )
        )

        holder.itemView.findViewById<ConstraintLayout>(R.id.btnPaidDownload).setOnClickListener(
            PaidSubcategoryClickListener(this, position, dataBean)
        )

        holder.itemView.setOnLongClickListener(
            PresetLongPressListener(
                this,
                dataBean,
                holder
            )
        )

        holder.itemView.setOnTouchListener(
            PresetTouchListener(
                this,
                dataBean,
                holder
            )
        )
    }


    interface PresetListener {
        fun onRangeChanged(positionStart: Int, itemCount: Int)
        fun onRangeUpdated(positionStart: Int, itemCount: Int, p: Int)
    }
}
