// Stand-in for DBFlow's QueryBuilder (obfuscated c_2): only the name quoting the adapters call.
package com.raizlabs.android.dbflow.sql;

public class c_2 {

    /** Quotes a name with backticks unless it already has them. */
    public static String f(String name) {
        return name == null || name.startsWith("`") ? name : "`" + name + "`";
    }
}
