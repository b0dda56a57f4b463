/*
 * Binds a list of InnerData subcategories to cards of item_layout_subcategory. Each card shows a
 * layered preview image, the name, a preset count, a purchase label and a new badge.
 * onBindViewHolder sets the card's aspect ratio by list size, loads images, sets text and click
 * listeners, then calls updateLabel and updateNewBadge, which read purchase and view flags from
 * the shared prefs field. Card clicks and the menu icon go to listener classes built with this
 * adapter and the row position. Any exception during a bind is logged and leaves the card partly
 * bound.
 */
package app.preset.adapter

import com.vallavo.R
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import app.preset.util.AppConstants
import app.preset.util.AppUtils
import app.preset.util.ImagePaths
import app.preset.util.PreferenceStore
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallavo.base.MyApplication
import com.vallavo.datamodel.InnerData
import java.util.ArrayList
import java.util.Date

class SubCategoryAdapter(
    var activity: Activity,
    @JvmField var subCategoryList: ArrayList<InnerData>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigned in init and replaced on each bind; updateLabel and updateNewBadge read it.
     */
    @JvmField
    var prefs: PreferenceStore
    /**
     * Host callback; stays null until the host assigns it.
     */
    @JvmField
    var listener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return subCategoryList.size
    }

    @SuppressLint("NewApi")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < subCategoryList.size) {
            prefs = PreferenceStore(activity)
            try {
                val dataBean: InnerData = subCategoryList.get(position)
                if (holder is SubCategoryViewHolder) {
                    // A single-item list gets its own height ratio on the card. Any other size
                    // restores defaultSet, which a reused holder needs because it may still carry
                    // the single-item ratio from an earlier bind.
                    if (subCategoryList.size == 1) {
                        val constraintSet: ConstraintSet = ConstraintSet()
                        constraintSet.clone(holder.itemView.findViewById<ConstraintLayout>(R.id.main_layout))
                        constraintSet.setDimensionRatio(
                            holder.itemView.findViewById<CardView>(R.id.parent).getId(),
                            "H, 1:0.6927710843373494"
                        )
                        constraintSet.applyTo(holder.itemView.findViewById<ConstraintLayout>(R.id.main_layout))
                    } else {
                        holder.defaultSet.applyTo(holder.itemView.findViewById<ConstraintLayout>(R.id.main_layout))
                    }

                    // Three nested requests: the full preview path is the main load, the 50pc
                    // image is its thumbnail, and the 128px image is that thumbnail's thumbnail.
                    // Smaller versions can fill iv_category_preview until larger ones arrive, with
                    // the shimmer placeholder shown before any of them.
                    val thumbnailRequest: RequestBuilder<Drawable> =
                        Glide.with(activity).load(ImagePaths.getPreviewImagePath(dataBean))
                    val requestBuilder: RequestBuilder<Drawable> =
                        Glide.with(activity).load(ImagePaths.getPreviewImage50pcPath(dataBean))
                            .thumbnail(
                                Glide.with(activity)
                                    .load(ImagePaths.getPreviewImage128pxPath(dataBean)).dontAnimate()
                            )
                    thumbnailRequest.thumbnail(requestBuilder.dontAnimate())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .placeholder(R.drawable.ic_square_shimmer)
                        .diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate()
                        .into(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_category_preview))

                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title).text =
                        dataBean.name
                    // Plural only above one: a count of 5 gives "5 " plus the presets string, and
                    // 1 gives the singular preset string.
                    if (dataBean.child_count > 1) {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.textViewSubtitle).text =
                            dataBean.child_count.toString() + " " + activity.getString(R.string.presets)
                    } else {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.textViewSubtitle).text =
                            dataBean.child_count.toString() + " " + activity.getString(R.string.preset)
                    }

                    // Both listeners capture position as bound and see a new position only after a
                    // rebind.
                    holder.itemView.setOnClickListener(
                        CategoryViewClickListener(
                            this,
                            position
                        )
                    )
                    holder.itemView.findViewById<AppCompatImageView>(R.id.imageViewMenu)
                        .setOnClickListener(CategoryClickListener(this, position))

                    updateLabel(dataBean, holder)
                    updateNewBadge(position, holder)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(activity)
            .inflate(R.layout.item_layout_subcategory, parent, false)
        return SubCategoryViewHolder(v)
    }

    inner class SubCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        /**
         * Captured from the freshly inflated layout in the constructor, before any bind changes
         * it, so it holds the layout's own constraints.
         */
        val defaultSet: ConstraintSet = ConstraintSet().apply {
            clone(itemView.findViewById<ConstraintLayout>(R.id.main_layout))
        }
    }

    fun updateLabel(dataBean: InnerData, holder: SubCategoryViewHolder) {
        // Premium, or a stored purchase flag for this subcategory id, hides the label. Otherwise
        // paid == 1 or lock == 1 shows the buy string, and any other case hides it.
        if (MyApplication.getInstance().isPremiumPurchased()) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_label)
                .setVisibility(View.GONE)
        } else {
            if (prefs.getBoolean(AppConstants.subcategoryPrefix + dataBean.id)) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_label)
                    .setVisibility(View.GONE)
            } else {
                if (dataBean.paid == 1) {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_label)
                        .setVisibility(View.VISIBLE)
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_label).setText(
                        activity.getString(R.string.buy)
                    )
                } else if (dataBean.lock == 1) {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_label)
                        .setVisibility(View.VISIBLE)
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_label).setText(
                        activity.getString(R.string.buy)
                    )
                } else {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_label)
                        .setVisibility(View.GONE)
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_label).setText(
                        activity.getString(R.string.label_free)
                    )
                }
            }
        }
    }

    // The badge stays hidden for items created before the stored server time,
    // and for viewed items once their removal date has passed.
    fun updateNewBadge(position: Int, holder: SubCategoryViewHolder) {
        // With no stored SERVER_TIME (0) nothing here runs, so the badge keeps whatever visibility
        // the recycled row or the layout gave it.
        if (prefs.getLong("SERVER_TIME") != 0L) {
            val createdDateStr = subCategoryList.get(position).created_at
            // A null created_at or a null parse result throws here, and onBindViewHolder catches
            // and logs it.
            val parsedDate: Date = AppUtils.parseServerDate(createdDateStr!!)!!
            // removeDate is the date AppUtils.addTwoDays returns for the creation date; a viewed
            // item keeps its badge until then.
            val removeDate: Date = AppUtils.addTwoDays(parsedDate)!!
            val currentDate: Date = AppUtils.getCurrentTime()

            if (parsedDate.compareTo(AppUtils.getServerTime(prefs)) < 0) {
                holder.itemView.findViewById<AppCompatImageView>(R.id.iv_cat_badge)
                    .setVisibility(View.GONE)
            } else {
                // Created at or after the server time and never marked under the
                // preset_category_<id>_viewd key: the badge shows whatever the item's age.
                if (prefs.getBoolean(
                        "preset_category_" + subCategoryList.get(position).id + "_viewd"
                    )
                ) {
                    // Viewed item: past removeDate the badge is hidden, before it the badge is
                    // shown, and a current time exactly equal to removeDate changes nothing.
                    if (currentDate.compareTo(removeDate) > 0) {
                        if (prefs.getBoolean(
                                "preset_category_" + subCategoryList.get(position).id + "_viewd"
                            )
                        ) {
                            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_cat_badge)
                                .setVisibility(View.GONE)
                        } else {
                            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_cat_badge)
                                .setVisibility(View.VISIBLE)
                        }
                    } else if (currentDate.compareTo(removeDate) < 0) {
                        holder.itemView.findViewById<AppCompatImageView>(R.id.iv_cat_badge)
                            .setVisibility(View.VISIBLE)
                    }
                } else {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.iv_cat_badge)
                        .setVisibility(View.VISIBLE)
                }
            }
        }
    }

    /**
     * Host callback receiving the clicked position.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * prefs has no initializer, so it is assigned here before any bind.
     */
    init {
        prefs = PreferenceStore(activity)
    }
}
