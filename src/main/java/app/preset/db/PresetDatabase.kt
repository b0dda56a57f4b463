/*
 * Declares the preset database by its name, at schema version 5.
 */
package app.preset.db

import com.reactiveandroid.annotation.Database

@Database(name = "db_presetleight", version = 5)
class PresetDatabase {
}
