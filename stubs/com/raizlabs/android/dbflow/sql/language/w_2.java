// Stand-in for DBFlow's SQLOperator (obfuscated w_2): a condition that writes its SQL with `?` for its
// values and hands the values on, so they are bound as parameters.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface w_2 {

    String toSql(List<Object> args);
}
