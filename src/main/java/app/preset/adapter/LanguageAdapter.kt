/*
 * Lists selectable languages, marking the checked one with a check icon and, when a language names
 * a translator, showing a translator row inside a taller item. onCreateViewHolder inflates a
 * language row, and onBindViewHolder fills it from the LanguageItem at the position. It then
 * attaches a LanguageClickListener to the whole row and a TranslatorClickListener to the
 * translator text; both receive this adapter and the position, and TranslatorClickListener reads
 * activity and languages back from it.
 */
package app.preset.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.vallavo.R
import com.vallavo.model.LanguageItem

class LanguageAdapter(var activity: Activity, var languages: ArrayList<LanguageItem>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var itemClickListener: AdapterView.OnItemClickListener? = null

    override fun getItemCount(): Int {
        return languages.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A holder of another type or a position outside languages throws here or below; the
        // exception is printed and the row keeps whatever it showed before.
        try {
            val viewHolder = holder as LanguageHolder
            viewHolder.itemView.findViewById<AppCompatTextView>(R.id.language_tv).text = languages[position].languageName
            if (languages[position].isChecked) {
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.language_tv).setTextColor(ContextCompat.getColor(activity, R.color.colorBlack))
                // INVISIBLE rather than GONE keeps the icon's space, so the language name does not
                // shift when the checked state changes.
                viewHolder.itemView.findViewById<AppCompatImageView>(R.id.language_check_iv).visibility = View.VISIBLE
            } else {
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.language_tv).setTextColor(ContextCompat.getColor(activity, R.color.colorBlack))
                viewHolder.itemView.findViewById<AppCompatImageView>(R.id.language_check_iv).visibility = View.INVISIBLE
            }

            // Each branch sets both the translator row's visibility and the item's height ratio,
            // so a recycled row never keeps the other branch's state. A non-empty translatedBy
            // shows the name with the larger ratio; an empty one hides the row with the smaller
            // ratio.
            if (languages[position].translatedBy.isNotEmpty()){

                viewHolder.itemView.findViewById<ConstraintLayout>(R.id.translator_layout).visibility = View.VISIBLE
                viewHolder.itemView.findViewById<ConstraintLayout>(R.id.translator_layout).findViewById<AppCompatTextView>(R.id.translator_tv).text = languages[position].translatedBy

                // Cloned from the row's root layout so that applying it back changes only
                // language_item_layout's ratio and keeps every other constraint.
                val constraintSet = ConstraintSet()
                constraintSet.clone(viewHolder.itemView.findViewById(R.id.language_list_item) as ConstraintLayout?)
                constraintSet.setDimensionRatio(viewHolder.itemView.findViewById<ConstraintLayout>(R.id.language_item_layout).id, "H, 1:0.2305555555555556")
                constraintSet.applyTo(viewHolder.itemView.findViewById(R.id.language_list_item) as ConstraintLayout?)
            }else{

                viewHolder.itemView.findViewById<ConstraintLayout>(R.id.translator_layout).visibility = View.GONE

                val constraintSet = ConstraintSet()
                constraintSet.clone(viewHolder.itemView.findViewById(R.id.language_list_item) as ConstraintLayout?)
                constraintSet.setDimensionRatio(viewHolder.itemView.findViewById<ConstraintLayout>(R.id.language_item_layout).id, "H, 1:0.1777777777777778")
                constraintSet.applyTo(viewHolder.itemView.findViewById(R.id.language_list_item) as ConstraintLayout?)
            }

            /*this will add click listener to language item*/
            viewHolder.itemView.setOnClickListener(LanguageClickListener(this,position))

            /*this will add click listener to translator name*/
            viewHolder.itemView.findViewById<AppCompatTextView>(R.id.translator_tv).setOnClickListener(
                TranslatorClickListener(
                    this,
                    position
                )
            )

        }catch (e: Exception){e.printStackTrace()
        }
    }

    /**
     * Every row uses language_list whatever the view type; the parent supplies layout params, but
     * RecyclerView does the attaching.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.language_list,viewGroup, false)
        return LanguageHolder(view)
    }

    /**
     * No fields; views are looked up with findViewById on every bind.
     */
    inner class LanguageHolder(view: View): RecyclerView.ViewHolder(view) {

    }
}
