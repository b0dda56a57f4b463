/*
 * Shows presets in a paged RecyclerView. Rows whose view type is 11 become a loading spinner, and
 * every other row becomes a card with thumbnail, title, favorite icon, new badge, first-row
 * tooltip and a lock or download status. The constructor adds a scroll listener, only for a
 * LinearLayoutManager, that tracks scroll positions, writes per-preset _viewd keys through prefs,
 * calls loadMoreListener near the end and fades the first tooltip. Binding a card also compares
 * the preset's file names with the h0 records and clears its local folder when they differ.
 */
package app.presets

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.d_2
import app.util.AppConstants
import app.util.AppHelper
import app.util.ImagePaths
import cache.CacheOptions
import callback.LoadMoreCallback
import com.google.android.gms.internal.ads.c70
import com.google.android.gms.internal.ads.h0
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.datamodel.InnerData
import com.vallavo.db.PresetTable
import java.io.File
import java.util.Date

class PresetListAdapter(
    val activity: Activity,
    val contentList: ArrayList<InnerData>,
    val recyclerView: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * When true, the next scroll state change reloads the thumbnail at selectedPosition. Within
     * this class the flag is only cleared, never set.
     */
    var pendingImageLoad = false
    /**
     * -1 means no row is waiting for a thumbnail reload. The scroll listener resets it to -1 after
     * each reload.
     */
    var selectedPosition = -1
    var firstVisiblePosition = 0
    /**
     * Load more fires once the first visible position is within this many rows of totalItemCount.
     */
    val preloadThreshold: Int = 7
    var totalItemCount = 0
    var prefs = d_2(activity)
    var loadMoreListener: LoadMoreCallback? = null
    /**
     * Within this class the flag is set once and never cleared, so onLoadMore runs at most once
     * unless other code resets it. It is also set when loadMoreListener is null, so a listener
     * assigned later is not called for that threshold.
     */
    var loadMoreTriggered = false

    init {
        // The layout manager is captured here and reused by the listener's thumbnail reload and
        // tooltip code. With any other layout manager type, no scroll listener is created at all.
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val scrollListener = object : RecyclerView.OnScrollListener() {

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // The position fields are refreshed only when scrolling stops, but the
                    // pending-thumbnail block below runs on every state change.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val layoutManager = recyclerView.layoutManager!!
                        totalItemCount = layoutManager.B()
                        val linearLayout = recyclerView.layoutManager!!
                        firstVisiblePosition = (linearLayout as LinearLayoutManager).P0()
                    }
                    if (contentList.size > 0 && pendingImageLoad) {
                        pendingImageLoad = false
                        // The pending reload needs a non-empty list and a laid-out view at
                        // selectedPosition. If that view is null, the !! throws.
                        val v: View? = layoutManager.r(selectedPosition)
                        val requestManager = com.bumptech.glide.b_2.b(activity)
                        val appCompatImageView = v!!.findViewById<View>(R.id.imageView) as AppCompatImageView
                        requestManager.b(activity).m(ImagePaths.presetPath70(contentList[selectedPosition]))
                            .e(CacheOptions.DEFAULT).b().C(appCompatImageView)
                        selectedPosition = -1
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    var firstVisiblePosition1 = -1
                    // Only downward scrolls, where dy is positive, refresh the counters, write the
                    // viewed key and check for load more. Upward scrolls skip straight to the
                    // tooltip check.
                    if (dy > 0) {
                        val layoutManager = recyclerView.layoutManager!!
                        totalItemCount = layoutManager.B()
                        val linearLayout = recyclerView.layoutManager!!
                        firstVisiblePosition = (linearLayout as LinearLayoutManager).P0()
                        val linearLayout2 = recyclerView.layoutManager!!
                        linearLayout2 as LinearLayoutManager?
                        val child = linearLayout2?.S0(
                            0,
                            linearLayout2!!.x(),
                            true,
                            false
                        )
                        // The child returned by S0 is converted to an adapter position through
                        // LayoutManager.I, and that position selects the preset whose key is
                        // written below.
                        if (child != null) {
                            firstVisiblePosition1 =
                                RecyclerView.LayoutManager.I(child)
                        }
                        // The key is built as preset_result_ plus the preset name plus _viewd, and
                        // updateNewBadge reads the same key. An index past contentList throws and
                        // is only printed.
                        if (firstVisiblePosition1 > -1) {// FOR ITEM VIEWED = TRUE
                            try {
                                if (contentList.size > 0) {
                                    prefs.g("preset_result_" + contentList.get(firstVisiblePosition1).getName() + "_viewd", true)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // Example: with totalItemCount 20 and firstVisiblePosition 13, 20 <= 13 +
                        // 7 holds and load more fires. At firstVisiblePosition 12 the sum is 19
                        // and it does not fire.
                        if (!loadMoreTriggered && totalItemCount <= (firstVisiblePosition + preloadThreshold)) {
                            if (loadMoreListener != null) {
                                loadMoreListener!!.onLoadMore()
                            }
                            loadMoreTriggered = true
                        }
                    }
                    // This check runs on every scroll in either direction. Once
                    // TAP_HOLD_TOOLTIP_CLICKED reads true and row 0's tooltip is visible, the
                    // tooltip is faded and TAP_HOLD_TOOLTIP is passed to prefs.g with true;
                    // onBindViewHolder checks that key to keep row 0's tooltip GONE.
                    if (prefs.a("TAP_HOLD_TOOLTIP_CLICKED")) {
                        val v: View? = layoutManager.r(0)
                        if (v != null) {
                            val constraintTooltipLayout =
                                v!!.findViewById<View>(R.id.constraintTooltipLayout) as ConstraintLayout
                            if (constraintTooltipLayout.getVisibility() == View.VISIBLE) {
                                val constraintTooltipLayout1: ConstraintLayout =
                                    v!!.findViewById(R.id.constraintTooltipLayout)
                                AppHelper.fadeOut(constraintTooltipLayout1)
                                prefs.g("TAP_HOLD_TOOLTIP", true)
                            }
                        }
                    }
                }
            }
            // The scroll listener is handed to recyclerView.h inside the LinearLayoutManager
            // check.
            recyclerView.h(scrollListener)
        }
    }

    override fun getItemCount(): Int {

        return contentList.size
    }
    override fun getItemViewType(position: Int): Int {
        // Every view type other than 11 maps to 12. For example, an item of type 3 is bound as a
        // preset card.
        return if (contentList[position].getViewType() != 11) {
            12
        } else 11
    }

    @SuppressLint("NewApi")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data: ArrayList<InnerData> = contentList

        val itemView = holder.itemView
        try {
            val type = getItemViewType(position)
            // Type 11 rows only show the spinner. Their holder is a LoadingViewHolder, so none of
            // the card code below applies.
            if (type == 11) {
                val progressBar = itemView.findViewById<View>(R.id.progressBar) as ProgressBar
                progressBar.visibility = View.VISIBLE
            } else if (position < data.size) {
                // prefs is rebuilt from d_2(activity) on every preset bind, replacing the instance
                // the scroll listener also reads.
                prefs = d_2(activity)
                try {
                    val innerData = data[position]
                    if (holder is PresetViewHolder)
                    {
                        ensurePresetFiles(activity, innerData)
                        val title = itemView.findViewById<View>(R.id.title) as AppCompatTextView
                        title.text = innerData.getName()
                        // Only row 0 can show the tap-hold tooltip, and only until
                        // TAP_HOLD_TOOLTIP reads true. Every other row hides it explicitly because
                        // views are recycled.
                        if (position == 0) {
                            if (prefs.a("TAP_HOLD_TOOLTIP")) {
                                itemView.findViewById<View>(R.id.constraintTooltipLayout).visibility =
                                    View.GONE
                            } else {
                                itemView.findViewById<View>(R.id.constraintTooltipLayout).visibility =
                                    View.VISIBLE
                            }
                        } else {
                            itemView.findViewById<View>(R.id.constraintTooltipLayout).visibility =
                                View.GONE
                        }
                        // A non-null result from h0.f for the preset id selects the red favorite
                        // icon, and null selects the black one.
                        if (h0.f(innerData.id) != null)
                            (itemView.findViewById<View>(R.id.imageFavorite) as AppCompatImageView).setImageResource(
                                R.drawable.ic_svg_favorite_red
                            ) else
                            (itemView.findViewById<View>(R.id.imageFavorite) as AppCompatImageView).setImageResource(
                                R.drawable.ic_svg_favorite_black
                            )
                        loadPresetThumbnail(innerData, (holder as PresetViewHolder?)!!)
                        updateNewBadge(itemView, position)
                        setItemListeners(position, innerData, (holder as PresetViewHolder?)!!)
                        // The three ids are joined as text with no separator. For example,
                        // category 3, subcategory 12 and id 45 give "31245", which is appended to
                        // AppConstants.DNG_FILE_PREFIX.
                        val destName =
                            "" + innerData.getCategory_id() + innerData.getSubcategory_id() + innerData.getId()
                        // Every status branch below treats a non-empty dngPath as downloaded and a
                        // null or empty one as download.
                        val dngPath =
                            c70.i(activity, innerData.getName()!!, AppConstants.DNG_FILE_PREFIX + destName)
                        val subCatPrefKey = AppConstants.SUBCATEGORY_PREFIX + innerData.getSubcategory_id()
                        val lock = innerData.getLock()
                        // With lock 1, the lock icon is hidden if h0.h returns a record for the id
                        // or premium is purchased. Otherwise the filled lock is shown with the
                        // download label. Example: lock 1, no h0.h record and no premium gives a
                        // visible lock icon.
                        if (lock == 1) { // Lock 0 = Unlock // 1 = Lock
                            if (h0.h(innerData.id) != null) {
                                if (!dngPath.isNullOrEmpty()) {
                                    val statusLabel =
                                        itemView.findViewById<View>(R.id.statusLabel) as AppCompatTextView
                                    statusLabel.text = MyApplication.getInstance().context?.getString(R.string.downloaded)
                                    val lockIcon =
                                        itemView.findViewById<View>(R.id.lockIcon) as AppCompatImageView
                                    lockIcon.visibility = View.GONE
                                } else {
                                    val statusLabel =
                                        itemView.findViewById<View>(R.id.statusLabel) as AppCompatTextView
                                    statusLabel.text = MyApplication.getInstance().context?.getString(R.string.download)
                                    val lockIcon =
                                        itemView.findViewById<View>(R.id.lockIcon) as AppCompatImageView
                                    lockIcon.visibility = View.GONE
                                }
                            } else {
                                if (MyApplication.getInstance().isPremiumPurchased) {
                                    if (!dngPath.isNullOrEmpty()) {
                                        val statusLabel =
                                            itemView.findViewById<View>(R.id.statusLabel) as AppCompatTextView
                                        statusLabel.text = MyApplication.getInstance().context?.getString(R.string.downloaded)
                                        val lockIcon =
                                            itemView.findViewById<View>(R.id.lockIcon) as AppCompatImageView
                                        lockIcon.visibility = View.GONE
                                    } else {
                                        val statusLabel =
                                            itemView.findViewById<View>(R.id.statusLabel) as AppCompatTextView
                                        statusLabel.text = MyApplication.getInstance().context?.getString(R.string.download)
                                        val lockIcon =
                                            itemView.findViewById<View>(R.id.lockIcon) as AppCompatImageView
                                        lockIcon.visibility = View.GONE
                                    }
                                } else {
                                    // A locked preset that has no h0.h record and no premium
                                    // purchase always shows download, whatever dngPath holds.
                                    val statusLabel =
                                        itemView.findViewById<View>(R.id.statusLabel) as AppCompatTextView
                                    statusLabel.text = MyApplication.getInstance().context?.getString(R.string.download)
                                    val lockIcon =
                                        itemView.findViewById<View>(R.id.lockIcon) as AppCompatImageView
                                    lockIcon.setImageResource(R.drawable.ic_svg_lock_filled)
                                    lockIcon.visibility = View.VISIBLE
                                }
                            }
                        } else if (MyApplication.getInstance()
                                .isPremiumPurchased   || prefs.a(subCatPrefKey)
                            || (innerData.getSubcategories()!!.getPaid() == 0 && innerData.getSubcategories()!!.getLock() == 0)
                        ) {
                            // This branch is reached when lock is not 1 and premium is purchased,
                            // the subcategory prefix key reads true, or the subcategory has paid 0
                            // and lock 0. getSubcategories() is only evaluated when both earlier
                            // checks fail, and a null there throws into the inner catch, leaving
                            // the label and icon unchanged.
                            if (!dngPath.isNullOrEmpty()) {
                                val statusLabel =
                                    itemView.findViewById<View>(R.id.statusLabel) as AppCompatTextView
                                statusLabel.text = MyApplication.getInstance().context?.getString(R.string.downloaded)
                                val lockIcon =
                                    itemView.findViewById<View>(R.id.lockIcon) as AppCompatImageView
                                lockIcon.visibility = View.GONE
                            } else {
                                val statusLabel =
                                    itemView.findViewById<View>(R.id.statusLabel) as AppCompatTextView
                                statusLabel.text = MyApplication.getInstance().context?.getString(R.string.download)
                                val lockIcon =
                                    itemView.findViewById<View>(R.id.lockIcon) as AppCompatImageView
                                lockIcon.visibility = View.GONE
                            }
                        } else {
                            // Example: lock 0, subcategory paid 1, no premium and no subcategory
                            // key gives the gold crown with the download label.
                            val statusLabel =
                                itemView.findViewById<View>(R.id.statusLabel) as AppCompatTextView
                            statusLabel.text = MyApplication.getInstance().context?.getString(R.string.download)
                            val lockIcon =
                                itemView.findViewById<View>(R.id.lockIcon) as AppCompatImageView
                            lockIcon.setImageResource(R.drawable.ic_svg_crown_gold)
                            lockIcon.visibility = View.VISIBLE
                        }
                    }
                } catch (e: Exception) {
                    // A failure anywhere in the card bind stops it here. Fields not yet set keep
                    // whatever the recycled view last showed.
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 11 inflates the load-more layout and everything else inflates the grid card,
        // matching the two holder types that onBindViewHolder checks.
        return if (viewType == 11) {
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.load_more_item_layout, parent, false)
            LoadingViewHolder(view)
        } else {
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.grid_subcat_list_item_layout, parent, false)
            PresetViewHolder(view)
        }

    }
    /**
     * Called on every card bind, so file-name changes are caught when a preset scrolls into view.
     */
    fun ensurePresetFiles(activity: Activity, innerData: InnerData) {
        try {
            val existingPreset = h0.g(innerData.id)
            // With no stored record, a PresetTable built from the three current file names is
            // passed to h0.c and the method returns. If any of the three files is null, the !!
            // throws before h0.c and nothing is stored.
            if (existingPreset == null) {
                val presetTable = PresetTable()
                presetTable.presetId = innerData.id
                presetTable.categoryId = innerData.category_id
                presetTable.subcategoryId = innerData.subcategory_id
                presetTable.presetFileName = innerData.preset_image!!.name
                presetTable.originalFileName = innerData.original_image!!.name
                presetTable.dngFileName = innerData.dng_file!!.name
                h0.c(presetTable)
                return
            } else {
                // Preset already exists, check if filenames changed
                if (isPresetChanged(innerData, existingPreset)) {
                    // The new names are passed to h0.o before the folder is removed, so the next
                    // bind compares against the updated names.
                    h0.o(
                        innerData.id,
                        innerData.preset_image!!.name,
                        innerData.original_image!!.name,
                        innerData.dng_file!!.name
                    )
                    // The folder path is built from the preset name. For example, a preset named
                    // Warm maps to the filesDir path followed by /files/Warm.
                    val filepath =
                        activity.filesDir.absolutePath + "/files/" + innerData.name!!
                    val f = File(filepath)
                    f.setReadable(true)
                    if (!f.exists()) {
                        f.mkdirs()
                        f.createNewFile()
                        f.mkdir()
                    }
                    deleteRecursively(f)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Returns true at the first of the three file names that differs, checking the preset image,
     * then the original image, then the DNG file.
     */
    fun isPresetChanged(
        innerData: InnerData,
        existingPreset: PresetTable,
    ): Boolean {
        // Compare filenames
        try {
            if (innerData.preset_image!!.name!! != existingPreset.presetFileName) return true
            if (innerData.original_image!!.name!! != existingPreset.originalFileName) return true
            if (innerData.dng_file!!.name!! != existingPreset.dngFileName) return true
        } catch (e: Exception) {
            // A null file or name throws on !! and the method then returns false, so incomplete
            // data counts as unchanged and nothing is deleted.
            e.printStackTrace()
        }

        return false
    }
    /**
     * Children are deleted before their directory because File.delete does not remove a non-empty
     * directory.
     */
    fun deleteRecursively(fileOrDirectory: File) {
        if (fileOrDirectory.isDirectory) {
            val files = fileOrDirectory.listFiles()
            // listFiles() returns null when the directory cannot be read. The !! then throws, and
            // ensurePresetFiles catches it.
            for (child in files!!) {
                deleteRecursively(child)
                // One USER_TAB_REFRESH broadcast goes out per child at every directory level. For
                // example, a folder holding two files sends two, and a plain file sends none.
                val intent = Intent()
                intent.action = "USER_TAB_REFRESH"
                activity.sendBroadcast(intent)
            }
        }
        fileOrDirectory.delete()
    }
    /**
     * Sends ImagePaths.presetPath70 for this preset, with CacheOptions.DEFAULT, through the
     * com.bumptech.glide call chain that ends at the row's imageView. The scroll listener's
     * pending reload uses the same path.
     */
    fun loadPresetThumbnail(
        innerData: InnerData,
        holder: PresetViewHolder
    ) {
        val view: View = holder.itemView
        val imageView = view.findViewById<View>(R.id.imageView) as AppCompatImageView
        val imageUrl = ImagePaths.presetPath70(innerData)
        com.bumptech.glide.b_2.b(activity).b(activity).m(imageUrl).k()
            .e(CacheOptions.DEFAULT).b().C(imageView)
    }

    /**
     * The badge is left untouched when prefs.c() returns 0.
     */
    fun updateNewBadge(view: View, position: Int) {
        try {
            if (prefs.c() != 0L) {
                // A null created_at or an unparsable date throws on !!, and the catch leaves the
                // badge as it was.
                val createdAt: String? = contentList[position].getCreated_at()
                val createdDate: Date? = AppHelper.parseDateTime(createdAt!!)
                val addedTwoDaydate: Date? = AppHelper.addTwoDays(createdDate!!)
                val currentTime: Date? = AppHelper.getCurrentTime()
                // Presets created before the date from AppHelper.getDateFromTimestamp(prefs) never
                // show the badge. Unviewed presets created on or after it always show it.
                if (createdDate
                        .compareTo(AppHelper.getDateFromTimestamp(prefs)) < 0
                ) {
                    (view.findViewById<View>(R.id.newTag) as AppCompatImageView).visibility =
                        View.GONE
                } else if (prefs.a("preset_result_" + contentList[position].getName() + "_viewd")) {
                    // A viewed preset keeps the badge while the current time is before
                    // addedTwoDaydate and loses it after. At exactly that time, neither branch
                    // changes it.
                    if (currentTime!!.compareTo(addedTwoDaydate) > 0) {
                        if (prefs.a("preset_result_" + contentList[position].name + "_viewd")) {
                            (view.findViewById<View>(R.id.newTag) as AppCompatImageView).visibility =
                                View.GONE
                        } else {
                            (view.findViewById<View>(R.id.newTag) as AppCompatImageView).visibility =
                                View.VISIBLE
                        }
                    } else if (currentTime.compareTo(addedTwoDaydate) < 0) {
                        (view.findViewById<View>(R.id.newTag) as AppCompatImageView).visibility =
                            View.VISIBLE
                    }
                } else {
                    (view.findViewById<View>(R.id.newTag) as AppCompatImageView).visibility =
                        View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The close button, the item layout, long press and touch each get their own listener, built
     * from this adapter and the position or preset bound here.
     */
    fun setItemListeners(
        position: Int,
        innerData: InnerData,
        holder: PresetViewHolder
    ) {
        val cardView = holder.itemView
        cardView.findViewById<ConstraintLayout>(R.id.closeTooltip)
            .setOnClickListener(SubcategoryClickListener(this, position))
        cardView.findViewById<ConstraintLayout>(R.id.itemLayout)
            .setOnClickListener(
                SubcategoryItemClickListener(
                    this,
                    position,
                    innerData
                )
            )

        cardView.setOnLongClickListener(
            TapHoldLongClickListener(
                this,
                innerData,
                holder
            )
        )
        cardView.setOnTouchListener(
            TapHoldTouchListener(
                this,
                innerData,
                holder
            )
        )
    }
    /**
     * Like LoadingViewHolder, this holder caches no views, so every bind looks them up again with
     * findViewById.
     */
    inner class PresetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    // Click Listener Interface
    interface OnPresetActionListener {
        fun onItemClick(position: Int)
        fun onItemLongClick(position: Int)
    }


    // Public access for listener
    var listener: OnPresetActionListener? = null
}
