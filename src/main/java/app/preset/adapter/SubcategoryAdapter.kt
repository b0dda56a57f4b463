/*
 * Backs a RecyclerView list for one subcategory, showing a header row, preset rows and a loading
 * footer, chosen by each item's viewType. The constructor adds a scroll listener to the
 * RecyclerView. That listener marks the first visible item as viewed, runs the loadMoreData
 * callback when the user nears the end, reloads a pending preview and hides the tap-and-hold
 * tooltip once it has been acknowledged. Binding a preset row first syncs its file names into the
 * preset table. It then reads the bookmark and lock tables and the app's files folder to decide
 * between apply, download and a lock icon, and finally loads the preview and new badge and
 * attaches the listeners. State is shared through selectedPosition, selectionPending and loading;
 * nothing in this class sets loading back to false.
 */
package app.preset.adapter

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
import app.preset.db.PresetDbHelper
import app.listener.Callback
import app.preset.util.AppConstants
import app.preset.util.AppUtils
import app.preset.util.FilePrefixFilter
import app.preset.util.PreferenceStore
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.datamodel.InnerData
import com.vallavo.db.ContentTable
import com.vallavo.db.LockTable
import com.vallavo.db.PresetTable
import com.reactiveandroid.query.Select
import java.io.File
import java.util.Date

/**
 * The RecyclerView must already have its layout manager when the adapter is built, because init
 * checks it only once. The description text fills the header row.
 */
class SubcategoryAdapter(
    var activity: Activity,
    contentList: ArrayList<InnerData>,
    var description: String,
    var contentType:Int,
    var recyclerView: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Held as a nullable property, but getItemCount and getItemViewType dereference it directly,
     * so it must be non-null while the adapter is attached.
     */
    var contentList: ArrayList<InnerData>? = contentList
    /**
     * -1 means no selection. The idle-scroll handler uses this index only while selectionPending
     * is true, and then resets it to -1.
     */
    var selectedPosition = -1
    /**
     * Run at most once per loading cycle, because the loading flag blocks repeat calls until
     * something outside this class clears it.
     */
    var loadMoreData: Callback? = null
    var loading = false
    /**
     * Number of rows before the adjusted end at which paging fires. With 30 items, onScrolled uses
     * 27 as the total, so paging fires once the last visible position reaches 20.
     */
    var visibleThreshold = 7
    var lastVisibleItem = 0
    var totalItemCount = 0
    /**
     * Replaced with a new PreferenceStore on every preset-row bind. The scroll listener reads
     * whichever instance is current.
     */
    var preferencesManager = PreferenceStore(activity)
    /**
     * Set from outside to ask for one preview reload at selectedPosition on the next scroll-state
     * change.
     */
    var selectionPending = false

    init {
        // The listener is attached only for a LinearLayoutManager or a subclass of it. Any other
        // layout manager gets no paging, no viewed marking and no tooltip hiding.
        if (recyclerView!!.layoutManager is LinearLayoutManager) {
            var linearLayoutManager =
                recyclerView!!.layoutManager as LinearLayoutManager
            recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    try {
                        // These idle-time values are overwritten by onScrolled before the paging
                        // check reads them.
                        if (newState === RecyclerView.SCROLL_STATE_IDLE) {
                            totalItemCount = recyclerView.getLayoutManager()!!.getItemCount()
                            lastVisibleItem=(recyclerView.getLayoutManager() as LinearLayoutManager).findLastVisibleItemPosition()
                        }

                        if (contentList != null && contentList!!.size > 0) {
                            // Reloads the preview at selectedPosition only if that row is
                            // currently laid out. If findViewByPosition returns null, the reload
                            // is skipped but the flag and the position are still reset.
                            if (selectionPending) {
                                selectionPending = false
                                val recyclerView = recyclerView.layoutManager!!
                                val itemView = (recyclerView as LinearLayoutManager).findViewByPosition(selectedPosition)
                                if (itemView != null && itemView.findViewById<AppCompatImageView>(R.id.previewImage) != null) {
                                    val dataBean = contentList!![selectedPosition]
                                    // Same path scheme as loadPresetImage: the folder_path, then
                                    // "70pc/", then the image name. It is an empty string when
                                    // there is no preset image.
                                    val imagePath = if (dataBean.preset_image!= null) {
                                        "${dataBean.preset_image!!.folder_path}70pc/${dataBean.preset_image!!.name}"
                                    } else {
                                        ""
                                    }
                                    Glide.with(activity).load(imagePath)
                                        .diskCacheStrategy(DiskCacheStrategy.c)
                                        .b()
                                        .into(itemView.findViewById(R.id.previewImage))
                                }
                                selectedPosition = -1
                            }
                        }
                    } catch (e: Exception) {
                        // Failures such as selectedPosition lying outside the list are printed and
                        // swallowed, so scrolling carries on.
                        e.printStackTrace()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Viewed marking and paging run only on downward scrolls. The tooltip check
                    // below runs in both directions.
                    if (dy > 0) {
                        // Subtracting 3 makes paging fire three rows earlier. With 20 items the
                        // total becomes 17, so paging fires once the last visible position is at
                        // least 10 (17 <= 10 + 7).
                        totalItemCount = recyclerView.layoutManager!!.itemCount-3
                        lastVisibleItem=(recyclerView.getLayoutManager() as LinearLayoutManager).findLastVisibleItemPosition()

                        var firstVisibleItem=(recyclerView.getLayoutManager() as LinearLayoutManager).findFirstVisibleItemPosition()

                        // Stores a "preset_content_<name>_viewd" flag for the first visible item,
                        // including the header row if it is first. updateNewBadge reads this same
                        // key.
                        if(firstVisibleItem > -1) {
                            try {
                                if (contentList != null && contentList!!.size > 0) {
                                    preferencesManager.putBoolean(
                                        "preset_content_" + contentList!![firstVisibleItem].name + "_viewd",
                                        true
                                    )
                                }
                            }catch (e:java.lang.Exception){
                                e.printStackTrace()
                            }
                        }
                        // loading is set only after the callback returns. Until it is reset
                        // elsewhere, every later scroll skips this block.
                        if (!loading && totalItemCount <= lastVisibleItem  + visibleThreshold) {
                            if (loadMoreData != null) loadMoreData!!.run()
                            loading = true
                        }
                    }
                    // After TAP_HOLD_TOOLTIP_CLICKED is set, the next scroll fades out the tooltip
                    // on position 1 and saves TAP_HOLD_TOOLTIP, so later binds keep it GONE.
                    if (preferencesManager!!.getBoolean("TAP_HOLD_TOOLTIP_CLICKED")) {
                        val recyclerView = recyclerView.layoutManager!!
                        val itemView =
                            (recyclerView as LinearLayoutManager).findViewByPosition(1)
                        if (itemView?.findViewById<ConstraintLayout>(R.id.layout_tooltip)?.visibility == View.VISIBLE) {
                            AppUtils.fadeOutAndHide(itemView.findViewById<ConstraintLayout>(R.id.layout_tooltip))
                            preferencesManager!!.putBoolean("TAP_HOLD_TOOLTIP", true)
                        }
                    }
                }
            })
        }
    }

    override fun getItemCount(): Int {
        // Counts every entry, including the header and footer items, because they are stored in
        // the same list.
        return contentList!!.size
    }

    // View types: 0 = header, 7 = preset item, 11 = loading footer
    override fun getItemViewType(position: Int): Int {
        // Any other value is treated as a preset row, which matches the else branch in
        // onCreateViewHolder.
        return when (contentList!!.get(position).viewType) {
            0 -> 0
            7 -> 7
            11 -> 11
            else -> 7
        }
    }

    @SuppressLint("NewApi")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any exception stops the bind where it occurs and is only printed, so the row can show
        // values left over from a recycled holder.
        try {
            val viewType = getItemViewType(position)
            if (viewType == 0) {
                val titleHolder = holder as TitleViewHolder
                titleHolder.itemView.findViewById<AppCompatTextView>(R.id.titleTextView).text =
                    description

            } else if(viewType == 11){
                // The footer binding only makes the progress bar visible. It is never hidden here.
                val titleHolder = holder as ProgressViewHolder
                titleHolder.itemView.findViewById<ProgressBar>(R.id.progressBar).visibility =  View.VISIBLE

            }else{

                // Guards against a stale position after the list has shrunk.
                if (position >= contentList!!.size) return
                preferencesManager = PreferenceStore(activity)
                val dataBean = contentList!![position]
                // If the holder is not an ItemViewHolder, the bind ends here.
                val itemHolder = holder as? ItemViewHolder ?: return
                // Runs before the file check below. If the file names changed, it deletes the
                // local folder, so the same bind then shows download instead of apply.
                savePresetData(activity, dataBean)
                itemHolder.itemView.findViewById<AppCompatTextView>(R.id.nameTextView).text =
                    dataBean.name
                // Only position 1 can show the tooltip. Every other position sets it GONE so that
                // recycled holders don't carry it over.
                if (position == 1) {
                    if (preferencesManager!!.getBoolean("TAP_HOLD_TOOLTIP")) {
                        itemHolder.itemView.findViewById<ConstraintLayout>(R.id.layout_tooltip).visibility = View.GONE

                    } else {
                        itemHolder.itemView.findViewById<ConstraintLayout>(R.id.layout_tooltip).visibility = View.VISIBLE

                    }
                } else {
                    itemHolder.itemView.findViewById<ConstraintLayout>(R.id.layout_tooltip).visibility = View.GONE

                }
                val presetId = dataBean.id

                  // A ContentTable row with this presetId marks the preset as bookmarked. A failed
                  // query counts as not bookmarked.
                  val existingPreset =
                           try { Select.from(ContentTable::class.java).where("presetId='$presetId'").fetchSingle() } catch (e: Exception) {
                                        e.printStackTrace()
                                        null
                                }
                if (existingPreset != null) {
                    itemHolder.itemView.findViewById<AppCompatImageView>(R.id.bookmarkImg).setImageResource(R.drawable.ic_bookmarked)
                }else{
                    itemHolder.itemView.findViewById<AppCompatImageView>(R.id.bookmarkImg).setImageResource(R.drawable.ic_bookmark)
                }

                // The three ids are joined with no separator; for example category 3, subcategory
                // 12 and id 45 give "31245". With prefix_preset in front, this names the
                // downloaded file.
                val packageName = "${dataBean.category_id}${dataBean.subcategory_id}${dataBean.id}"
                val subcategoryName = dataBean.name

                loadPresetImage(dataBean, itemHolder)
                updateNewBadge(position, itemHolder.itemView)
                bindItemListeners(position, dataBean, itemHolder)

                // Same files/<name> folder that savePresetData clears when the preset's file names
                // change.
                var packageMetaFolderPath = "files/" + subcategoryName!! +"/"

                var originalImageName = AppConstants.prefix_preset+packageName

                var thumbFolder = File(activity.filesDir!!.absolutePath, packageMetaFolderPath)
                thumbFolder.setReadable(true)

                // Non-null only when the folder holds a file accepted by FilePrefixFilter for
                // originalImageName. Its presence turns the status into apply.
                var dngFileName: String? = null
                if (thumbFolder.exists()) {
                    val thumbFiles = thumbFolder.listFiles(FilePrefixFilter(originalImageName))
                    if (thumbFiles != null && thumbFiles.isNotEmpty()) {
                        dngFileName =  thumbFiles[0].absolutePath


                    }
                }
                // Preference key that marks this subcategory as purchased.
                var subcatogoryPurchase=AppConstants.prefix_purchase +dataBean.subcategory_id
                // Locked presets (lock == 1) unlock through a LockTable row or premium and then
                // show apply or download; otherwise they show download with ic_lock_img. Other
                // presets unlock through premium, a purchased subcategory, or a subcategory that
                // is both unpaid and unlocked. Otherwise they show download with lock_clean.
                if (dataBean.lock == 1) {
                    val presetId = dataBean.id

                  val existingPreset =
                           try { Select.from(LockTable::class.java).where("presetId='$presetId'").fetchSingle() } catch (e: Exception) {
                                        e.printStackTrace()
                                        null
                                }
                    // A LockTable row with this presetId means this single preset has already been
                    // unlocked.
                    if (existingPreset != null) {
                        if(dngFileName!=null && dngFileName.isNotEmpty()){
                            itemHolder.itemView.findViewById<AppCompatTextView>(R.id.statusTextView).text =  activity.getString(R.string.apply_title)
                            itemHolder.itemView.findViewById<AppCompatImageView>(R.id.lockImg).visibility = View.GONE

                        }else {
                            itemHolder.itemView.findViewById<AppCompatTextView>(R.id.statusTextView).text =  activity.getString(R.string.download_title)
                            itemHolder.itemView.findViewById<AppCompatImageView>(R.id.lockImg).visibility = View.GONE

                        }

                    } else {
                        // Premium unlocks a locked preset even when it has no LockTable row.
                        if (MyApplication.getInstance().isPremiumPurchased) {
                            if(dngFileName !=null && dngFileName.isNotEmpty()){
                                itemHolder.itemView.findViewById<AppCompatTextView>(R.id.statusTextView).text =  activity.getString(R.string.apply_title)
                                itemHolder.itemView.findViewById<AppCompatImageView>(R.id.lockImg).visibility = View.GONE

                            }else {
                                itemHolder.itemView.findViewById<AppCompatTextView>(R.id.statusTextView).text =  activity.getString(R.string.download_title)
                                itemHolder.itemView.findViewById<AppCompatImageView>(R.id.lockImg).visibility = View.GONE

                            }
                        } else {
                            itemHolder.itemView.findViewById<AppCompatTextView>(R.id.statusTextView).text =  activity.getString(R.string.download_title)

                            itemHolder.itemView.findViewById<AppCompatImageView>(R.id.lockImg).setImageResource(R.drawable.ic_lock_img)
                            itemHolder.itemView.findViewById<AppCompatImageView>(R.id.lockImg).visibility = View.VISIBLE

                        }
                    }
                } else if (MyApplication.getInstance().isPremiumPurchased || preferencesManager!!.getBoolean(subcatogoryPurchase)||(dataBean.subcategories!!.paid==0&&dataBean.subcategories!!.lock==0))  {
                    if(dngFileName!=null && dngFileName.isNotEmpty()){
                        itemHolder.itemView.findViewById<AppCompatTextView>(R.id.statusTextView).text =  activity.getString(R.string.apply_title)
                        itemHolder.itemView.findViewById<AppCompatImageView>(R.id.lockImg).visibility = View.GONE

                    }else {
                        itemHolder.itemView.findViewById<AppCompatTextView>(R.id.statusTextView).text =  activity.getString(R.string.download_title)
                        itemHolder.itemView.findViewById<AppCompatImageView>(R.id.lockImg).visibility = View.GONE

                    }
                }else{
                    // Neither premium nor a purchase nor a free subcategory applies, so the row
                    // shows download with the lock_clean icon.
                    itemHolder.itemView.findViewById<AppCompatTextView>(R.id.statusTextView).text =  activity.getString(R.string.download_title)
                    itemHolder.itemView.findViewById<AppCompatImageView>(R.id.lockImg).setImageResource(R.drawable.lock_clean)
                    itemHolder.itemView.findViewById<AppCompatImageView>(R.id.lockImg).visibility = View.VISIBLE

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Layouts match the view types from getItemViewType. Unknown types get the preset layout,
        // so the bind casts hold.
        return when (viewType) {
            0 -> {
                val view: View =
                    LayoutInflater.from(activity).inflate(R.layout.item_layout_header, parent, false)
                 TitleViewHolder(view)
            }
            7 -> {
                val view: View =
                    LayoutInflater.from(activity).inflate(R.layout.item_content_preset_layout, parent, false)
                 ItemViewHolder(view)
            }
            11 -> {
                val view: View =
                    LayoutInflater.from(activity).inflate(
                        R.layout.item_loading_layout, parent, false
                    )
                 ProgressViewHolder(view)
            }
            else -> {
                val view: View =
                    LayoutInflater.from(activity).inflate(R.layout.item_content_preset_layout, parent, false)
                ItemViewHolder(view)
            }
        }
    }

    /**
     * Inserts a PresetTable row the first time a preset is bound. Later, if any of the three file
     * names differs, it updates the row and deletes the local files/<name> folder so the stale
     * download no longer counts. A missing preset_image, original_image or dng_file throws, and
     * the error is caught and printed.
     */
    fun savePresetData(activity: Activity, dataBean: InnerData) {
        try {
            val existingPreset = PresetDbHelper.findPreset(dataBean.id)
            if (existingPreset == null) {
                val newPreset = PresetTable().apply {
                    this.presetId = dataBean.id
                    this.categoryId = dataBean.category_id
                    this.subcategoryId = dataBean.subcategory_id
                    this.presetFileName = dataBean.preset_image!!.name
                    this.originalFileName = dataBean.original_image!!.name
                    this.dngFileName = dataBean.dng_file!!.name
                }
                PresetDbHelper.savePreset(newPreset)
            } else if (isPresetChanged(dataBean, existingPreset)) {
                PresetDbHelper.updatePresetFiles(
                    dataBean.id,
                    dataBean.preset_image!!.name,
                    dataBean.original_image!!.name,
                    dataBean.dng_file!!.name
                )
                val folderName = dataBean.name!!
                val packagePath = File(activity.filesDir!!.absolutePath, "files/$folderName")
                // Returns early when the name resolves outside files/ (for example "../x"), so the
                // deletion below stays within that folder.
                if (!isInsideFolder(File(activity.filesDir!!.absolutePath, "files"), packagePath)) return
                packagePath.setReadable(true)
                if (!packagePath.exists()) {
                    packagePath.mkdirs()
                    packagePath.createNewFile()
                    packagePath.mkdir()
                }
                deleteRecursively(packagePath)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Compares canonical paths and appends a separator, so "files2" does not count as inside
     * "files" and the base folder itself returns false.
     */
    private fun isInsideFolder(base: File, target: File): Boolean {
        val basePath = base.canonicalPath
        val targetPath = target.canonicalPath
        return targetPath.startsWith(basePath + File.separator)
    }

    /**
     * True when any of the three file names differs from the stored row. A null name throws and is
     * caught, giving false, so no update happens.
     */
    fun isPresetChanged(dataBean: InnerData, presetData: PresetTable): Boolean {
        return try {
            dataBean.preset_image!!.name!! != presetData.presetFileName || dataBean.original_image!!.name!! != presetData.originalFileName || dataBean.dng_file!!.name!! != presetData.dngFileName
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Deletes children depth-first before the entry itself and ignores delete results. It
     * broadcasts USER_TAB_REFRESH once for each child deleted at every level, so a folder with 3
     * files sends 3 broadcasts.
     */
    fun deleteRecursively(fileOrDirectory: File) {
        if (fileOrDirectory.isDirectory) for (child in fileOrDirectory.listFiles()) {
            deleteRecursively(child)
            val intent = Intent()
            intent.setAction("USER_TAB_REFRESH")
            activity.sendBroadcast(intent)
        }
        fileOrDirectory.delete()
    }

    /**
     * The placeholder colour shows while the image loads and when the path is empty.
     */
    fun loadPresetImage(dataBean: InnerData, holder: ItemViewHolder) {
        Glide.with(activity)
            .load(
                if (dataBean.preset_image != null) {
                    "${dataBean.preset_image!!.folder_path}70pc/${dataBean.preset_image!!.name}"
                } else {
                    ""
                }
            )
            .placeholder(R.color.img_default_color)
            .diskCacheStrategy(DiskCacheStrategy.c)
            .b()
            .into(holder.itemView.findViewById(R.id.previewImage))
    }

    /**
     * Does nothing unless SERVER_TIME is stored, so the badge keeps its previous visibility. An
     * item published before the server time hides the badge; an unviewed newer item shows it. A
     * viewed item shows it until newExpiryTime: published at hour 0 with expiry at hour 48, it is
     * hidden at hour 50. At exactly the expiry time the badge is left as it was.
     */
    fun updateNewBadge(position: Int, itemView: View) {
      try {
          if (preferencesManager!!.getLong("SERVER_TIME") != 0L) {
              val dateStr = contentList!![position].created_at!!
              val publishedTime = AppUtils.parseServerDate(dateStr)!!
              val newExpiryTime = AppUtils.addTwoDays(publishedTime)
              val currentTime: Date = AppUtils.getCurrentTime()
              if (publishedTime < AppUtils.getServerTime(
                      preferencesManager!!
                  )
              ) {
                  itemView.findViewById<AppCompatImageView>(R.id.newImageView).visibility =
                      View.GONE
              } else {
                  // The viewed flag is set by the scroll listener when this item is first visible.
                  if (preferencesManager!!.getBoolean("preset_content_" + contentList!![position].name + "_viewd")) {
                      if (currentTime > newExpiryTime) {
                          if (preferencesManager!!.getBoolean("preset_content_" + contentList!![position].name + "_viewd"))
                              itemView.findViewById<AppCompatImageView>(R.id.newImageView).visibility =
                                  View.GONE
                          else itemView.findViewById<AppCompatImageView>(R.id.newImageView).visibility =
                              View.VISIBLE
                      } else if (currentTime < newExpiryTime) {
                          itemView.findViewById<AppCompatImageView>(R.id.newImageView).visibility =
                              View.VISIBLE
                      }
                  } else {
                      itemView.findViewById<AppCompatImageView>(R.id.newImageView).visibility =
                          View.VISIBLE
                  }
              }
          }
      }catch (e:Exception){
          e.printStackTrace()
      }
    }

    /**
     * The position is captured at bind time, so the click listeners keep that index until the row
     * is bound again.
     */
    fun bindItemListeners(position: Int, dataBean: InnerData, holder: ItemViewHolder) {
        holder.itemView.findViewById<View>(R.id.subcategoryPageClick).setOnClickListener(
            SubcategoryPageClickListener(this, position)
        )

        holder.itemView.findViewById<View>(R.id.paidClick).setOnClickListener(
            SubcategoryPaidClickListener(this, position)
        )

        holder.itemView.setOnLongClickListener(
            PresetLongClickListener(
            this,
            dataBean, holder)
        )
        holder.itemView.setOnTouchListener(
            PopularTouchListener(
            this,
            dataBean, holder)
        )
    }

    /**
     * The holders keep no view references, so every bind looks up its views by id.
     */
    inner class TitleViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    inner class ItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    inner class ProgressViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    /**
     * Callbacks for start and end indexes of a changed or inserted range, which an owner can set
     * through pagingListener.
     */
    interface PagingListener {
        fun onRangeChanged(startIndex: Int, lastIndex: Int)
        fun onRangeInserted(startIndex: Int, endIndex: Int, size: Int)
    }
    var pagingListener: PagingListener? = null

}
