/*
 * On each click, passes the adapter's activity and the trimmed translatedBy of the language at the
 * stored position to AppUtils.openInstagramProfile.
 */
package app.preset.adapter

import android.view.View
import app.preset.util.AppUtils

class TranslatorClickListener(val adapter: LanguageAdapter, val position: Int): View.OnClickListener {
    override fun onClick(v: View?) {

        AppUtils.openInstagramProfile(adapter.activity, adapter.languages[position].translatedBy.trim())
    }
}
