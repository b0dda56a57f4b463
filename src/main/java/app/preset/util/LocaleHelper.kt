/*
 * Stores the chosen language in default shared preferences, then sets it as the JVM default locale
 * and as the locale of the context's resource configuration.
 */
package app.preset.util

import android.content.Context
import android.content.res.Configuration
import android.preference.PreferenceManager
import androidx.core.content.edit
import java.util.Locale

object LocaleHelper {
    /**
     * The key ends with the package name, which keeps it apart from other keys in the default
     * preferences.
     */
    val LANGUAGE_KEY = "Locale.Helper.Selected.Language." + "com.presets.for.lightroom.mobile.presetlight"
    fun setAppLocale(context: Context?, language: String?): Context? {
        PreferenceManager.getDefaultSharedPreferences(context).edit {
            putString(LANGUAGE_KEY, language)
        }
        context?.let { ctx ->
            Locale(language).also { locale ->
                Locale.setDefault(locale)
                Configuration().also {
                    it.setLocale(locale)
                    ctx.resources.updateConfiguration(it, ctx.resources.displayMetrics)
                }
            }
        }
        // Returns the same context that was passed in, with its resources updated in place rather
        // than a new configuration context.
        return context
    }
}
