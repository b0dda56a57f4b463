// Stand-in for ReActiveAndroid (not served): a row of the model's table.
package com.reactiveandroid;

import android.database.sqlite.SQLiteDatabase;
import com.reactiveandroid.internal.TableInfo;

public abstract class Model {

    /** Updates the row with this id, or inserts a new row and takes its id. */
    public void save() {
        TableInfo table = TableInfo.of(getClass());
        SQLiteDatabase db = ReActiveAndroid.getDatabase(getClass());
        long id = table.getId(this);
        String[] args = {String.valueOf(id)};
        if (id <= 0 || db.update(table.name, table.toValues(this), table.idColumn + "=?", args) == 0) {
            table.setId(this, db.insertOrThrow(table.name, null, table.toValues(this)));
        }
    }

    public void delete() {
        TableInfo table = TableInfo.of(getClass());
        ReActiveAndroid.getDatabase(getClass())
                .delete(table.name, table.idColumn + "=?", new String[]{String.valueOf(table.getId(this))});
    }
}
