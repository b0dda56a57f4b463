/*
 * Fills a RecyclerView from contentList, where each item's viewType picks a header row (0), a
 * loading row (11) or a preset row (any other value). Binding a preset row first syncs its file
 * names into the PresetTable store through savePresetRecord, which can also delete that preset's
 * folder under filesDir. It then sets the name, tooltip, heart, image, new badge and click
 * listeners, and finally picks the label and lock icon from the lock flags, the LockTable record,
 * premium state and whether FileFinder finds the preset's DNG file. PresetScrollListener, attached
 * in init, reads and writes the adapter's public scroll fields and its preferences. Binding and
 * file errors are printed and swallowed, so a failed row keeps the rest of what its recycled view
 * showed.
 */
package app.presets

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.preset.util.PreferenceStore
import app.callbacks.LoadMoreCallback
import app.util.AppConstants
import app.util.AppHelper
import app.preset.util.ImagePaths
import com.bumptech.glide.Glide
import app.preset.util.FileFinder
import app.preset.db.PresetDbHelper
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.reactiveandroid.query.Select
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.datamodel.InnerData
import com.vallavo.db.LockTable
import com.vallavo.db.PresetTable
import java.io.File
import java.util.ArrayList
import java.util.Date

/**
 * Binds a header, a loading row and preset rows from contentList. It also records each bound
 * preset in the PresetTable store and chooses its lock, new and tooltip state.
 */
class PresetAdapter(
    activity: AppCompatActivity,
    val contentList: ArrayList<InnerData>?,
    var headerTitle: String,
    doneFooterLayout: Int,
    val recyclerView: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Used by loadPresetImage for Glide and by deleteRecursively to send broadcasts.
     */
    val activity: Activity = activity
    /**
     * PresetScrollListener calls this and then sets loadMoreTriggered. Nothing in this class
     * clears that flag, so load-more fires again only after other code sets it back to false.
     */
    var loadMoreListener: LoadMoreCallback? = null
    var loadMoreTriggered = false
    /**
     * Load-more fires when the item count is at most lastVisiblePos plus this value. For example,
     * 30 items with last visible position 23 gives 30 <= 30, so it fires.
     */
    val preloadThreshold = 7 // preload
    /**
     * PresetScrollListener stores the layout manager's item count here, not a position. Only the
     * load-more check reads it.
     */
    var firstVisiblePos = 0
    var lastVisiblePos = 0
    /**
     * When scrollPending is true, the next scroll-state change reloads the preview image at
     * selectedPos and then resets selectedPos to -1, which means no selection.
     */
    var scrollPending = false
    var selectedPos = -1
    /**
     * Nullable but always dereferenced with !!. Binding replaces it, and the scroll listener reads
     * whichever instance is current.
     */
    var preferences: PreferenceStore? = PreferenceStore(activity)


    var actionListener: PresetActionListener? = null

    interface PresetActionListener {
        fun onPresetClick(position: Int)
        fun onPresetInfoClick(position: Int)
    }

    /**
     * The listener casts the layout manager to LinearLayoutManager, so it is attached only for
     * that type and only at construction. With any other manager, load-more, viewed flags and
     * tooltip fading never run.
     */
    init {
        if (recyclerView.layoutManager is LinearLayoutManager) {
            recyclerView.addOnScrollListener(PresetScrollListener(this, contentList, activity))
        }
    }


    /**
     * contentList must be non-null; a null list throws here and in getItemViewType.
     */
    override fun getItemCount(): Int {
        return contentList!!.size
    }

    /**
     * Only 0 and 11 keep their value. Every other viewType, for example 3, maps to 7, and
     * onCreateViewHolder builds a PresetHolder for it.
     */
    override fun getItemViewType(position: Int): Int {
        return when (contentList!![position].viewType) {
            0 -> 0
            11 -> 11
            else -> 7
        }
    }

    @SuppressLint("NewApi")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val list = contentList
        val ctx = activity
        val itemView = holder.itemView

        try {
            val viewType = getItemViewType(position)
            when (viewType) {
                0 -> {
                    // A header row only gets the current headerTitle. The return skips every
                    // preset step.
                    val headerHolder = holder as HeaderHolder
                    val headerView = headerHolder.itemView
                    headerView.findViewById<AppCompatTextView>(R.id.imgHeaderTitle).text = headerTitle

                    return
                }

                11 -> {
                    // The loading row only switches its progress bar to visible; nothing here
                    // hides it again.
                    val loader: View = (holder as ProgressHolder).itemView
                    loader.findViewById<ProgressBar>(R.id.progressBar).visibility =
                        View.VISIBLE
                }

                else -> {
                    // Guards against a list that shrank between layout and binding.
                    if (position < list!!.size) {
                        // A fresh PreferenceStore replaces preferences on every preset bind.
                        preferences = PreferenceStore(ctx)
                        try {
                            val data = list[position]

                            if (holder is PresetHolder) {

                                // This runs on every bind, so scrolling past a preset keeps its
                                // PresetTable row in sync and may clear its files folder each time
                                // its names differ.
                                savePresetRecord(ctx, data)

                                itemView.findViewById<AppCompatTextView>(R.id.itemText).text = data.name

                                // Only the row at adapter position 1 may show the tap-and-hold
                                // tooltip, and only until TAP_HOLD_TOOLTIP is stored.
                                // PresetScrollListener stores that flag when it fades the tooltip
                                // out. Other rows set GONE explicitly because a recycled view may
                                // still carry VISIBLE.
                                if (position == 1) {
                                    if (preferences!!.getBoolean("TAP_HOLD_TOOLTIP")) {
                                        itemView.findViewById<ConstraintLayout>(R.id.layout_tooltip)
                                            .visibility = View.GONE
                                    } else {
                                        itemView.findViewById<ConstraintLayout>(R.id.layout_tooltip)
                                            .visibility = View.VISIBLE
                                    }
                                } else {
                                    itemView.findViewById<ConstraintLayout>(R.id.layout_tooltip)
                                        .visibility = View.GONE
                                }

                                // The heart is filled only when PresetDbHelper.findContent returns
                                // a record for this preset id.
                                val presetRecord = PresetDbHelper.findContent(data.id)

                                if (presetRecord != null) {
                                    itemView.findViewById<AppCompatImageView>(R.id.heartIcon)
                                        .setImageResource(R.drawable.home_drawable_heart_fill)
                                } else {
                                    itemView.findViewById<AppCompatImageView>(R.id.heartIcon)
                                        .setImageResource(R.drawable.home_drawable_heart_empty)
                                }

                                // The ids are concatenated as text. For example, category_id 3,
                                // subcategory_id 12 and id 45 give "31245", which follows
                                // DNG_FILE_PREFIX in the prefix passed to FileFinder.
                                val raw =
                                    "" + data.category_id + data.subcategory_id + data.id

                                val rawName = data.name

                                loadPresetImage(data, holder)

                                // updateNewBadge reads contentList at this same position.
                                updateNewBadge(itemView, position)

                                // Listeners are reset on every bind so a recycled view never keeps
                                // the position or data of its previous row.
                                setListeners(position, data, holder)

                                // A non-empty result gives the new_text label and an empty or null
                                // one gives ready_text in every unlocked branch below. A null
                                // data.name throws here, and the inner catch then skips the label
                                // and lock steps.
                                val presetName = FileFinder.findFileByPrefix(
                                    ctx,
                                    rawName!!,
                                    AppConstants.DNG_FILE_PREFIX + raw
                                )

                                // The preference stored under this key marks the subcategory as
                                // unlocked in the non-locked branch below.
                                val subscriptionId = AppConstants.SUBCATEGORY_PREFIX + data.subcategory_id

                                // A locked preset is shown open when LockTable holds a record for
                                // its id or premium is purchased.
                                if (data.lock == 1) {
                                    // One matching LockTable row for this preset id is enough to
                                    // treat the preset as unlocked, before premium is checked.
                                    if (Select.from(LockTable::class.java).where("presetId = ?", data.id).fetchSingle<LockTable>() != null) {
                                        if (!presetName.isNullOrEmpty()) {
                                            itemView.findViewById<AppCompatTextView>(R.id.tvLabelText).text =
                                                MyApplication.getInstance().context?.getString(R.string.new_text)
                                            itemView.findViewById<AppCompatImageView>(R.id.centerImg).visibility =
                                                View.GONE
                                        } else {
                                            itemView.findViewById<AppCompatTextView>(R.id.tvLabelText).text =
                                                MyApplication.getInstance().context?.getString(R.string.ready_text)
                                            itemView.findViewById<AppCompatImageView>(R.id.centerImg).visibility =
                                                View.GONE
                                        }
                                    } else if (MyApplication.getInstance().isPremiumPurchased) {
                                        if (!presetName.isNullOrEmpty()) {
                                            itemView.findViewById<AppCompatTextView>(R.id.tvLabelText).text =
                                                MyApplication.getInstance().context?.getString(R.string.new_text)
                                            itemView.findViewById<AppCompatImageView>(R.id.centerImg).visibility =
                                                View.GONE
                                        } else {
                                            itemView.findViewById<AppCompatTextView>(R.id.tvLabelText).text =
                                                MyApplication.getInstance().context?.getString(R.string.ready_text)
                                            itemView.findViewById<AppCompatImageView>(R.id.centerImg).visibility =
                                                View.GONE
                                        }
                                    } else {
                                        // Locked preset
                                        itemView.findViewById<AppCompatTextView>(R.id.tvLabelText).text =
                                            MyApplication.getInstance().context?.getString(R.string.ready_text)
                                        // This is the only branch where a locked preset keeps the
                                        // lock icon shown.
                                        itemView.findViewById<AppCompatImageView>(R.id.centerImg)
                                            .setImageResource(2131230934)
                                        itemView.findViewById<AppCompatImageView>(R.id.centerImg).visibility =
                                            View.VISIBLE
                                    }
                                } else {
                                    // Paid or locked subcategory that the user has not unlocked
                                    if (!MyApplication.getInstance().isPremiumPurchased &&
                                        !preferences!!.getBoolean(subscriptionId) &&
                                        !(data.subcategories!!.paid == 0 && data.subcategories!!.lock == 0)
                                    ) {
                                        // The subcategory counts as open only when both its paid
                                        // and lock values are 0. A null subcategories throws and
                                        // is caught below.
                                        itemView.findViewById<AppCompatTextView>(R.id.tvLabelText).text =
                                            MyApplication.getInstance().context?.getString(R.string.ready_text)
                                        itemView.findViewById<AppCompatImageView>(R.id.centerImg)
                                            .setImageResource(2131230935)
                                        itemView.findViewById<AppCompatImageView>(R.id.centerImg).visibility =
                                            View.VISIBLE
                                        // The return keeps the icon visible and skips the
                                        // new/ready labels further down.
                                        return
                                    }
                                    // Free, purchased or unlocked presets hide the centre icon and
                                    // show only the label.
                                    if (!presetName.isNullOrEmpty()) {
                                        itemView.findViewById<AppCompatTextView>(R.id.tvLabelText).text =
                                            MyApplication.getInstance().context?.getString(R.string.new_text)
                                        itemView.findViewById<AppCompatImageView>(R.id.centerImg).visibility =
                                            View.GONE
                                    } else {
                                        itemView.findViewById<AppCompatTextView>(R.id.tvLabelText).text =
                                            MyApplication.getInstance().context?.getString(R.string.ready_text)
                                        itemView.findViewById<AppCompatImageView>(R.id.centerImg).visibility =
                                            View.GONE
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // A failure here leaves the rest of the row as it was last bound; the
                            // outer catch covers errors from the header and loading branches.
                            e.printStackTrace()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The view types handled here must match those produced by getItemViewType. Any type other
     * than 0 or 11 inflates child_view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val ctx = activity
        return when (viewType) {
            0 -> {
                val headerLayout: View = LayoutInflater.from(ctx)
                    .inflate(R.layout.child_view_header, parent, false)
                HeaderHolder(headerLayout)
            }

            11 -> {
                val loaderLayout: View = LayoutInflater.from(ctx)
                    .inflate(R.layout.load_progress, parent, false)
                ProgressHolder(loaderLayout)
            }

            else -> {
                val itemLayout: View = LayoutInflater.from(ctx)
                    .inflate(R.layout.child_view, parent, false)
                PresetHolder(itemLayout)
            }
        }
    }

    /**
     * The three holders are plain markers for the view type. Every bind looks its views up again
     * by id.
     */
    inner class PresetHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class ProgressHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The preset is looked up by id. It is inserted when missing, and its names are updated when
     * isRecordChanged reports a difference. A null preset_image, original_image or dng_file
     * throws, so nothing is saved or updated for that bind.
     */
    fun savePresetRecord(activity: Activity, data: InnerData) {
        try {
            val presetTable = PresetDbHelper.findPreset(data.id)

            if (presetTable == null) {
                // Insert new record
                val newPresetTable = PresetTable().apply {
                    this.presetId = data.id
                    this.categoryId = data.category_id
                    this.subcategoryId = data.subcategory_id
                    this.presetFileName = data.preset_image!!.name
                    this.originalFileName = data.original_image!!.name
                    this.dngFileName = data.dng_file!!.name
                }
                PresetDbHelper.savePreset(newPresetTable)
            } else if (isRecordChanged(data, presetTable)) {
                // Update existing record
                PresetDbHelper.updatePresetFiles(
                    data.id,
                    data.preset_image!!.name,
                    data.original_image!!.name,
                    data.dng_file!!.name
                )

                // The folder to clear is filesDir/files/<preset name>, so a changed record removes
                // the files stored under the preset's name.
                val baseFolder = File(activity.filesDir, "files")
                val folderToClean = File(baseFolder, data.name!!)
                // The name is joined into a path, so the delete runs only if the resolved folder
                // still lies under baseFolder.
                if (isInsideFolder(baseFolder, folderToClean)) {
                    folderToClean.apply {
                        setReadable(true)
                        // A missing folder is created here first, and deleteRecursively then
                        // removes it again.
                        if (!exists()) {
                            mkdirs()
                            createNewFile()
                            mkdir()
                        }
                    }
                    deleteRecursively(folderToClean)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before the comparison. The trailing
     * separator keeps a sibling such as "files2" from matching "files". It also makes baseFolder
     * itself fail, so the base folder can never be the target.
     */
    private fun isInsideFolder(baseFolder: File, target: File): Boolean {
        val basePath = baseFolder.canonicalPath + File.separator
        return target.canonicalPath.startsWith(basePath)
    }

    /**
     * Compares the preset, original and DNG file names in that order and returns true at the first
     * difference. Any null name throws, is caught, and counts as unchanged.
     */
    fun isRecordChanged(data: InnerData, existingRecord: PresetTable): Boolean {
        try {
            if (data.preset_image!!.name!! != existingRecord.presetFileName) {
                return true
            }
            if (data.original_image!!.name!! != existingRecord.originalFileName) {
                return true
            }
            if (data.dng_file!!.name!! != existingRecord.dngFileName) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Deletes depth-first, because a directory can only be removed once it is empty. A
     * USER_TAB_REFRESH broadcast goes out once per child entry at every level, so a folder with
     * three files sends three and an empty folder sends none. A null listFiles result throws to
     * savePresetRecord's catch.
     */
    fun deleteRecursively(file: File) {
        if (file.isDirectory) {
            for (child in file.listFiles()!!) {
                deleteRecursively(child)
                val intent = Intent()
                intent.action = "USER_TAB_REFRESH"
                activity.sendBroadcast(intent)
            }
        }
        file.delete()
    }

    /**
     * DiskCacheStrategy.DATA caches the fetched source data. PresetScrollListener uses the same
     * path and cache setting to reload the selected row.
     */
    fun loadPresetImage(data: InnerData, holder: PresetAdapter.PresetHolder) {
        Glide.with(activity)
            .load(ImagePaths.getPresetImage70pcPath(data))
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.downloadIcon))
    }

    /**
     * When the stored SERVER_TIME is 0, the badge is left as the recycled view had it. Presets created
     * before that stored time hide the badge. Otherwise the badge shows until the preset is both
     * viewed and more than two days old.
     */
    fun updateNewBadge(view: View, position: Int) {
        try {
            if ((preferences!!.getLong("SERVER_TIME") == 0L).not()) {
                val createdAt = contentList!![position].created_at
                // A null created_at, or a date that does not parse, throws. The catch then leaves
                // the badge as the recycled view had it.
                val nextLaunchTime: Date? = AppHelper.parseDateTime(createdAt!!)
                val laterDate = AppHelper.addTwoDays(nextLaunchTime!!)
                val currentDate = AppHelper.getCurrentTime()
                // The cutoff date comes from AppHelper.getDateFromTimestamp using the same
                // preferences that hold SERVER_TIME.
                if (nextLaunchTime < AppHelper.getDateFromTimestamp(preferences!!)) {
                    view.findViewById<AppCompatImageView>(R.id.imgBadgeNewPerm).visibility =
                        View.GONE
                } else {
                    if (preferences!!.getBoolean("preset_content_" + contentList[position].name + "_viewd")) {
                        // For a viewed preset created three days ago, the current date is past the
                        // two-day mark and the badge is hidden. One created a day ago keeps it
                        // visible.
                        if (currentDate > laterDate) {
                            if (preferences!!.getBoolean("preset_content_" + contentList[position].name + "_viewd")) {
                                view.findViewById<AppCompatImageView>(R.id.imgBadgeNewPerm).visibility =
                                    View.GONE
                            } else {
                                view.findViewById<AppCompatImageView>(R.id.imgBadgeNewPerm).visibility =
                                    View.VISIBLE
                            }
                        } else if (currentDate < laterDate) {
                            view.findViewById<AppCompatImageView>(R.id.imgBadgeNewPerm).visibility =
                                View.VISIBLE
                        }
                    } else {
                        // The viewed flag is written by PresetScrollListener under this same key
                        // pattern.
                        view.findViewById<AppCompatImageView>(R.id.imgBadgeNewPerm).visibility =
                            View.VISIBLE
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both click forwarders get the current position. The long-click and touch listeners get the
     * data and holder for the tooltip.
     */
    fun setListeners(position: Int, data: InnerData, holder: PresetHolder) {
        val itemView = holder.itemView
        itemView.findViewById<ConstraintLayout>(R.id.previewLayout)
            .setOnClickListener(ItemClickForwarder(this, position))
        itemView.findViewById<ConstraintLayout>(R.id.downloadLayout).setOnClickListener(ItemSecondaryClickForwarder(this, position))
        itemView.setOnLongClickListener(TooltipLongClickListener(this, data, holder))
        itemView.setOnTouchListener(TooltipTouchListener(this, data, holder))
    }
}
