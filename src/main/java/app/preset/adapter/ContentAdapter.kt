/*
 * Binds a list of UserDataModel presets to rows of item_layout_content. Each row shows a preview
 * image, the preset name, a saved label and an action label. The action label's text depends on
 * lock state, premium purchase, subcategory purchase and whether the preset's DNG file exists
 * under the app's files directory. onBindViewHolder resets the row's fixed views, then calls
 * loadPreview, setClickListeners and updateStatus in that order, all reading the same
 * UserDataModel. Clicks, long presses and touches go to listener classes built with this adapter
 * and the row position. A scroll listener registered in init shares scrollPosition and
 * pendingScroll with the adapter to reload one row's preview at high priority.
 */
package app.preset.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.preset.util.AppConstants
import app.preset.util.FilePrefixFilter
import app.preset.util.PreferenceStore
import com.vallavo.R
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallavo.base.MyApplication
import com.vallavo.db.LockTable
import com.vallavo.pojo.UserDataModel
import com.reactiveandroid.query.Select
import java.io.File
import java.util.ArrayList

class ContentAdapter(
    @JvmField
    val context: Context,
    var contentList: ArrayList<UserDataModel>,
    recyclerView: RecyclerView
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Adapter position whose preview ScrollPreloadListener should reload; -1 means none, and the
     * listener sets it back to -1 after each pending reload.
     */
    @JvmField
    var scrollPosition = -1
    /**
     * When true, the next scroll state change reloads the preview at scrollPosition and clears
     * this flag; ScrollPreloadListener reads both fields together.
     */
    @JvmField
    var pendingScroll = false
    /**
     * Assigned in init and replaced with a new PreferenceStore on every bind; updateStatus reads
     * the subcategory purchase flag from it.
     */
    var prefs: PreferenceStore
    /**
     * Host callbacks; stays null until the host assigns it.
     */
    @JvmField
    var listener: ContentActionListener? = null

    /**
     * Holds no view references, so every bind looks its views up again with findViewById.
     */
    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    )

    interface ContentActionListener {
        fun onItemAction(position: Int, userContentId: Int)
        fun onItemStateChange(isTouch: Int, pos: Int)
    }

    override fun getItemCount(): Int {
        return contentList.size
    }

    @SuppressLint("NewApi")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            // Out-of-range positions leave the row as it was. The inner try catches per-row
            // failures, such as a null content_name in updateStatus, logs them and leaves the row
            // partly bound.
            if (position < contentList.size) {
                prefs = PreferenceStore(context)
                try {
                    val dataBean: UserDataModel = contentList.get(position)
                    if (holder is ContentViewHolder) {
                        // On every bind the apply-render and share views are hidden and the more
                        // and favourite icons are set, because a recycled row keeps whatever a
                        // previous item left there.
                        holder.itemView.findViewById<ConstraintLayout>(R.id.cl_apply_dng_render)
                            .setVisibility(View.GONE)
                        holder.itemView.findViewById<AppCompatImageView>(R.id.imageViewShare)
                            .setVisibility(View.GONE)
                        holder.itemView.findViewById<AppCompatImageView>(R.id.imageViewMore)
                            .setImageResource(R.drawable.ic_view_more)
                        holder.itemView.findViewById<AppCompatImageView>(R.id.fav_iv)
                            .setImageResource(R.drawable.ic_favorite_filled)
                        holder.itemView.findViewById<AppCompatTextView>(R.id.textViewTitle).text =
                            dataBean.content_name

                        loadPreview(dataBean, holder)
                        // Listeners are attached before updateStatus, so if updateStatus throws,
                        // the row still responds to taps with this position.
                        setClickListeners(position, dataBean, holder)
                        updateStatus(dataBean, holder)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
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
        // viewType is ignored; getItemViewType always returns 7, so all rows share this layout.
        val view = LayoutInflater.from(context).inflate(R.layout.item_layout_content, parent, false)
        return ContentViewHolder(view)
    }

    /**
     * Uses a shimmer placeholder until presetImgPath_70 loads into iv_preview.
     * DiskCacheStrategy.DATA keeps the fetched source data in Glide's disk cache, so later loads
     * of the same path can be served from disk.
     */
    fun loadPreview(dataBean: UserDataModel, holder: ContentViewHolder) {
        Glide.with(context).load(dataBean.presetImgPath_70)
            .transition(DrawableTransitionOptions.withCrossFade())
            .placeholder(R.drawable.ic_square_shimmer)
            .diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate()
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_preview))
    }

    fun updateStatus(dataBean: UserDataModel, holder: ContentViewHolder) {
        // Key of the subcategory purchase flag in prefs; it is checked only when the preset is not
        // locked.
        val premiumSubCatPrefix = AppConstants.subcategoryPrefix + dataBean.subcategory_id
        // Plain concatenation with no separator: category 3, subcategory 12 and content 45 give
        // "31245", and a matching DNG file name must start with dngPrefix followed by this string.
        val uniqueId = "" + dataBean.category_id + dataBean.subcategory_id + dataBean.content_id
        // Throws when content_name is null; onBindViewHolder catches it, so the labels below keep
        // whatever the recycled row showed.
        val presetName = dataBean.content_name!!
        val uPreffixD = AppConstants.dngPrefix + uniqueId
        // Looks for a stored file of this preset whose name starts with the DNG prefix
        val mDire = File(context.filesDir.absolutePath, "files/$presetName/")
        // The directory is filesDir/files/<content_name>/; when it does not exist, no DNG is found
        // and dngPath stays null.
        mDire.setReadable(true)
        var lstMatching: Array<File?>? = null
        if (mDire.exists()) {
            // listFiles returns null if the directory cannot be listed, and the size check below
            // treats that like no match.
            lstMatching = mDire.listFiles(FilePrefixFilter(uPreffixD))
        }
        var dngPath: String? = null
        if (lstMatching != null && lstMatching.size > 0) {
            // With several matches the first entry from listFiles is used, and File.listFiles
            // guarantees no order.
            dngPath = lstMatching[0]!!.absolutePath
        }
        // The "Saved" label follows the row's preset: it shows while the preset's DNG is on the phone.
        holder.itemView.findViewById<AppCompatTextView>(R.id.savepack_tv).text =
            if (dngPath == null) "" else context.getString(R.string.packsaved)
        // For a locked preset, a LockTable row for this content_id or a premium purchase makes the
        // label depend only on the DNG file. Otherwise the label is unavailable and a gray share
        // icon is shown. Unlocked presets take the final else branch.
        if (dataBean.lock == 1) {
            val id = dataBean.content_id
            val lockObject: LockTable?
            val query = "presetId='$id'"
            var lockTable: LockTable? = null
            try {
                // Looks up the LockTable row whose presetId equals content_id; a failing query is
                // logged and treated as no row.
                lockTable = Select.from<LockTable?>(LockTable::class.java).where(query)
                    .fetchSingle<LockTable?>()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            lockObject = lockTable
            // With a DNG file present the label uses the share string, otherwise temp_unavailable;
            // the chevron is hidden in both cases.
            if (lockObject != null) {
                if (dngPath == null || dngPath.isEmpty()) {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_apply).text =
                        context.getString(R.string.temp_unavailable)
                    holder.itemView.findViewById<AppCompatImageView>(R.id.ivChevronRight)
                        .setVisibility(View.GONE)
                } else {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_apply).text =
                        context.getString(R.string.share)
                    holder.itemView.findViewById<AppCompatImageView>(R.id.ivChevronRight)
                        .setVisibility(View.GONE)
                }
            } else {
                if (MyApplication.getInstance().isPremiumPurchased()) {
                    if (dngPath == null || dngPath.isEmpty()) {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_apply).text =
                            context.getString(R.string.temp_unavailable)
                        holder.itemView.findViewById<AppCompatImageView>(R.id.ivChevronRight)
                            .setVisibility(View.GONE)
                    } else {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_apply).text =
                            context.getString(R.string.share)
                        holder.itemView.findViewById<AppCompatImageView>(R.id.ivChevronRight)
                            .setVisibility(View.GONE)
                    }
                } else {
                    // Locked, with no LockTable row and no premium purchase: unavailable label and
                    // a visible gray share icon, whatever the DNG state.
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_apply).text =
                        context.getString(R.string.temp_unavailable)
                    holder.itemView.findViewById<AppCompatImageView>(R.id.ivChevronRight).setImageResource(
                        R.drawable.ic_baseline_share_gray
                    )
                    holder.itemView.findViewById<AppCompatImageView>(R.id.ivChevronRight)
                        .setVisibility(View.VISIBLE)
                }
            }
        } else {
            // Unlocked preset in a paid subcategory (subcategory_paid not 0) that neither premium
            // nor the stored subcategory flag covers: unavailable label with a visible pink share
            // icon, and the DNG check below is skipped.
            if (!MyApplication.getInstance().isPremiumPurchased() && !prefs.getBoolean(
                    premiumSubCatPrefix
                ) && dataBean.subcategory_paid != 0
            ) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_apply).text =
                    context.getString(R.string.temp_unavailable)
                holder.itemView.findViewById<AppCompatImageView>(R.id.ivChevronRight)
                    .setImageResource(R.drawable.ic_baseline_share_pink)
                holder.itemView.findViewById<AppCompatImageView>(R.id.ivChevronRight)
                    .setVisibility(View.VISIBLE)
                return
            }

            // Otherwise the label follows the DNG file alone, as in the locked branches.
            if (dngPath == null || dngPath.isEmpty()) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_apply).text =
                    context.getString(R.string.temp_unavailable)
                holder.itemView.findViewById<AppCompatImageView>(R.id.ivChevronRight)
                    .setVisibility(View.GONE)
            } else {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_apply).text =
                    context.getString(R.string.share)
                holder.itemView.findViewById<AppCompatImageView>(R.id.ivChevronRight)
                    .setVisibility(View.GONE)
            }
        }
    }

    fun setClickListeners(position: Int, dataBean: UserDataModel, holder: ContentViewHolder) {
        // Each listener captures position as bound; after items move, it sees the new position
        // only once the row is rebound.
        holder.itemView.findViewById<ConstraintLayout>(R.id.cl_btn_apply)
            .setOnClickListener(UserPageClickListener(this, position))
        holder.itemView.findViewById<ConstraintLayout>(R.id.cl_btn_more)
            .setOnClickListener(UserPaidClickListener(this, position, dataBean))
        holder.itemView.setOnLongClickListener(UserLongPressListener(this, dataBean, holder))
        holder.itemView.setOnTouchListener(UserTouchListener(this, dataBean, holder))
    }

    /**
     * Keeps the contentList reference given at construction, so if the adapter's contentList is
     * later reassigned, this listener keeps reading the old list.
     */
    class ScrollPreloadListener(
        private val list: ArrayList<UserDataModel>,
        private val adapter: ContentAdapter,
        private val manager: LinearLayoutManager,
        private val context: Context
    ) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}

        // Reloads the preview of the pending position with high priority once scrolling settles
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Runs on any scroll state change. An empty list returns before the pending flag is
            // read, leaving it set.
            if (list == null || list.size <= 0) return
            if (adapter.pendingScroll) {
                adapter.pendingScroll = false
                // findViewByPosition gives null when that position is not laid out. The reload is
                // then skipped, yet the flag and position are still cleared, so it is not retried.
                val container = manager.findViewByPosition(adapter.scrollPosition)
                if (container != null) Glide.with(context)
                    .load(list[adapter.scrollPosition].presetImgPath_70)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .priority(Priority.HIGH)
                    .into(container.findViewById<AppCompatImageView>(R.id.iv_preview))
                adapter.scrollPosition = -1
            }
        }
    }

    /**
     * A single view type for every row.
     */
    override fun getItemViewType(position: Int): Int {
        return 7
    }

    init {
        prefs = PreferenceStore(context)
        // The scroll listener is added only when the RecyclerView already has a
        // LinearLayoutManager, GridLayoutManager included as a subclass, so the layout manager
        // must be set before this adapter is built.
        if (recyclerView.getLayoutManager() is LinearLayoutManager) {
            val manager = recyclerView.getLayoutManager() as LinearLayoutManager?
            recyclerView.addOnScrollListener(
                ScrollPreloadListener(
                    this.contentList, this, manager!!,
                    this.context
                )
            )
        }
    }
}
