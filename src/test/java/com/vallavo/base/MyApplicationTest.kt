/*
 * Checks what the application does when it starts: the tables it creates in its SQLite database,
 * the default language it stores, and an install report it sends to the server of ApiServerRule
 * only once. tables() reads the database file from outside the app, so the assertions see what is
 * on disk. The migration test swaps in a version-3 file and runs the startup task's pre-execute
 * step by hand.
 */
package com.vallavo.base

import android.database.sqlite.SQLiteDatabase
import app.main.InstallReportRunnable
import com.vallavo.ApiServerRule
import com.vallavo.idleFor
import com.vallavo.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyApplicationTest {
    @get:Rule
    val api = ApiServerRule()

    /**
     * Lists table names from sqlite_master; generateSequence stops at the first null, which comes
     * when moveToNext returns false, and use closes both the cursor and the database.
     */
    private fun tables(): Set<String> {
        val path = MyApplication.instance.getDatabasePath("db_presetleight").path
        return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null).use { c ->
                generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet()
            }
        }
    }

    @Test
    fun startCreatesTheTablesSetsTheLanguageAndReportsTheInstallOnce() {
        val app = MyApplication.instance
        assertTrue(tables().containsAll(listOf("favTable", "lockTable", "presetTable", "savedTable")))
        assertEquals("en", app.storeUserData.getString("DEFAULT_LANGUAGE"))
        assertEquals("English", app.storeUserData.getString("DEFAULT_LANGUAGE_NAME"))

        // Lets 6 s of delayed main-thread work run, then polls until the stored
        // KEY_IS_INSTALL_SEND flag turns true.
        idleFor(6000)
        waitUntil { app.storeUserData.getBoolean("KEY_IS_INSTALL_SEND") }
        // single fails on zero or on several install requests, so this also proves that only one
        // went out so far.
        val install = api.server.requests().single { it.path == "install" }
        assertEquals(app.storeUserData.getString("ANDROID_DEVICE_TOKEN"), install.fields["unique_token"])
        // Once sent, a later run of the report sends nothing.
        InstallReportRunnable(app).run()
        idleFor(1000)
        assertEquals(1, api.server.requests().count { it.path == "install" })
    }

    @Test
    fun aVersion3DatabaseIsMigratedByTheSqlScripts() {
        val app = MyApplication.instance
        val file = app.getDatabasePath("db_presetleight")
        // Deleting the file first makes the version-3 database built below, which lacks
        // presetTable and savedTable, the one the startup step opens.
        file.delete()
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE favTable (id INTEGER PRIMARY KEY AUTOINCREMENT, presetId INTEGER)")
            db.execSQL("CREATE TABLE lockTable (id INTEGER PRIMARY KEY AUTOINCREMENT, presetId INTEGER)")
            db.version = 3
        }

        // Only onPreExecute runs, on the test thread; the assertion expects it to bring version 3
        // up to a schema with the two missing tables.
        app.StartupTask().onPreExecute()

        assertTrue(tables().containsAll(listOf("presetTable", "savedTable")))
    }
}
