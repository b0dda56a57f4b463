/*
 * Handles a tap in the language list. The chosen LanguageItem is applied as the app locale and
 * saved to the user store. It is then passed to AppCompat's per-app locales and announced by
 * broadcast, and the screen finishes with RESULT_OK.
 */
package com.vallavo.main

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import com.vallavo.base.MyApplication
import com.vallavo.model.LanguageItem
import app.util.AppConstants
import app.preset.util.LocaleHelper

class LanguageItemClickListener(val languagesActivity: LanguagesActivity) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val activity = languagesActivity
        // position indexes activity.languages directly, so that list must be in the same order as
        // the adapter's rows.
        persistLanguageSelection(activity, activity.languages[position])
    }

    private fun persistLanguageSelection(activity: LanguagesActivity, item: LanguageItem) {
        val app     = MyApplication.getInstance()
        val langCtx = activity.getActivity()
        LocaleHelper.setAppLocale(langCtx, item.languageCode)
        // The shared application context is replaced by this activity, on which setAppLocale was
        // just called.
        app.context = langCtx

        activity.getUserStore().putString(
            "DEFAULT_LANGUAGE", item.languageCode
        )
        activity.getUserStore().putString(
            "DEFAULT_LANGUAGE_NAME", item.languageName
        )

        // forLanguageTags parses a comma-separated tag list, so a single code such as "fr" gives a
        // list with one locale.
        val appLocale = LocaleListCompat.forLanguageTags(item.languageCode)
        AppCompatDelegate.setApplicationLocales(appLocale)

        // Broadcast before Settings (request 2015) gets the result and is built again; finish
        // removes this screen so Back doesn't return to it.
        activity.sendBroadcast(Intent().setAction(AppConstants.LANGUAGE_CHANGE_ACTION))
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
