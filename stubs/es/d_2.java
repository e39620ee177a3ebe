// Stand-in for DBFlow's ModelSaver (obfuscated es.d_2): inserts or replaces a model's row with its adapter's
// insert SQL and binding, and hands the new row id back to the model.
package es;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.structure.g_2;

public class d_2<T> {

    /**
     * Always inserts, unlike DBFlow, which updates an existing row first.
     */
    public boolean save(g_2 adapter, Object model, SQLiteDatabase db) {
        SQLiteStatement statement = db.compileStatement(adapter.j());
        adapter.a(new eu.g_2(statement), model);
        return insert(adapter, model, statement);
    }

    protected boolean insert(g_2 adapter, Object model, SQLiteStatement statement) {
        long rowId = statement.executeInsert();
        statement.close();
        if (rowId > 0) {
            adapter.a(model, rowId);
        }
        return rowId > 0;
    }
}
