// Stand-in for ReActiveAndroid (not served): DELETE FROM the model's table where a clause holds.
package com.reactiveandroid.query;

import com.reactiveandroid.ReActiveAndroid;
import com.reactiveandroid.internal.TableInfo;

public final class Delete {
    private final Class<?> type;
    private String where;
    private String[] args;

    private Delete(Class<?> type) {
        this.type = type;
    }

    public static Delete from(Class<?> type) {
        return new Delete(type);
    }

    public Delete where(String clause, Object... arguments) {
        where = clause;
        args = new String[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            args[i] = String.valueOf(arguments[i]);
        }
        return this;
    }

    public void execute() {
        ReActiveAndroid.getDatabase(type).delete(TableInfo.of(type).name, where, args);
    }
}
