// Stand-in for ReActiveAndroid (not served): runs the statements of an SQL script in assets/,
// separated by ';'.
package com.reactiveandroid.internal.utils;

import android.database.sqlite.SQLiteDatabase;
import com.reactiveandroid.ReActiveAndroid;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class AssetsSqlMigration {
    private AssetsSqlMigration() {
    }

    public static void executeSqlScript(SQLiteDatabase database, String assetPath) {
        try (InputStream in = ReActiveAndroid.getContext().getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            for (String statement : out.toString(StandardCharsets.UTF_8.name()).split(";")) {
                if (!statement.trim().isEmpty()) {
                    database.execSQL(statement.trim());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + assetPath, e);
        }
    }
}
