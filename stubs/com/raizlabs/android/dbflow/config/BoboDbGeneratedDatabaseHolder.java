// Stand-in for the holder DBFlow's annotation processor generates for the app's main database "BoboDb".
package com.raizlabs.android.dbflow.config;

public final class BoboDbGeneratedDatabaseHolder extends DatabaseHolder {
    public BoboDbGeneratedDatabaseHolder() {
        putTables("BoboDb", "com.mirovex.v1.db.model.BbAdBean", "com.mirovex.v1.db.model.CacheItem");
        putAdapter(new com.mirovex.v1.db.model.BbAdBeanAdapter(new c_2()));
    }
}
