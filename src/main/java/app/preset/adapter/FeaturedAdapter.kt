/*
 * Fills a RecyclerView with featured preset cards: each row gets a layered preview image, a "new"
 * badge, a premium label, a title and a preset count, plus click handlers for the row and its
 * share icon. onCreateViewHolder inflates the row, and onBindViewHolder reads the InnerData at the
 * position and sets every view from it, calling updateNewBadge along the way. Both methods share
 * the prefs field, which onBindViewHolder replaces with a fresh PreferenceStore before it calls
 * updateNewBadge. The click handlers receive this adapter and the bound position rather than the
 * item itself.
 */
package app.preset.adapter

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
import app.preset.util.AppConstants
import app.preset.util.AppUtils
import app.preset.util.ImagePaths
import app.preset.util.PreferenceStore
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.datamodel.InnerData

/**
 * getItemCount reports featuredList's size, so after any change to this public list RecyclerView
 * must be notified before rows reflect it.
 */
class FeaturedAdapter(var activity: Activity, @JvmField var featuredList: ArrayList<InnerData>): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Built from the activity at construction and rebuilt on every bind; the premium-label check
     * and updateNewBadge both query it.
     */
    @JvmField
    var prefs: PreferenceStore = PreferenceStore(activity)
    /**
     * Holds an implementation of the nested interface below; onFeaturedClick is handed an index
     * into featuredList.
     */
    @JvmField
    var listener: FeaturedClickListener? = null

    override fun getItemCount(): Int {
        return featuredList.size
    }

    @SuppressLint("NewApi")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A bind for an index at or past the list end sets nothing, so the row keeps whatever it
        // showed before.
        if(position < featuredList.size) {
            // Must be assigned before updateNewBadge runs, since that method reads the stored
            // server time and viewed flags from this field.
            prefs = PreferenceStore(activity)
            // Any exception while binding is printed and swallowed, so a failing row keeps the
            // views set before the failure and may lack its click handlers.
            try {
                val item = featuredList[position]
                // Rows whose holder is not a FeaturedHolder stay unbound; onCreateViewHolder only
                // creates FeaturedHolder, so rows from this adapter always pass.
                if (holder is FeaturedHolder) {
                    // Only a one-item list overrides the card's ratio; the "H, 1:x" string makes
                    // ConstraintLayout derive the card's height from its width, and cloning from
                    // the root layout keeps all other constraints when the set is applied back.
                    if (featuredList.size == 1) {
                        val set = ConstraintSet()
                        set.clone(holder.itemView.findViewById(R.id.featured_layout) as ConstraintLayout?)
                        set.setDimensionRatio(holder.itemView.findViewById<CardView>(R.id.featured_card).id, "H, 1:0.6927710843373494")
                        set.applyTo(holder.itemView.findViewById(R.id.featured_layout) as ConstraintLayout?)
                    }

                    //loading imagess in image view with glide
                    Glide.with(activity).load(ImagePaths.getPreviewImagePath(item))
                            .thumbnail(
                                    Glide.with(activity).load(ImagePaths.getPreviewImage50pcPath(item)).thumbnail(
                                            Glide.with(activity).load(ImagePaths.getPreviewImage128pxPath(item)).dontAnimate()
                                    ).dontAnimate()
                            )
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .placeholder(R.color.colorBtnGray)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate()
                            .into(holder.itemView.findViewById(R.id.featured_image) as AppCompatImageView)

                    updateNewBadge(position, holder)

                    //checking preset is locked or not and updating to view if locked
                    if (MyApplication.getInstance().isPremiumPurchased()) {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.featured_premium_tv).visibility = View.GONE
                    } else {
                        if (prefs.getBoolean(AppConstants.subcategoryPrefix + item.subcategory_id)) {
                            holder.itemView.findViewById<AppCompatTextView>(R.id.featured_premium_tv).visibility = View.GONE
                        } else {
                            holder.itemView.findViewById<AppCompatTextView>(R.id.featured_premium_tv).visibility = View.VISIBLE
                            if (item.paid == 1) {
                                holder.itemView.findViewById<AppCompatTextView>(R.id.featured_premium_tv).text = activity.getString(R.string.premium)
                            } else if (item.lock == 1) {
                                holder.itemView.findViewById<AppCompatTextView>(R.id.featured_premium_tv).text = activity.getString(R.string.premium)
                            } else {
                                holder.itemView.findViewById<AppCompatTextView>(R.id.featured_premium_tv).visibility = View.GONE
                            }
                        }
                    }

                    holder.itemView.findViewById<AppCompatTextView>(R.id.featured_tv).text = item.name
                    // Counts above 1 take the plural string; 1, 0 and negative counts take the
                    // singular one. Example: child_count 3 gives "3 " followed by the presets
                    // string.
                    if (item.child_count > 1) {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.featured_count_tv).text =
                            "${item.child_count} ${activity.getString(R.string.presets)}"
                    } else {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.featured_count_tv).text =
                            "${item.child_count} ${activity.getString(R.string.preset)}"
                    }

                    //adding click listener to views of the item
                    holder.itemView.setOnClickListener(app.preset.adapter.FeaturedClickListener(this, position))
                    // The row handler above names the top-level
                    // app.preset.adapter.FeaturedClickListener class in full, because the bare
                    // name inside this class means the nested interface; both handlers keep the
                    // position from this bind.
                    holder.itemView.findViewById<AppCompatImageView>(R.id.featured_share_iv).setOnClickListener(FeaturedViewClickListener(this, position))
                }

            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    /**
     * The view type i is ignored, so every row uses featured_list; attachToRoot is false because
     * RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        //inflating item view
        val view = LayoutInflater.from(activity).inflate(R.layout.featured_list, viewGroup, false)
        return FeaturedHolder(view)
    }

    /**
     * Callback contract for the listener field; pos is an index into featuredList.
     */
    interface FeaturedClickListener {
        fun onFeaturedClick(pos: Int)
    }

    //update badge
    fun updateNewBadge(position: Int, holder: FeaturedHolder) {

        // A stored SERVER_TIME of 0 skips all badge logic, leaving the badge's visibility from the
        // layout or from an earlier bind of this recycled view.
        if (prefs.getLong("SERVER_TIME") != 0L) {
            val serverTime = featuredList[position].created_at
            // A null or unparsable created_at leaves the badge as it is.
            val convertedTime = AppUtils.parseServerDate(serverTime ?: return) ?: return
            // calculatedTime is the addTwoDays result for the creation time; only the viewed
            // branch below compares the current time against it.
            val calculatedTime = AppUtils.addTwoDays(convertedTime)
            val currentTime = AppUtils.getCurrentTime()

            // Decision order: created before the stored server time hides the badge; otherwise a
            // viewed flag under preset_featured_<id>_viewd hides it once the current time passes
            // calculatedTime and shows it before then; otherwise, never viewed, it is shown.
            // Example: created after server time, viewed, now before calculatedTime gives a
            // visible badge.
            if (convertedTime.compareTo(AppUtils.getServerTime(prefs)) < 0) {
                holder.itemView.findViewById<AppCompatImageView>(R.id.featured_badge_iv).visibility = View.GONE
            } else if (prefs.getBoolean("preset_featured_" + featuredList[position].id + "_viewd")) {
                if (currentTime.compareTo(calculatedTime) > 0) {
                    if (prefs.getBoolean("preset_featured_" + featuredList[position].id + "_viewd")) {
                        holder.itemView.findViewById<AppCompatImageView>(R.id.featured_badge_iv).visibility = View.GONE
                    } else {
                        holder.itemView.findViewById<AppCompatImageView>(R.id.featured_badge_iv).visibility = View.VISIBLE
                    }
                } else if (currentTime.compareTo(calculatedTime) < 0) {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.featured_badge_iv).visibility = View.VISIBLE
                }
            } else {
                holder.itemView.findViewById<AppCompatImageView>(R.id.featured_badge_iv).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Carries no fields; every view is found with findViewById on each bind.
     */
    inner class FeaturedHolder(view: View) : RecyclerView.ViewHolder(view)
}
