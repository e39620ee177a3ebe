// Stand-in for DBFlow's FlowCursor (obfuscated eu.j_2): reads a row's columns by name.
package eu;

import android.database.Cursor;

public class j_2 {

    private final Cursor cursor;

    public j_2(Cursor cursor) {
        this.cursor = cursor;
    }

    /** getStringOrDefault(column) */
    public String a(String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    /** getIntOrDefault(column) */
    public int b(String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
    }
}
