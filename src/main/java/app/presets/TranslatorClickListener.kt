/*
 * Opens the Instagram profile in the tapped language's translatedBy field, trimmed of surrounding
 * whitespace.
 */
package app.presets

import android.view.View
import app.util.AppHelper

internal class TranslatorClickListener(
    private val owner: LanguageListAdapter,
    private val position: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        AppHelper.openInstagramProfile(
            owner.activity!!,
            owner.languages[position].translatedBy.trim())
    }
}
