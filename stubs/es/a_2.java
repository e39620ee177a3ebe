// Stand-in for DBFlow's AutoIncrementModelSaver (obfuscated es.a_2): a model without a row id yet is
// inserted without the id column, so the table assigns one.
package es;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.structure.g_2;

public class a_2<T> extends d_2<T> {

    @Override
    public boolean save(g_2 adapter, Object model, SQLiteDatabase db) {
        Number id = adapter.a_(model);
        if (id != null && id.longValue() > 0) {
            return super.save(adapter, model, db);
        }
        SQLiteStatement statement = db.compileStatement(adapter.i());
        adapter.a(new eu.g_2(statement), model, 0);
        return insert(adapter, model, statement);
    }
}
