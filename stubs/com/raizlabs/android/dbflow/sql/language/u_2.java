// Stand-in for DBFlow's OperatorGroup (obfuscated u_2): conditions joined with AND.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class u_2 implements w_2 {

    private final List<w_2> conditions = new ArrayList<>();

    /** clause() */
    public static u_2 i() {
        return new u_2();
    }

    /** and() */
    public u_2 b(w_2 condition) {
        conditions.add(condition);
        return this;
    }

    @Override
    public String toSql(List<Object> args) {
        StringBuilder sql = new StringBuilder();
        for (w_2 condition : conditions) {
            sql.append(sql.length() == 0 ? "(" : " AND ").append(condition.toSql(args));
        }
        return sql.length() == 0 ? "1" : sql.append(")").toString();
    }
}
