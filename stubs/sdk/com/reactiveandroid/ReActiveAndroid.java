// Stand-in for ReActiveAndroid (not served): opens each configured database over
// android.database.sqlite, creating the model tables on first open and running the registered
// migrations on upgrade.
package com.reactiveandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.reactiveandroid.annotation.Database;
import com.reactiveandroid.internal.TableInfo;
import com.reactiveandroid.internal.database.DatabaseConfig;
import com.reactiveandroid.internal.database.migration.Migration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ReActiveAndroid {
    private static Context context;
    private static final Map<Class<?>, SQLiteOpenHelper> DATABASES = new HashMap<>();

    private ReActiveAndroid() {
    }

    public static synchronized void init(ReActiveConfig config) {
        context = config.context;
        for (DatabaseConfig databaseConfig : config.databaseConfigs) {
            Database database = databaseConfig.databaseClass.getAnnotation(Database.class);
            SQLiteOpenHelper helper = new SQLiteOpenHelper(context, database.name(), null, database.version()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (Class<?> model : databaseConfig.modelClasses) {
                        db.execSQL(TableInfo.of(model).createSql());
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    List<Migration> steps = new ArrayList<>(databaseConfig.migrations);
                    steps.sort(Comparator.comparingInt(step -> step.startVersion));
                    for (Migration step : steps) {
                        if (step.startVersion >= oldVersion && step.endVersion <= newVersion) {
                            step.migrate(db);
                        }
                    }
                }
            };
            helper.getWritableDatabase();
            DATABASES.put(databaseConfig.databaseClass, helper);
        }
    }

    public static Context getContext() {
        return context;
    }

    public static synchronized SQLiteDatabase getDatabase(Class<?> modelClass) {
        SQLiteOpenHelper helper = DATABASES.get(TableInfo.of(modelClass).database);
        if (helper == null) {
            throw new IllegalStateException("ReActiveAndroid is not initialised for " + modelClass.getName());
        }
        return helper.getWritableDatabase();
    }
}
