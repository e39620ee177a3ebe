// Stand-in for DBFlow's FlowManager (com.raizlabs.android.dbflow), which no registry serves in the version
// the code uses. Tables come from the holders; each model's table has an `_id` INTEGER primary key plus one
// column per int/long/boolean/float/double/String field (what the generated adapters would write), and a save
// really inserts or replaces the row in SQLite. A model with a registered adapter gets its table and its saves
// from the adapter's SQL and binding instead. `a()` is the obfuscated getConfig(): it throws before init.
package com.raizlabs.android.dbflow.config;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.structure.g_2;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlowManager {

    private static FlowConfig config;
    private static final Map<Class<?>, String> tables = new LinkedHashMap<>();
    private static final Map<String, SQLiteDatabase> databases = new HashMap<>();
    private static final Map<Class<?>, g_2> adapters = new HashMap<>();

    public static synchronized void init(FlowConfig flowConfig) {
        config = flowConfig;
        tables.clear();
        databases.clear();
        adapters.clear();
        for (Class<? extends DatabaseHolder> holderClass : flowConfig.holders) {
            try {
                DatabaseHolder holder = holderClass.newInstance();
                tables.putAll(holder.tables);
                adapters.putAll(holder.adapters);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (flowConfig.openDatabasesOnInit) {
            for (String name : new ArrayList<>(tables.values())) {
                getDatabase(name);
            }
        }
    }

    public static synchronized FlowConfig a() {
        if (config == null) {
            throw new IllegalStateException("FlowManager not initialized: call FlowManager.init(FlowConfig) first");
        }
        return config;
    }

    /** The open database of a registered model class. */
    public static synchronized SQLiteDatabase getDatabaseForTable(Class<?> table) {
        // DBFlow's getDatabaseForTable returns a DatabaseDefinition, but this stub returns the
        // SQLiteDatabase itself, opened on first use, and throws IllegalArgumentException for a
        // class no holder registered.
        String name = tables.get(table);
        if (name == null) {
            throw new IllegalArgumentException("no table for " + table.getName());
        }
        return getDatabase(name);
    }

    private static SQLiteDatabase getDatabase(String name) {
        SQLiteDatabase db = databases.get(name);
        if (db == null) {
            File file = a().context.getDatabasePath(name + ".db");
            file.getParentFile().mkdirs();
            // Unlike DBFlow's open helper, which upgrades by schema version, this stub opens the
            // file with no version or migrations, so an existing table keeps its columns.
            db = SQLiteDatabase.openOrCreateDatabase(file, null);
            for (Map.Entry<Class<?>, String> entry : tables.entrySet()) {
                if (entry.getValue().equals(name)) {
                    g_2 adapter = adapters.get(entry.getKey());
                    db.execSQL(adapter != null ? adapter.m() : createSql(entry.getKey()));
                }
            }
            databases.put(name, db);
        }
        return db;
    }

    static List<Field> columns(Class<?> table) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = table; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.getName().equals("_id") || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == long.class || type == short.class || type == boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == double.class) {
            return "REAL";
        }
        return type == String.class ? "TEXT" : null;
    }

    private static String createSql(Class<?> table) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(table.getSimpleName())
                .append("`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(table)) {
            sql.append(", `").append(f.getName()).append("` ").append(sqlType(f.getType()));
        }
        return sql.append(")").toString();
    }

    /** Inserts the model as a new row, or replaces its row when it has an `_id` above 0; the row id goes back into `_id`. */
    public static synchronized boolean save(Object model) {
        Class<?> table = model.getClass();
        SQLiteDatabase db = getDatabaseForTable(table);
        g_2 adapter = adapters.get(table);
        if (adapter != null) {
            return adapter.g().save(adapter, model, db);
        }
        ContentValues values = new ContentValues();
        try {
            Field idField = idField(table);
            if (idField != null && ((Number) idField.get(model)).longValue() > 0) {
                values.put("_id", ((Number) idField.get(model)).longValue());
            }
            for (Field f : columns(table)) {
                Object v = f.get(model);
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else {
                    values.put(f.getName(), v.toString());
                }
            }
            // DBFlow's save updates a row that exists and inserts otherwise. Here SQLite replaces
            // a row whose _id conflicts by deleting it and inserting it again. A model with _id 0
            // sends no _id, so SQLite assigns one, say 7, and 7 is written back into the model.
            long rowId = db.insertWithOnConflict("`" + table.getSimpleName() + "`", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (rowId > 0 && idField != null) {
                if (idField.getType() == long.class) {
                    idField.setLong(model, rowId);
                } else {
                    idField.setInt(model, (int) rowId);
                }
            }
            return rowId > 0;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field idField(Class<?> table) {
        for (Class<?> c = table; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField("_id");
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
