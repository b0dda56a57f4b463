/*
 * Upgrades the database from version 3 to 4 by running the bundled asset script
 * migrations/app_database/3_4.sql on the given database.
 */
package com.vallavo.base

import android.database.sqlite.SQLiteDatabase
import com.reactiveandroid.internal.database.migration.Migration
import com.reactiveandroid.internal.utils.AssetsSqlMigration

class Migration3To4: Migration(3,4) {
    override fun migrate(database: SQLiteDatabase?) {
        AssetsSqlMigration.executeSqlScript(database,"migrations/app_database/3_4.sql")
    }
}
