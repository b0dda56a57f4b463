/*
 * Lists search results as text rows in a RecyclerView, one row per Data entry in searchList. Each
 * row shows the entry's name, gets extra padding at the start and end of the list, and has a
 * GuardedPresetClickListener built from this adapter and the row position.
 */
package app.preset.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.preset.util.AppUtils
import com.vallavo.R
import com.vallavo.datamodel.Data
import java.util.Locale

class SearchResultAdapter (var activity: Activity, var searchList: ArrayList<Data>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Exposed as a plain field for Java callers, and null until a caller assigns it.
     */
    @JvmField
    var listener: SearchResultAdapter.OnItemClickListener? = null


    override fun getItemCount(): Int {
        return searchList.size
    }

    @SuppressLint("NewApi")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < searchList.size) {
            val packageName: String = activity.getPackageName()
            val packageName_ = packageName.replace("\\.".toRegex(), "_").lowercase(Locale.getDefault())
            try {
                val data: Data = searchList.get(position)
                if (holder is ItemViewHolder) {

                    // The first two rows get 16dp left padding and the last two get 16dp right
                    // padding. With 5 items, rows 0 and 1 take the left case, rows 3 and 4
                    // (greater than 5 - 3 = 2) take the right case, and row 2 is not touched. With
                    // 3 items, row 1 matches the first branch, so only row 2 gets the right
                    // padding.
                    if (position < 2) {
                        (holder.itemView.findViewById(R.id.container) as ConstraintLayout).setPadding(AppUtils.dpToPx(16).toInt(),0,AppUtils.dpToPx(4).toInt(),0)
                    } else if (position > itemCount - 3) {
                        (holder.itemView.findViewById(R.id.container) as ConstraintLayout).setPadding(AppUtils.dpToPx(4).toInt(),0,AppUtils.dpToPx(16).toInt(),0)

                    }

                    (holder.itemView.findViewById(R.id.text) as AppCompatTextView).text =data.name
                    holder.itemView.setOnClickListener(GuardedPresetClickListener(this, position))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * viewType is ignored, so every row uses the same layout. Passing false for attachToRoot
     * leaves adding the view to RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(activity)
            .inflate(R.layout.category_special_list_item_list, parent, false)
        return ItemViewHolder(view)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    init {
        val packageName: String = activity.getPackageName()
        val packageName_ = packageName.replace("\\.".toRegex(), "_").lowercase(Locale.getDefault())
    }
    internal inner class ItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)
}
