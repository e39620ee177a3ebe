package com.mirovex.v1.db.model;

/**
 * Columns of the CacheItem table: the row id, ext and the expire time (seconds).
 */
public final class CacheItemColumns {

    public static final ep.c_2<Integer> id = new ep.c_2<>(CacheItem.class, "_id");
    public static final ep.c_2<String> ext = new ep.c_2<>(CacheItem.class, "ext");
    /**
     * The value is in seconds, not milliseconds, so compare it with a seconds clock.
     */
    public static final ep.c_2<Integer> expireTime = new ep.c_2<>(CacheItem.class, "expireTime");
}
