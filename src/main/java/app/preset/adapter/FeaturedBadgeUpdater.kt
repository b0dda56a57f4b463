/*
 * Shows or hides featured_badge_iv on one row of the featured RecyclerView inside a
 * PresetTabAdapter.FeaturedViewHolder. As a Runnable, it reads the row's created_at, derives a
 * cutoff with AppUtils.addTwoDays, and checks a per-item viewed flag in prefs.
 */
package app.preset.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.preset.util.AppUtils
import com.vallavo.R
import com.vallavo.adapters.PresetTabAdapter
import java.util.Date

class FeaturedBadgeUpdater(val holder: PresetTabAdapter.FeaturedViewHolder, val position: Int) :
    Runnable {
    override fun run() {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // type check also skips it and nothing changes.
        if (holder.itemView.findViewById<RecyclerView>(R.id.recyclerFeatured)
                .findViewHolderForAdapterPosition(position) is FeaturedAdapter.FeaturedHolder
        ) {
            val holder_: FeaturedAdapter.FeaturedHolder =
                holder.itemView.findViewById<RecyclerView>(R.id.recyclerFeatured)
                    .findViewHolderForAdapterPosition(position) as FeaturedAdapter.FeaturedHolder
            val view: View = holder_.itemView
            // Throws if featuredItems is null. A null or unparsable created_at leaves the badge as
            // it is.
            val date: Date = AppUtils.parseServerDate(holder.featuredItems!![position].created_at ?: return) ?: return
            // The !! throws if addTwoDays returns null for a parsed date.
            val compareDate: Date = AppUtils.addTwoDays(date)!!
            val today: Date = AppUtils.getCurrentTime()
            // An item without the viewed flag, keyed preset_featured_<id>_viewd, always shows the
            // badge.
            if (holder.featuredAdapter.prefs.getBoolean("preset_featured_" + holder.featuredItems!![position].id + "_viewd")) {
                // Viewed and past the cutoff hides the badge; viewed and before it shows it. When
                // today equals the cutoff exactly, neither branch runs and the visibility stays as
                // it was.
                if (today.compareTo(compareDate) > 0) {
                    if (holder.featuredAdapter.prefs.getBoolean("preset_featured_" + holder.featuredItems!![position].id + "_viewd")) {
                        view.findViewById<AppCompatImageView>(R.id.featured_badge_iv).setVisibility(View.GONE)
                    } else {
                        view.findViewById<AppCompatImageView>(R.id.featured_badge_iv).setVisibility(View.VISIBLE)
                    }
                } else if (today.compareTo(compareDate) < 0) {
                    view.findViewById<AppCompatImageView>(R.id.featured_badge_iv).setVisibility(View.VISIBLE)
                }
            } else {
                view.findViewById<AppCompatImageView>(R.id.featured_badge_iv).setVisibility(View.VISIBLE)
            }
        }
    }

}
