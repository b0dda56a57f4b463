/*
 * Moves a database from schema version 4 to 5 by running the SQL script at
 * migrations/app_database/4_5.sql against the database it is given.
 */
package app.main

import android.database.sqlite.SQLiteDatabase

import com.reactiveandroid.internal.database.migration.Migration
import com.reactiveandroid.internal.utils.AssetsSqlMigration

class Migration4To5 : Migration(4, 5) {

    override fun migrate(database: SQLiteDatabase) {
        AssetsSqlMigration.executeSqlScript(database, "migrations/app_database/4_5.sql")
    }

}
