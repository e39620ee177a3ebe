// Stand-in for the holder DBFlow's annotation processor generates for the app's log database "BoboLoger".
package com.raizlabs.android.dbflow.config;

public final class BoboLogerGeneratedDatabaseHolder extends DatabaseHolder {
    public BoboLogerGeneratedDatabaseHolder() {
        putTables("BoboLoger", "com.mirovex.v1.db.model.FailedStatisticRecord");
    }
}
