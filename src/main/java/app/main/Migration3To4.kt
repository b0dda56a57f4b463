/*
 * Moves a database from schema version 3 to 4 by running the SQL script at
 * migrations/app_database/3_4.sql against the database it is given.
 */
package app.main

import android.database.sqlite.SQLiteDatabase

import com.reactiveandroid.internal.database.migration.Migration
import com.reactiveandroid.internal.utils.AssetsSqlMigration

class Migration3To4 : Migration(3, 4) {

    override fun migrate(database: SQLiteDatabase) {
        AssetsSqlMigration.executeSqlScript(database, "migrations/app_database/3_4.sql")
    }

}
