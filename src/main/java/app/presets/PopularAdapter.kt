/*
 * Binds InnerData items to popular-preset cards in a RecyclerView, filling in each card's image,
 * status label, name, download count, colored strip and new badge. Binding runs through h, which
 * reads items, colors and prefs at the same position, so colors needs at least as many entries as
 * items. Taps on the card or on its info icon go to PopularClickListener and
 * PopularInfoClickListener. Both write the item's viewed key into prefs and then call
 * clickListener. updateNewBadge reads that same key, so tapping an item changes how its badge is
 * chosen on the next bind.
 */
package app.presets

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.b_2
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.d_2
import app.util.AppConstants
import app.util.AppHelper
import app.util.ImagePaths
import cache.CacheOptions
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.datamodel.InnerData
import theme.ThemeColors
import transition.ImageTransforms
import java.util.ArrayList

class PopularAdapter(val activity: Activity?, val items: ArrayList<InnerData>?, val colors:ArrayList<Int>?) :
    RecyclerView.e_2<RecyclerView.a0_2>() {

    /**
     * Built from the constructor's activity, then replaced by h on every bind, so the click
     * listeners use whichever instance was set last.
     */
    var prefs: d_2? = d_2(activity)
    /**
     * Must be assigned before any card is tapped, because both click listeners call it without a
     * check.
     */
    lateinit var clickListener: OnPopularClickListener

    interface OnPopularClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Counts items directly, so a null items list throws here rather than reporting zero.
     */
    override fun c(): Int {
        return items!!.size
    }

    @SuppressLint("NewApi")
    override fun h(holder: RecyclerView.a0_2, position: Int) {
        // Positions past the end of items bind nothing and leave the holder as it was.
        if (position >= items!!.size) return
        // This sits outside the try, so a null activity makes the whole bind fail instead of being
        // printed.
        val hostActivity = activity!!
        prefs = d_2(hostActivity)
        try {
            val item = items[position]
            when (holder) {
                is PopularViewHolder -> {
                    val viewHolder = holder.a
                    // The card's ratio constraint is rewritten only when the list holds exactly
                    // one item; with more items the layout's own constraint stays.
                    if (items.size == 1) {
                        val set = b_2()
                        set.c(viewHolder.findViewById<ConstraintLayout>(R.id.cnl_layout))
                        set.k(viewHolder.findViewById<CardView>(R.id.cd_view).id, "H, 1:0.6927710843373494")
                        set.a(viewHolder.findViewById<ConstraintLayout>(R.id.cnl_layout))
                    }
                    // Three loads are nested here: the presetPath128 request sits inside the
                    // presetPath50 request, which sits inside the presetPath request that goes
                    // into me_image.
                    com.bumptech.glide.b_2.b(hostActivity).b(hostActivity).m(ImagePaths.presetPath(item))
                        .G(
                            com.bumptech.glide.b_2.b(hostActivity).b(hostActivity).m(ImagePaths.presetPath50(item))
                                .G(
                                    com.bumptech.glide.b_2.b(hostActivity).b(hostActivity).m(ImagePaths.presetPath128(item)).b()
                                ).b()
                        ).H(ImageTransforms.transition())
                        .k().e(CacheOptions.DISK_STRATEGY).b()
                        .C(viewHolder.findViewById<AppCompatImageView>(R.id.me_image))
                    updateNewBadge(position, holder)

                    // The status label is decided in order. A premium purchase hides it, then a
                    // true prefs.a for the subcategory key hides it, then paid == 1 or lock == 1
                    // shows the free text, and any other case hides it with the ad text set. For
                    // example, a non-premium user with the key false, paid 0 and lock 1 sees the
                    // free label.
                    if(MyApplication.withInstance().isPremiumPurchased){
                        viewHolder.findViewById<AppCompatTextView>(R.id.mn_status).visibility = View.GONE
                    }else if(prefs!!.a(AppConstants.SUBCATEGORY_PREFIX+item.getSubcategories()!!.getId())){
                        viewHolder.findViewById<AppCompatTextView>(R.id.mn_status).visibility = View.GONE
                    } else {
                        if (item.getSubcategories()!!.getPaid() == 1) {
                            viewHolder.findViewById<AppCompatTextView>(R.id.mn_status).visibility = View.VISIBLE
                            viewHolder.findViewById<AppCompatTextView>(R.id.mn_status).text = MyApplication.withInstance().context?.getString(R.string.free)
                        } else if(item.getSubcategories()!!.getLock() == 1){
                                viewHolder.findViewById<AppCompatTextView>(R.id.mn_status).visibility = View.VISIBLE
                                viewHolder.findViewById<AppCompatTextView>(R.id.mn_status).text = MyApplication.withInstance().context?.getString(R.string.free)
                        }else {
                            viewHolder.findViewById<AppCompatTextView>(R.id.mn_status).visibility = View.GONE
                            viewHolder.findViewById<AppCompatTextView>(R.id.mn_status).text = MyApplication.withInstance().context?.getString(R.string.ad)
                        }
                    }
                    viewHolder.findViewById<AppCompatTextView>(R.id.tv_name).text = item.getName()
                    // Only counts above 1 use the times resource. Both 0 and 1 use time, so 5
                    // gives "downloads 5 times" and 1 gives "downloads 1 time".
                    if (item.getDownloads() > 1) {
                        viewHolder.findViewById<AppCompatTextView>(R.id.me_type).text =
                            MyApplication.withInstance().context!!.getString(R.string.downloads) + " " + item.getDownloads() + " " + MyApplication.withInstance().context!!.getString(
                                R.string.times
                            )
                    } else viewHolder.findViewById<AppCompatTextView>(R.id.me_type).text =
                        MyApplication.withInstance().context!!.getString(R.string.downloads) + " " + item.getDownloads() + " " + MyApplication.withInstance().context!!.getString(
                            R.string.time
                        )
                    // colors is indexed by the adapter position, so a shorter colors list throws
                    // inside the try and stops this bind before the listeners are attached.
                    viewHolder.findViewById<ConstraintLayout>(R.id.cnl_status4).setBackgroundColor(
                        ThemeColors.ColorResolver.resolve(hostActivity, colors!![position])
                    )
                    // Both listeners are made anew on each bind, so the position they capture
                    // matches the position this holder now shows.
                    viewHolder.setOnClickListener(PopularClickListener(this, position))
                    viewHolder.findViewById<AppCompatImageView>(R.id.iv_info).setOnClickListener(PopularInfoClickListener(this, position))
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Every view type gets a PopularViewHolder, so the when in h always takes its branch. The
     * parent supplies layout params, but the view is not attached to it.
     */
    override fun i(parent: RecyclerView, viewType: Int): RecyclerView.a0_2 {
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.item_popular, parent, false)
        return PopularViewHolder(view)
    }

    inner class PopularViewHolder(itemView: View) : RecyclerView.a0_2(itemView) {
    }

    /**
     * Sets iv_hot2 only when prefs.c() is nonzero; when it is zero, the badge keeps whatever the
     * holder last had. An item created before the date from getDateFromTimestamp(prefs) hides the
     * badge, and a later item that was never tapped shows it. A later item that was tapped shows
     * the badge until two days after creation and hides it afterwards. If the current time equals
     * that two-day mark exactly, the visibility is left unchanged.
     */
    fun updateNewBadge(position: Int, holder: PopularAdapter.PopularViewHolder)  {
        if(prefs!!.c() != 0L){
            val createdAt = items!![position].getCreated_at()
            // A null or unparsable created_at leaves the badge as it is.
            val createdDate = AppHelper.parseDateTime(createdAt ?: return) ?: return
            val newDate = AppHelper.addTwoDays(createdDate)
            val currentTime = AppHelper.getCurrentTime()
            // A negative compareTo means the item was created strictly before the cutoff, so an
            // item created exactly at the cutoff goes on to the viewed check.
            if(createdDate.compareTo(AppHelper.getDateFromTimestamp(prefs!!)) < 0) {
                holder.a.findViewById<AppCompatImageView>(R.id.iv_hot2).visibility = View.GONE
            } else if (prefs!!.a("preset_popular_${items[position].getName()}_viewd")) {
                    if (currentTime.compareTo(newDate) > 0) {
                        if (prefs!!.a("preset_popular_${items[position].getName()}_viewd")) {
                            holder.a.findViewById<AppCompatImageView>(R.id.iv_hot2).visibility = View.GONE
                        } else {
                            holder.a.findViewById<AppCompatImageView>(R.id.iv_hot2).visibility = View.VISIBLE
                        }

                    } else if (currentTime.compareTo(newDate) < 0) {
                        holder.a.findViewById<AppCompatImageView>(R.id.iv_hot2).visibility = View.VISIBLE

                    }
                } else {
                    holder.a.findViewById<AppCompatImageView>(R.id.iv_hot2).visibility = View.VISIBLE
                }


            }

    }

    }
