// Stand-in for DBFlow's DatabaseHolder (com.raizlabs.android.dbflow), which no registry serves in the
// version the code uses: a generated holder names its database and the model classes that have a table in it.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.g_2;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class DatabaseHolder {

    /** model class -> database name */
    final Map<Class<?>, String> tables = new LinkedHashMap<>();
    /** model class -> its generated adapter, where the model has one */
    final Map<Class<?>, g_2> adapters = new LinkedHashMap<>();

    /**
     * Registers the tables whose model classes are in the build; a class not (yet) there is skipped.
     */
    protected void putTables(String database, String... modelClassNames) {
        for (String name : modelClassNames) {
            try {
                tables.put(Class.forName(name), database);
            } catch (ClassNotFoundException e) {
                // not in this build
            }
        }
    }

    protected void putAdapter(g_2 adapter) {
        adapters.put(adapter.a(), adapter);
    }
}
