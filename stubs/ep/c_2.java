// Stand-in for DBFlow's Property (obfuscated ep.c_2): a named column that makes conditions on its value.
package ep;

import com.raizlabs.android.dbflow.sql.language.w_2;

public class c_2<T> implements a_2 {

    private final String name;

    /**
     * table is ignored here, unlike DBFlow's Property, which keeps it.
     */
    public c_2(Class<?> table, String name) {
        this.name = com.raizlabs.android.dbflow.sql.c_2.f(name);
    }

    /** eq(value) */
    public w_2 a(T value) {
        return compare("=", value);
    }

    /** is(value) */
    public w_2 b(T value) {
        return compare("=", value);
    }

    /** lessThan(value) */
    public w_2 h(T value) {
        return compare("<", value);
    }

    private w_2 compare(String operator, T value) {
        return args -> {
            args.add(value);
            return name + operator + "?";
        };
    }
}
