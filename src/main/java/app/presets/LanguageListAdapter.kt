/*
 * Shows a list of LanguageItem rows in a RecyclerView. Each row shows the language name, and
 * checked rows get a highlight color and a visible check icon. onCreateViewHolder inflates
 * language_list_item_layout, and onBindViewHolder fills that row from the languages list by
 * position. Each bind then attaches a LanguageClickListener to the row and a
 * TranslatorClickListener to its click_open_in_playstore view, and both are built from this
 * adapter and the bound position. onItemClickListener is not read within this class.
 */
package app.presets

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.vallavo.R
import com.vallavo.model.LanguageItem

class LanguageListAdapter(
    activity: AppCompatActivity,
    stringsList: java.util.ArrayList<LanguageItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val activity: Activity
    /**
     * getItemCount and every bind read this list directly, so a replaced or edited list only shows
     * once RecyclerView is notified of the change.
     */
    var languages: java.util.ArrayList<LanguageItem>
    var onItemClickListener: AdapterView.OnItemClickListener? = null

    init {
        this.activity = activity
        this.languages = stringsList
    }

    override fun getItemCount(): Int {
        return languages.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view: View = holder.itemView
        val tvLanguageName: AppCompatTextView
        val isChecked: Boolean
        // If the name view or the item at this position cannot be read, the bind returns here. The
        // recycled row then keeps the text, colors and listeners of whatever it last showed.
        try {
            tvLanguageName = view.findViewById<View>(R.id.tvLanguageName) as AppCompatTextView
            tvLanguageName.setText(languages[position].languageName)
            isChecked = languages[position].isChecked
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return
        }
        try {
            // Both branches set the color and the icon visibility because rows are recycled.
            // INVISIBLE rather than GONE keeps the icon's space, so the name does not shift
            // between checked and unchecked rows.
            if (isChecked) {
                val tvLanguageName: AppCompatTextView = view.findViewById(R.id.tvLanguageName)
                tvLanguageName.setTextColor(ContextCompat.getColor(activity, R.color.c_EBB600))
                val iconLanguageChecked: AppCompatImageView = view.findViewById(R.id.iconLanguageChecked)
                iconLanguageChecked.visibility = View.VISIBLE
            } else {
                val tvLanguageName: AppCompatTextView = view.findViewById(R.id.tvLanguageName)
                tvLanguageName.setTextColor(ContextCompat.getColor(activity, R.color.c_22222E))
                val iconLanguageChecked: AppCompatImageView = view.findViewById(R.id.iconLanguageChecked)
                iconLanguageChecked.visibility = View.INVISIBLE
            }
            // The position is fixed when the row is bound. If items are inserted or removed
            // without a rebind, the listener keeps the old index.
            view.setOnClickListener(LanguageClickListener(this, position))
            val translatorAttribution: AppCompatTextView = view.findViewById<View>(R.id.click_open_in_playstore) as AppCompatTextView
            translatorAttribution.setOnClickListener(TranslatorClickListener(this, position))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The row is inflated against the parent for its layout params but is not attached, since
     * RecyclerView attaches it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(activity)
            .inflate(R.layout.language_list_item_layout, parent, false)
        return LanguageViewHolder(view)
    }

    /**
     * The holder caches no views, so every bind looks each view up again with findViewById.
     */
    inner class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
