// Stand-in for ReActiveAndroid (not served): SELECT * FROM the model's table, with an optional
// where clause (its '?' bound to the given arguments) and order.
package com.reactiveandroid.query;

import android.database.Cursor;
import com.reactiveandroid.ReActiveAndroid;
import com.reactiveandroid.internal.TableInfo;
import java.util.ArrayList;
import java.util.List;

public final class Select<T> {
    private final Class<T> type;
    private String where;
    private String[] args;
    private String orderBy;

    private Select(Class<T> type) {
        this.type = type;
    }

    public static <T> Select<T> from(Class<T> type) {
        return new Select<>(type);
    }

    public Select<T> where(String clause, Object... arguments) {
        where = clause;
        args = new String[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            args[i] = String.valueOf(arguments[i]);
        }
        return this;
    }

    public Select<T> orderBy(String order) {
        orderBy = order;
        return this;
    }

    public List<T> fetch() {
        return query(null);
    }

    /** The first row, or null. */
    @SuppressWarnings("unchecked")
    public <R extends T> R fetchSingle() {
        List<T> rows = query("1");
        return rows.isEmpty() ? null : (R) rows.get(0);
    }

    private List<T> query(String limit) {
        TableInfo table = TableInfo.of(type);
        ArrayList<T> rows = new ArrayList<>();
        try (Cursor cursor = ReActiveAndroid.getDatabase(type)
                .query(table.name, null, where, args, null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                rows.add(table.fromCursor(type, cursor));
            }
        }
        return rows;
    }
}
