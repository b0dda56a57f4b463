/*
 * Binds subcategories into item_cat rows, each with a preview image, name, preset count, a paid
 * label and a new badge. The paid label and the badge read stored flags through prefStore, which
 * is rebuilt from the activity on every bind. The paid label also checks the premium state held by
 * MyApplication. Taps on a row and on its info icon are handed to SubCategoryItemClickListener and
 * SubCategoryInfoClickListener together with the bound position.
 */
package app.presets

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.d_2
import cache.CacheOptions
import com.bumptech.glide.Glide
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.datamodel.InnerData
import transition.ImageTransforms
import app.util.AppConstants
import app.util.AppHelper
import app.util.ImagePaths
import java.util.ArrayList

class SubCategoryAdapter(val activity: Activity, val subCategoryList: ArrayList<InnerData>?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var clickListener:SubCategoryClickListener
    var prefStore : d_2 = d_2(activity)

    override fun getItemCount(): Int {
        // The list must be non-null; a null list throws here.
        return subCategoryList!!.size
    }

    @SuppressLint("NewApi")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < subCategoryList!!.size) {
            val context = activity
            // prefStore is replaced on each bind, so bindPaidLabel and updateNewIndicator read
            // through a fresh instance.
            prefStore = d_2(context)
            try {
                val data = subCategoryList[position]
                if (holder is SubCategoryViewHolder) {
                    // With exactly one subcategory the card height is tied to its width at
                    // 1:0.6927710843373494, e.g. about 693 px for a card 1000 px wide.
                    if (subCategoryList.size == 1){
                        val set = ConstraintSet()
                        set.clone(holder.itemView.findViewById<ConstraintLayout>(R.id.clItem))
                        set.setDimensionRatio(holder.itemView.findViewById<CardView>(R.id.cardImg).id,"H, 1:0.6927710843373494")
                        set.applyTo(holder.itemView.findViewById<ConstraintLayout>(R.id.clItem))
                    }
                    // Three requests from previewPath, previewPath50 and previewPath128 are nested
                    // through G, and the outermost loads into imgCat.
                    Glide.with(context)
                        .load(ImagePaths.previewPath(data)).G(Glide
                            .with(context)
                            .load(ImagePaths.previewPath50(data))
                            .G(Glide.with(context)
                                .load(ImagePaths.previewPath128(data))
                                .b())
                            .b())
                        .H(ImageTransforms.defaultOptions())
                        .k()
                        .e(CacheOptions.DEFAULT)
                        .b().into(holder.itemView.findViewById<AppCompatImageView>(R.id.imgCat))
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tvCat_name).text =
                        data.name
                    // Counts above one take the plural string, while 1 and 0 take the singular,
                    // e.g. 0 gives "0 " followed by the preset string.
                    if (data.child_count > 1) {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_count).text =
                            data.child_count.toString() + " " + MyApplication.getInstance()!!
                            .context!!.getString(R.string.presets)
                    } else {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_count).text =
                            data.child_count.toString() + " " + MyApplication.getInstance()!!
                            .context!!.getString(R.string.preset)
                    }
                    bindPaidLabel(data, holder)
                    updateNewIndicator(position, holder)
                    // Both listeners capture the position at bind time, so they report the
                    // position this row had when it was last bound.
                    holder.itemView.setOnClickListener(SubCategoryItemClickListener(this, position))
                    holder.itemView.findViewById<AppCompatImageView>(R.id.imgInfo).setOnClickListener(
                        SubCategoryInfoClickListener(
                            this,
                            position
                        )
                    )
                }
            } catch (e: Exception) {
                // Any exception while binding is only printed, and the steps after the failing one
                // are skipped for that row.
                e.printStackTrace()
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(activity)
            .inflate(R.layout.item_cat, parent, false)
        return SubCategoryViewHolder(view)
    }

    // Premium users and unlocked entries get no paid label
    fun bindPaidLabel(data: InnerData, holder: SubCategoryViewHolder) {
        if (MyApplication.getInstance()!!.isPremiumPurchased()) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvPaid).setVisibility(View.GONE)
        } else {
            // For id 42 the key is SUBCATEGORY_PREFIX followed by 42.
            val unlocked =
                prefStore.a(AppConstants.SUBCATEGORY_PREFIX + data.id)

            if (unlocked) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvPaid).setVisibility(View.GONE)
            } else if (data.paid == 1) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvPaid).setVisibility(View.VISIBLE)
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvPaid)
                    .setText(MyApplication.getInstance()!!.context?.getString(R.string.premium))
            } else if (data.lock == 1) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvPaid).setVisibility(View.VISIBLE)
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvPaid)
                    .setText(MyApplication.getInstance()!!.context?.getString(R.string.premium))
            } else {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvPaid).setVisibility(View.GONE)
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvPaid)
                    .setText(MyApplication.getInstance()!!.context?.getString(R.string.free))
            }
        }
    }

    // Badge visibility depends on the creation date, the stored reference date and the viewed flag
    fun updateNewIndicator(position: Int, holder: SubCategoryViewHolder) {
        // When prefStore.c() returns 0 nothing is changed, so the badge keeps the visibility the
        // recycled row already had.
        if (prefStore.c() !=0L){
            val list = subCategoryList!!
            val item = list[position]
            val created = item.created_at
            // A null or unparsable created_at leaves the badge as it is.
            val d1 = AppHelper.parseDateTime(created ?: return) ?: return
            val d2 = AppHelper.addTwoDays(d1)
            val c = AppHelper.getCurrentTime()

            val openDate = AppHelper.getDateFromTimestamp(prefStore)
            // Items created before openDate never show the badge.
            if (d1.compareTo(openDate) < 0) {
                holder.itemView.findViewById<AppCompatImageView>(R.id.imgIndicator).setVisibility(View.GONE)
            } else if (prefStore.a("preset_category_" + list[position].name.toString()
                    .toString() + "_viewd")) {
                // A viewed item keeps the badge while c is before d2 and loses it once c is after
                // d2; when c equals d2 neither branch runs and the visibility is left unchanged.
                if (c.compareTo(d2) > 0) {
                    if (prefStore.a("preset_category_" + list[position].name.toString() + "_viewd")) {
                        holder.itemView.findViewById<AppCompatImageView>(R.id.imgIndicator).setVisibility(View.GONE)
                    } else {
                        holder.itemView.findViewById<AppCompatImageView>(R.id.imgIndicator).setVisibility(
                            View.VISIBLE
                        )
                    }
                } else if (c.compareTo(d2) < 0) {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.imgIndicator).setVisibility(
                        View.VISIBLE
                    )
                }
            } else {
                // Items not yet viewed show the badge.
                holder.itemView.findViewById<AppCompatImageView>(R.id.imgIndicator).setVisibility(View.VISIBLE)
            }
        }

    }

    /**
     * Holds no view references, so every bind looks its views up with findViewById.
     */
    inner class SubCategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {}

    /**
     * Callback through which the host receives the position of a tapped row.
     */
    interface SubCategoryClickListener {
        fun onItemClick(position: Int)
    }
}
