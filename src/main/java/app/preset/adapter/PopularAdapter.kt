/*
 * Binds popular preset cards to a RecyclerView, pairing each InnerData in popularList with the
 * background color resource at the same index in colorList. onBindViewHolder loads a three-level
 * image chain and sets the "new" badge through updateNewBadge. It then sets a premium label from
 * the preset's subcategory, the name, a downloads line and the background, and attaches row and
 * share click handlers that take this adapter and the position. The prefs field is rebuilt on
 * every bind before updateNewBadge and the subcategory check read it.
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
import androidx.core.content.ContextCompat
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
 * colorList is indexed with the same position as popularList and its entries go to
 * ContextCompat.getColor, so they must be color resource IDs and the list must be at least as long
 * as popularList.
 */
class PopularAdapter(var activity: Activity, @JvmField var popularList: ArrayList<InnerData>,var colorList:ArrayList<Int>):  RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Replaced on each bind; holds the subcategory unlock flags and the per-preset viewed flags
     * that the badge reads.
     */
    @JvmField
    var prefs: PreferenceStore = PreferenceStore(activity)
    /**
     * Holds an implementation of the nested PopularClickListener; it receives an index into
     * popularList.
     */
    @JvmField
    var listener: PopularClickListener? = null

    override fun getItemCount(): Int {
        return popularList.size
    }

    @SuppressLint("NewApi")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // A position at or past the list end binds nothing and leaves the recycled row unchanged.
        if(position < popularList.size) {
            prefs = PreferenceStore(activity)
            // Failures inside, such as a null subcategories or a colorList shorter than
            // popularList, are printed and stop the rest of the row, so later views and the click
            // handlers may keep an earlier item's values.
            try {
                val popularPreset = popularList[position]
                if (holder is PopularHolder) {
                    // With exactly one item the card's height ratio is replaced through a
                    // ConstraintSet cloned from popular_layout, keeping its other constraints.
                    if (popularList.size == 1) {
                        val set = ConstraintSet()
                        set.clone(holder.itemView.findViewById(R.id.popular_layout) as ConstraintLayout?)
                        set.setDimensionRatio(holder.itemView.findViewById<CardView>(R.id.popular_card).id, "H, 1:0.6927710843373494")
                        set.applyTo(holder.itemView.findViewById(R.id.popular_layout) as ConstraintLayout?)
                    }

                    //loading imagess in image view with glide
                    Glide.with(activity).load(ImagePaths.getPresetImagePath(popularPreset))
                            .thumbnail(
                                    Glide.with(activity).load(ImagePaths.getPresetImage50pcPath(popularPreset)).thumbnail(
                                            Glide.with(activity).load(ImagePaths.getPresetImage128pxPath(popularPreset)).dontAnimate()
                                    ).dontAnimate()
                            )
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .placeholder(R.color.colorBtnGray)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate()
                            .into(holder.itemView.findViewById(R.id.popular_image) as AppCompatImageView)

                    // Runs after prefs is rebuilt above, since updateNewBadge reads the stored
                    // server time and viewed flags from it.
                    updateNewBadge(position, holder)

                    //checking preset is locked or not and updating to view if locked
                    if (MyApplication.getInstance().isPremiumPurchased()) {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.popular_premium_tv).visibility = View.GONE
                    } else {
                        if (prefs.getBoolean(AppConstants.subcategoryPrefix + popularPreset.subcategories!!.id)) {
                            holder.itemView.findViewById<AppCompatTextView>(R.id.popular_premium_tv).visibility = View.GONE
                        } else {
                            if (popularPreset.subcategories!!.paid == 1) {
                                holder.itemView.findViewById<AppCompatTextView>(R.id.popular_premium_tv).visibility = View.VISIBLE
                                holder.itemView.findViewById<AppCompatTextView>(R.id.popular_premium_tv).text = activity.getString(R.string.premium)
                            } else {
                                if (popularPreset.subcategories!!.lock == 1) {
                                    holder.itemView.findViewById<AppCompatTextView>(R.id.popular_premium_tv).visibility = View.VISIBLE
                                    holder.itemView.findViewById<AppCompatTextView>(R.id.popular_premium_tv).text = activity.getString(R.string.premium)
                                } else {
                                    holder.itemView.findViewById<AppCompatTextView>(R.id.popular_premium_tv).visibility = View.GONE
                                    holder.itemView.findViewById<AppCompatTextView>(R.id.popular_premium_tv).text = activity.getString(R.string.free)
                                }
                            }
                        }
                    }

                    holder.itemView.findViewById<AppCompatTextView>(R.id.popular_tv).text = popularPreset.name
                    // Downloads above 1 take the plural times string, while 1 or 0 take the
                    // singular one. Example: downloads 5 gives the downloads string, a space, 5, a
                    // space and the times string.
                    if(popularPreset.downloads>1){
                        holder.itemView.findViewById<AppCompatTextView>(R.id.downloads_count_tv).text = activity.getString(R.string.downloads) + " " + popularPreset.downloads + " " + activity.getString(R.string.times)
                    }else{
                        holder.itemView.findViewById<AppCompatTextView>(R.id.downloads_count_tv).text = activity.getString(R.string.downloads) + " " + popularPreset.downloads + " " + activity.getString(R.string.time)
                    }

                    //setting background color for popular items
                    holder.itemView.findViewById<ConstraintLayout>(R.id.popular_absolute_layout).setBackgroundColor(ContextCompat.getColor(activity, colorList[position]))

                    //adding click listener to views of the item
                    holder.itemView.setOnClickListener(app.preset.adapter.PopularClickListener(this, position))
                    // The row handler above names the top-level
                    // app.preset.adapter.PopularClickListener class in full, because the bare name
                    // inside this class means the nested interface; both handlers keep this bind's
                    // position.
                    holder.itemView.findViewById<AppCompatImageView>(R.id.popular_share_iv).setOnClickListener(PopularViewClickListener(this, position))

                }
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    /**
     * The view type is ignored; popular_list is inflated without attaching, and RecyclerView adds
     * it to the parent.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        //inflating item view
        val view = LayoutInflater.from(activity).inflate(R.layout.popular_list, viewGroup, false)
        return PopularHolder(view)
    }

    /**
     * The pos passed to onPopularClick indexes popularList.
     */
    interface PopularClickListener {
        fun onPopularClick(pos: Int)
    }

    //update badge
    fun updateNewBadge(position: Int, holder: PopularHolder) {

        // While SERVER_TIME is stored as 0 the badge keeps its previous visibility; otherwise
        // created_at, the stored server time, the viewed flag and the current time decide it.
        if (prefs.getLong("SERVER_TIME") != 0L) {
            val serverTime = popularList[position].created_at
            // A null or unparsable created_at leaves the badge as it is.
            val convertedTime = AppUtils.parseServerDate(serverTime ?: return) ?: return
            // calculatedTime is the addTwoDays value for created_at; it serves as the cutoff only
            // for presets already marked viewed.
            val calculatedTime = AppUtils.addTwoDays(convertedTime)
            val currentTime = AppUtils.getCurrentTime()

            // Order: created before the stored server time hides the badge; if viewed under
            // preset_popular_<id>_viewd, it hides once now passes calculatedTime and shows before
            // then; never viewed shows it. Example: created after server time and not viewed gives
            // a visible badge whatever its age.
            if (convertedTime.compareTo(AppUtils.getServerTime(prefs)) < 0) {
                holder.itemView.findViewById<AppCompatImageView>(R.id.popular_badge_iv).visibility = View.GONE
            }else if (prefs.getBoolean("preset_popular_" + popularList[position].id + "_viewd")) {

                if (currentTime.compareTo(calculatedTime) > 0) {
                    if (prefs.getBoolean("preset_popular_" + popularList[position].id + "_viewd")) {
                        holder.itemView.findViewById<AppCompatImageView>(R.id.popular_badge_iv).visibility = View.GONE
                    } else {
                        holder.itemView.findViewById<AppCompatImageView>(R.id.popular_badge_iv).visibility = View.VISIBLE
                    }
                } else if (currentTime.compareTo(calculatedTime) < 0) {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.popular_badge_iv).visibility = View.VISIBLE
                }
            } else {
                holder.itemView.findViewById<AppCompatImageView>(R.id.popular_badge_iv).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Carries no fields; views are looked up with findViewById on every bind.
     */
    inner class PopularHolder(view: View): RecyclerView.ViewHolder(view)
}
