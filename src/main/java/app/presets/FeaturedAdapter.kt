/*
 * Binds a list of InnerData items into cards from the adapter_main_categories layout, each with a
 * preview image, name, preset count, premium label and "new" badge. onBindViewHolder rebuilds
 * prefs from the activity, loads the preview with Glide, calls updateNewBadge, then picks the
 * premium label from the app-wide premium status, a stored value keyed by the item id, and the
 * item's paid and lock fields. Taps on the card and on its header go to FeaturedClickListener and
 * FeaturedCardClickListener, which get this adapter and the bound position. Exceptions during
 * binding are caught and printed, so a failing row keeps whatever was set before the throw.
 */
package app.presets

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.d_2
import app.util.AppConstants
import app.util.AppHelper
import app.util.ImagePaths
import caching.CacheOptions
import com.bumptech.glide.Glide
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.datamodel.InnerData
import kotlinx.android.synthetic.main.adapter_main_categories.view.*
import transforms.ImageTransforms

/**
 * Both constructor values are nullable, but the count and binding paths dereference them with !!,
 * so both must be set before the RecyclerView uses the adapter.
 */
class FeaturedAdapter(val activity: Activity?, val items: ArrayList<InnerData>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ItemClickCallback {
        fun onItemSelected(position: Int)
    }

    /**
     * Null until assigned from outside; this class never calls it itself.
     */
    var listener: ItemClickCallback? = null
    /**
     * Set in init and set again on every bind.
     */
    var prefs: d_2?

    init {
        prefs = d_2(activity)
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    @SuppressLint("NewApi")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Positions at or past the end of items are skipped, leaving the recycled holder's old
        // content in place.
        if (position < items!!.size) {
            // This !! sits outside the try, so a null activity throws out of onBindViewHolder
            // instead of being caught.
            prefs = d_2(activity!!)
            try {

                val dataBean = items[position]
                // onCreateViewHolder only creates FeaturedViewHolder, so this holds for every
                // holder it made.
                if (holder is FeaturedViewHolder) {

                    // With exactly one item, the card gets a fixed ratio; the "H," prefix makes
                    // ConstraintLayout derive the height from the width.
                    if (items.size == 1) {
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(holder.itemView.constraint)
                        constraintSet.setDimensionRatio(
                            holder.itemView.mainCardView.id,
                            "H, 1:0.6927710843373494"
                        )
                        // Writes the cloned constraints back; clone copied the current ones first,
                        // so only the card's ratio changes.
                        constraintSet.applyTo(holder.itemView.constraint)
                    }

                    /*load thumnail*/
                    Glide.with(activity).load(ImagePaths.previewPath(dataBean))
                        .G(
                            Glide.with(activity).load(ImagePaths.previewPath50(dataBean))
                                .G(
                                    Glide.with(activity).load(ImagePaths.previewPath128(dataBean))
                                        .b()
                                ).b()
                        ).H(ImageTransforms.centerCrop())
                        .k()
                        .e(CacheOptions.AUTOMATIC)
                        .b()
                        .into(holder.itemView.imgPreset)

                    // The badge runs before the label, name and listeners.
                    updateNewBadge(position, holder)

                    // Premium users never see the label. Otherwise prefs.a with the key
                    // SUBCATEGORY_PREFIX plus the id (id 42 gives SUBCATEGORY_PREFIX + "42")
                    // decides: true hides it.
                    if (MyApplication.getInstance().getPremiumStatus()) {
                        holder.itemView.premiumText.visibility = View.GONE

                    } else {
                        val isPackageIDPurchased =
                            prefs!!.a(AppConstants.SUBCATEGORY_PREFIX + dataBean.id)
                        if (isPackageIDPurchased) {
                            holder.itemView.premiumText.visibility = View.GONE


                        } else {
                            // The label is shown first; paid is checked before lock, so an item
                            // with both set to 1 takes the paid text.
                            holder.itemView.premiumText.visibility = View.VISIBLE


                            if (dataBean.paid == 1) {
                                var checkYourPrice: String? = null
                                val context = MyApplication.getInstance().context
                                if (context != null) checkYourPrice =
                                    context.getString(R.string.check_your_price)
                                // If the application context is null, the text becomes null and
                                // the label shows empty.
                                holder.itemView.premiumText.text = checkYourPrice

                            } else if (dataBean.lock == 1) {
                                var PREMIUM: String? = null
                                val context = MyApplication.getInstance().context
                                if (context != null) PREMIUM = context.getString(R.string.check_your_price)
                            } else {
                                // Neither paid nor locked, so the label is hidden again.
                                holder.itemView.premiumText.visibility = View.GONE
                            }
                        }
                    }

                    holder.itemView.category_name.text = dataBean.name
                    // Only counts above one use the plural string: 3 gives "3 " plus presets,
                    // while 0 and 1 use the singular.
                    if (dataBean.child_count > 1) {
                        // A null context throws here and is caught below, leaving the count text
                        // from an earlier bind.
                        val context = MyApplication.getInstance().context!!
                        val presets = context.getString(R.string.presets)
                        holder.itemView.preset_count.text =
                            dataBean.child_count.toString() + " " + presets

                    } else {
                        val context = MyApplication.getInstance().context!!
                        val preset_singular = context.getString(R.string.preset)
                        holder.itemView.preset_count.text =
                            dataBean.child_count.toString() + " " + preset_singular

                    }

                    // Each bind replaces the listeners of a recycled view, so they always carry
                    // the position bound last.
                    holder.itemView.setOnClickListener(FeaturedClickListener(this, position))
                    holder.itemView.rlHeader.setOnClickListener(
                        FeaturedCardClickListener(
                            this,
                            position
                        )
                    )

                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * There is one view type, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(activity).inflate(R.layout.adapter_main_categories, parent, false)
        return FeaturedViewHolder(view)
    }

    inner class FeaturedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The badge changes only when prefs.c() is non-zero. Items dated before the stored reference
     * date hide it. Otherwise the key "preset_featured_<name>_viewd" (name "Summer" gives
     * "preset_featured_Summer_viewd") is checked: false shows the badge. True shows it until
     * endDate and hides it after. When the current time equals endDate, neither branch runs and
     * the visibility is left unchanged.
     */
    fun updateNewBadge(position: Int, holder: FeaturedViewHolder) {

        if (prefs!!.c() != 0L) {


            val createdAt = items!![position].created_at

            // A null or unparsable created_at leaves the badge as it is.
            val dateTime = AppHelper.parseDateTime(createdAt ?: return) ?: return


            // endDate is the moment the badge window ends, computed from the parsed creation time.
            val endDate = AppHelper.addTwoDays(dateTime)
            val curentDate = AppHelper.getCurrentTime()
            // Items created before the stored reference date never show the badge
            if (dateTime.compareTo(AppHelper.getDateFromTimestamp(prefs!!)) < 0) {
                holder.itemView.preset_new_badge.visibility = View.GONE

            } else {
                val isOpened =
                    prefs!!.a("preset_featured_" + items[position].name + "_viewd")
                if (isOpened) {
                    if (curentDate.compareTo(endDate) > 0) {

                        if (prefs!!.a("preset_featured_" + items[position].name + "_viewd")) {
                            holder.itemView.preset_new_badge.visibility = View.GONE

                        } else {
                            holder.itemView.preset_new_badge.visibility = View.VISIBLE

                        }


                    } else if (curentDate.compareTo(endDate) < 0) {
                        holder.itemView.preset_new_badge.visibility = View.VISIBLE

                    }

                } else {
                    // The stored value is false, so the badge shows regardless of the date.
                    holder.itemView.preset_new_badge.visibility = View.VISIBLE
                }

            }


        }


    }

}
