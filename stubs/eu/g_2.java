// Stand-in for DBFlow's DatabaseStatement (obfuscated eu.g_2) over an SQLite statement.
package eu;

import android.database.sqlite.SQLiteStatement;

public class g_2 {

    private final SQLiteStatement statement;

    public g_2(SQLiteStatement statement) {
        this.statement = statement;
    }

    /** bindLong */
    public void a(int index, long value) {
        statement.bindLong(index, value);
    }

    /** bindStringOrNull */
    public void b(int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
