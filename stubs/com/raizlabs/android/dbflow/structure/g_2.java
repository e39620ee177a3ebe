// Stand-in for DBFlow's ModelAdapter (obfuscated g_2): what a generated adapter fills in for its model's
// table (bindings, SQL, columns, row id). The FlowManager stand-in creates the table and saves through it.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.c_2;
import com.raizlabs.android.dbflow.sql.language.u_2;

import eu.i_2;
import eu.j_2;

public abstract class g_2 {

    /**
     * The database is ignored here. DBFlow's adapter reads its table config through it.
     */
    public g_2(c_2 database) {
    }

    public abstract void a(ContentValues values, Object model);

    public abstract void b(ContentValues values, Object model);

    /** bindToInsertStatement */
    public abstract void a(eu.g_2 statement, Object model);

    /** bindToInsertValues */
    public abstract void a(eu.g_2 statement, Object model, int start);

    public abstract void b(eu.g_2 statement, Object model);

    public abstract void c(eu.g_2 statement, Object model);

    public abstract void a(j_2 cursor, Object model);

    /** updateAutoIncrement: the new row id */
    public abstract void a(Object model, Number id);

    /** exists */
    public abstract boolean a(Object model, i_2 wrapper);

    /** getAutoIncrementingId */
    public abstract Number a_(Object model);

    public abstract u_2 b(Object model);

    public abstract Object n();

    public abstract Class a();

    public abstract String b();

    public abstract ConflictAction d();

    public abstract ConflictAction e();

    public abstract ep.c_2 a(String column);

    public abstract String f();

    /** the model saver */
    public abstract es.d_2 g();

    public abstract ep.a_2[] h();

    /** insert SQL without the id column */
    public abstract String i();

    /** insert SQL with the id column */
    public abstract String j();

    public abstract String k();

    public abstract String l();

    /** create table SQL */
    public abstract String m();
}
