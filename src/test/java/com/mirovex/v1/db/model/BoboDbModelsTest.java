/*
 * Checks the two database models once the app's database start-up has run. A BbAdBean is saved,
 * checked through its adapter's a method on an i_2 wrapper, read back by raw query through a with
 * a j_2 cursor, and saved again to show its row count stays at one. Four CacheItem rows get expiry
 * times written straight by SQL, then deleteById, deleteExpired and deleteAll each run in turn,
 * with the sorted keys left checked after each call. Each test initialises the database itself
 * before any FlowManager lookup.
 */
package com.mirovex.v1.db.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mimetec.app.extra.DatabaseInitializer;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import eu.i_2;
import eu.j_2;

/**
 * The BoboDb models as the app's database start-up registers them: BbAdBean through its adapter,
 * CacheItem through its static helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class BoboDbModelsTest {

    @Test
    public void adBeanSavedThroughItsAdapter() {
        DatabaseInitializer.initDatabase(RuntimeEnvironment.getApplication());
        BbAdBeanAdapter adapter = new BbAdBeanAdapter(null);
        BbAdBean bean = new BbAdBean();
        bean.setId("ad-7");
        bean.setView_id("v-7");
        bean.setAds_master("csj");
        bean.setAds_pid_type(1003);
        bean.setAds_pos_id(101);
        bean.setPre_load_mum(3);
        i_2 wrapper = new i_2(FlowManager.getDatabaseForTable(BbAdBean.class));
        // Before the bean has been saved, this a call on the wrapper is expected to return false;
        // after the save the same call must return true.
        assertFalse(adapter.a(bean, wrapper));

        assertTrue(bean.save());
        // A successful save gives the bean a positive _id, which the read-back query below selects
        // on.
        assertTrue(bean.get_id() > 0);
        assertTrue(adapter.a(bean, wrapper));
        BbAdBean loaded = new BbAdBean();
        // The row is read back by its _id with a raw query, and try-with-resources closes the
        // cursor even when an assertion fails.
        try (Cursor cursor = wrapper.database.rawQuery("SELECT * FROM `BbAdBean` WHERE `_id`=?", new String[]{String.valueOf(bean.get_id())})) {
            assertTrue(cursor.moveToFirst());
            adapter.a(new j_2(cursor), loaded);
        }
        assertEquals(bean.get_id(), loaded.get_id());
        assertEquals("ad-7", loaded.getId());
        assertEquals("v-7", loaded.getView_id());
        assertEquals("csj", loaded.getAds_master());
        assertEquals(1003, loaded.getAds_pid_type());
        assertEquals(101, loaded.getAds_pos_id());
        assertEquals(3, loaded.getPre_load_mum());

        // saved again with its id: the same row is replaced
        bean.setView_id("v-8");
        assertTrue(bean.save());
        // queryNumEntries counts every row in the table, not only this id, so 1 means the second
        // save added nothing.
        assertEquals(1L, android.database.DatabaseUtils.queryNumEntries(wrapper.database, "BbAdBean"));
    }

    @Test
    public void cacheItemsDeletedByIdByEmptyExtAndWhenExpired() {
        DatabaseInitializer.initDatabase(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = FlowManager.getDatabaseForTable(CacheItem.class);
        // Expiry times are compared in seconds, so the millisecond clock is divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        String[] exts = {"", "", "a", "b"};
        // k0 to k2 expire an hour from now and k3 expired 60 s ago, so only k3 counts as expired.
        long[] expires = {now + 3600, now + 3600, now + 3600, now - 60};
        for (int k = 0; k < exts.length; k++) {
            CacheItem.saveRecord("k" + k, null, "x", exts[k], "c", k);
            // The expiry is written after saveRecord, so it replaces whatever time saveRecord
            // stored.
            db.execSQL("UPDATE `CacheItem` SET `expireTime`=? WHERE `key`=?", new Object[]{expires[k], "k" + k});
        }
        // deleteById takes the int row id looked up by key, and removes only k0.
        CacheItem.deleteById(rowId(db, "k0"));
        assertEquals(List.of("k1", "k2", "k3"), keys(db));
        // Only k3, with its expiry 60 s in the past, is removed.
        CacheItem.deleteExpired();
        assertEquals(List.of("k1", "k2"), keys(db));
        // deleteAll removes the row whose ext is empty (k1); k2 with ext "a" stays, and k3 with
        // "b" is already gone.
        CacheItem.deleteAll();
        assertEquals(List.of("k2"), keys(db));
        // An id of 0 matches no row, so nothing is removed.
        CacheItem.deleteById(0);
        assertEquals(List.of("k2"), keys(db));
    }

    private static int rowId(SQLiteDatabase db, String key) {
        // longForQuery throws SQLiteDoneException when the key has no row; the long is narrowed to
        // the int deleteById takes.
        return (int) android.database.DatabaseUtils.longForQuery(db, "SELECT `_id` FROM `CacheItem` WHERE `key`=?", new String[]{key});
    }

    private static List<String> keys(SQLiteDatabase db) {
        List<String> keys = new ArrayList<>();
        // Keys are sorted so the list compared does not depend on insertion order.
        try (Cursor cursor = db.rawQuery("SELECT `key` FROM `CacheItem` ORDER BY `key`", null)) {
            while (cursor.moveToNext()) {
                keys.add(cursor.getString(0));
            }
        }
        return keys;
    }
}
