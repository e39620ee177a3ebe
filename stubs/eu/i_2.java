// Stand-in for DBFlow's DatabaseWrapper (obfuscated eu.i_2): the open database queries run on.
package eu;

import android.database.sqlite.SQLiteDatabase;

public class i_2 {

    public final SQLiteDatabase database;

    public i_2(SQLiteDatabase database) {
        this.database = database;
    }
}
