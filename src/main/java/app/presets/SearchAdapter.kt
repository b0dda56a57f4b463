/*
 * Shows Data names as tappable search entries in a RecyclerView and gives extra outer padding to
 * the first two and the last two positions. In h, each bind sets the padding and the name and
 * attaches a PresetClickListener that carries the position. i inflates item_search for every view
 * type. listener starts null, and nothing in this class assigns it.
 */
package app.presets

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.util.AppHelper
import com.vallavo.R
import com.vallavo.datamodel.Data
import java.util.ArrayList
import java.util.Locale

class SearchAdapter(val activity: Activity, val items: ArrayList<Data>?) :
    RecyclerView.e_2<RecyclerView.a0_2>() {

    var listener: OnItemClickListener? = null

    init {
        // The lower-cased package key is computed here but not used.
        Regex("\\.").replace(activity.packageName, "_").lowercase(Locale.getDefault())
    }

    interface OnItemClickListener {
        fun onItemClick2(position: Int)
    }

    /**
     * Reads items directly, so a null list throws instead of returning zero.
     */
    override fun c(): Int {
        return items!!.size
    }

    @SuppressLint("NewApi")
    override fun h(holder: RecyclerView.a0_2, position: Int) {
        // Positions past the end of items bind nothing.
        if (position >= items!!.size) return
        // The lower-cased package key is computed here but not used.
        Regex("\\.").replace(activity.packageName, "_").lowercase(Locale.getDefault())
        try {
            val item = items[position]
            when (holder) {
                is SearchViewHolder -> {
                    val itemView = holder.a
                    // With 10 items, c()-3 is 7. Positions 0 and 1 get 16dp on the left and 4dp on
                    // the right, positions 8 and 9 get 4dp on the left and 16dp on the right, and
                    // positions 2 to 7 are not touched. With 3 items, position 1 meets both
                    // conditions and takes the first branch, because the first match wins.
                    when {
                        position < 2 -> {
                            itemView.findViewById<ConstraintLayout>(R.id.cnl_main).setPadding(AppHelper.dpToPx(16).toInt(),0,AppHelper.dpToPx(4).toInt(),0)
                        }
                        position > c()-3 -> {
                            itemView.findViewById<ConstraintLayout>(R.id.cnl_main).setPadding(AppHelper.dpToPx(4).toInt(),0,AppHelper.dpToPx(16).toInt(),0)
                        }
                    }
                    itemView.findViewById<AppCompatTextView>(R.id.tv_search_name).text = item.getName()
                    // A new listener is attached on every bind, so the position it carries follows
                    // the position being shown.
                    itemView.setOnClickListener(PresetClickListener(this, position))
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun i(parent: RecyclerView, viewType: Int): RecyclerView.a0_2 {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_search, parent, false)
        return SearchViewHolder(view)
    }

    inner class SearchViewHolder(itemView: View) : RecyclerView.a0_2(itemView) {
    }
}
