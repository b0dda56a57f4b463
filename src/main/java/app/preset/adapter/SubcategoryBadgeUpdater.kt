/*
 * Shows or hides iv_cat_badge on one row of the subcategory RecyclerView inside a
 * PresetTabAdapter.SubcategoryViewHolder. As a Runnable, it reads the row's created_at, derives a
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

class SubcategoryBadgeUpdater(val holder: PresetTabAdapter.SubcategoryViewHolder, val position: Int) :
    Runnable {
    override fun run() {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // type check also skips it and nothing changes.
        if (holder.itemView.findViewById<RecyclerView>(R.id.recyclerSubcategory)
                .findViewHolderForAdapterPosition(position) is SubCategoryAdapter.SubCategoryViewHolder
        ) {
            val holder_: SubCategoryAdapter.SubCategoryViewHolder =
                holder.itemView.findViewById<RecyclerView>(R.id.recyclerSubcategory)
                    .findViewHolderForAdapterPosition(position) as SubCategoryAdapter.SubCategoryViewHolder
            val view: View = holder_.itemView
            // Throws if subcategoryItems is null. A null or unparsable created_at leaves the badge as
            // it is.
            val date: Date = AppUtils.parseServerDate(holder.subcategoryItems!![position].created_at ?: return) ?: return
            // The !! throws if addTwoDays returns null for a parsed date.
            val compareDate: Date = AppUtils.addTwoDays(date)!!
            val today: Date = AppUtils.getCurrentTime()
            // An item without the viewed flag, keyed preset_category_<id>_viewd, always shows the
            // badge.
            if (holder.subcategoryAdapter.prefs.getBoolean("preset_category_" + holder.subcategoryItems!![position].id + "_viewd")) {
                // Viewed and past the cutoff hides the badge; viewed and before it shows it. When
                // today equals the cutoff exactly, neither branch runs and the visibility stays as
                // it was.
                if (today.compareTo(compareDate) > 0) {
                    if (holder.subcategoryAdapter.prefs.getBoolean("preset_category_" + holder.subcategoryItems!![position].id + "_viewd")) {
                        view.findViewById<AppCompatImageView>(R.id.iv_cat_badge).setVisibility(View.GONE)
                    } else {
                        view.findViewById<AppCompatImageView>(R.id.iv_cat_badge).setVisibility(View.VISIBLE)
                    }
                } else if (today.compareTo(compareDate) < 0) {
                    view.findViewById<AppCompatImageView>(R.id.iv_cat_badge).setVisibility(View.VISIBLE)
                }
            } else {
                view.findViewById<AppCompatImageView>(R.id.iv_cat_badge).setVisibility(View.VISIBLE)
            }
        }
    }

}
