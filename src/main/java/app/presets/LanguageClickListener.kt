/*
 * Checks every language whose languageCode matches the tapped one and unchecks the rest, refreshes
 * the owner, then reports the click.
 */
package app.presets

import android.view.View

class LanguageClickListener(
    private val owner: LanguageListAdapter,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        val languages = owner.languages
        val currentCode = languages[position].languageCode
        try {

            for (i in languages.indices) {
                languages[i].isChecked = languages[i].languageCode == currentCode
            }

            owner.notifyDataSetChanged()

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This runs even when the loop threw; a null onItemClickListener throws here.
        owner.onItemClickListener!!.onItemClick(null, v, position, -1)



    }
}
