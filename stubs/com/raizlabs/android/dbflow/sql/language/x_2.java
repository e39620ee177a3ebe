// Stand-in for DBFlow's SQLite query builder (obfuscated x_2): select ... from ... where ... hasData, and
// delete ... where ... execute (also through async(), which the stand-in runs at once). Values are bound.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.List;

import eu.i_2;

public class x_2 {

    private Class<?> table;
    private w_2[] conditions = new w_2[0];

    /** select() */
    public static x_2 b() {
        return new x_2();
    }

    /** delete(table) */
    public static x_2 c(Class<?> table) {
        return new x_2().a(table);
    }

    /** from(table) */
    public x_2 a(Class<?> table) {
        this.table = table;
        return this;
    }

    /** where(conditions) */
    public x_2 a(w_2... conditions) {
        this.conditions = conditions;
        return this;
    }

    /** hasData(wrapper): whether a row matches */
    public boolean f(i_2 wrapper) {
        List<Object> args = new ArrayList<>();
        String where = where(args);
        String[] values = new String[args.size()];
        for (int k = 0; k < values.length; k++) {
            values[k] = String.valueOf(args.get(k));
        }
        try (Cursor cursor = wrapper.database.rawQuery("SELECT 1 FROM `" + table.getSimpleName() + "` WHERE " + where, values)) {
            return cursor.moveToFirst();
        }
    }

    /** execute() of a delete */
    public void q() {
        List<Object> args = new ArrayList<>();
        String where = where(args);
        SQLiteDatabase db = FlowManager.getDatabaseForTable(table);
        db.execSQL("DELETE FROM `" + table.getSimpleName() + "` WHERE " + where, args.toArray());
    }

    /** async() */
    public x_2 i() {
        return this;
    }

    /** execute() of an async query */
    public void c() {
        q();
    }

    private String where(List<Object> args) {
        u_2 group = u_2.i();
        for (w_2 condition : conditions) {
            group.b(condition);
        }
        return group.toSql(args);
    }
}
