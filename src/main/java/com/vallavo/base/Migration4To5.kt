/*
 * Upgrades the database from version 4 to 5 by running the bundled asset script
 * migrations/app_database/4_5.sql on the given database.
 */
package com.vallavo.base

import android.database.sqlite.SQLiteDatabase
import com.reactiveandroid.internal.database.migration.Migration
import com.reactiveandroid.internal.utils.AssetsSqlMigration

class Migration4To5:Migration(4,5) {
    override fun migrate(database: SQLiteDatabase?) {
        AssetsSqlMigration.executeSqlScript(database,"migrations/app_database/4_5.sql")
    }
}
