/*
 * Wraps one private SharedPreferences file named after the package, exposing typed get and put
 * calls. Each call reopens the file through the stored context, and the edit extension writes with
 * apply. Missing keys read as "", false, -1 and 0.
 */
package app.preset.util

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import java.util.Locale

class PreferenceStore {
    /**
     * Declared lateinit, but the only constructor always assigns it.
     */
    lateinit var parentActivity: Context
    private var prefs: SharedPreferences? = null
    private var prefsName: String = ""

    constructor(parentActivity: Context) {
        this.parentActivity = parentActivity
        // For example com.example.app becomes com_example_app; RateClickListener derives the same
        // name, so both use one file.
        prefsName = parentActivity.packageName.replace("\\.".toRegex(), "_").lowercase(Locale.getDefault())
    }

    fun getString(key: String): String? {
        // getSharedPreferences returns a cached instance for each name, so reassigning prefs on
        // every call does not reload the file.
        prefs = parentActivity.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        return prefs!!.getString(key, "")
    }

    fun putString(key: String, value: String?) {
        prefs = parentActivity.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        prefs!!.edit {
            putString(key, value)
        }
    }

    fun getBoolean(key: String): Boolean {
        prefs = parentActivity.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        return prefs!!.getBoolean(key, false)
    }

    fun putBoolean(key: String, value: Boolean) {
        prefs = parentActivity.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        prefs!!.edit {
            putBoolean(key, value)
        }
    }

    fun getInt(key: String): Int {
        prefs =
            parentActivity.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        // -1 is the default for a missing key, so a stored -1 reads the same as an absent one.
        return prefs!!.getInt(key, -1)
    }

    fun putInt(key: String, value: Int) {
        prefs =
            parentActivity.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        prefs!!.edit {
            putInt(key, value)
        }
    }

    fun getLong(key: String): Long {
        prefs = parentActivity.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        return prefs!!.getLong(key, 0)
    }

    fun putLong(key: String, value: Long) {
        prefs = parentActivity.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        prefs!!.edit {
            putLong(key, value)
        }
    }
}
