/*
 * Stores download beans in one SQLite table, one row per task key, holding the queue kind name,
 * two searchable text columns and the bean serialised by Gson. init must run before the other
 * methods, because they all open the database through the helper it creates. load rebuilds the
 * beans of one queue kind from JSON, save inserts or replaces rows, and update and delete work on
 * rows by task key. findApkInfo reads a stored APK bean back as an ApkDownloadInfo.
 */
package downloadcore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.download.v1.bean.ApkDownloadInfo;
import com.download.v1.bean.DownloadObject;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The download database: one row per task, keyed by the task key, holding its queue kind, its
 * address and the bean as JSON.
 */
public class TaskQueue {

    /**
     * Created eagerly, so getInstance, instance and statusUpdater all name the same object and
     * database.
     */
    public static final TaskQueue instance = new TaskQueue();

    /**
     * The same database, as callers that write a task's status see it.
     */
    public static final TaskQueue statusUpdater = instance;

    private static final String TABLE = "download_task";

    private final Gson gson = new Gson();
    private SQLiteOpenHelper helper;
    private Context appContext;

    public static TaskQueue getInstance() {
        return instance;
    }

    /**
     * Opens the database of this application; a second call for the same application does nothing.
     */
    public synchronized void init(Context context) {
        // Compared by identity, so only a different application context replaces the helper.
        if (appContext == context.getApplicationContext()) {
            return;
        }
        appContext = context.getApplicationContext();
        // Schema version 1 with an empty onUpgrade: the table is made only by onCreate, when the
        // file is first created.
        helper = new SQLiteOpenHelper(appContext, "download_tasks.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (task_key TEXT PRIMARY KEY, queue TEXT, url TEXT, video_id TEXT, data TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized List<DownloadObject> load(persistence.TaskQueue queue) {
        ArrayList<DownloadObject> list = new ArrayList<DownloadObject>();
        // Rows come back in rowid order, so a queue loads in the order in which its rows were
        // inserted.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"data"}, "queue = ?",
                new String[]{queue.name()}, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                // The queue's beanClass picks the concrete bean type that Gson builds from the
                // stored JSON.
                DownloadObject bean = gson.fromJson(cursor.getString(0), queue.beanClass);
                bean.setStatusCode(bean.getStatusCode());
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized boolean save(persistence.TaskQueue queue, List<? extends DownloadObject> items) {
        SQLiteDatabase db = helper.getWritableDatabase();
        boolean ok = true;
        for (DownloadObject bean : items) {
            ContentValues values = toValues(bean);
            values.put("task_key", bean.getKey());
            values.put("queue", queue.name());
            // CONFLICT_REPLACE overwrites an existing row that has the same task_key. A failed
            // insert returns -1, which makes the result false, but the rest of the list is still
            // written.
            ok &= db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        }
        return ok;
    }

    /**
     * Writes tasks that are stored already; a task deleted meanwhile stays deleted.
     */
    public synchronized int update(List<? extends DownloadObject> items) {
        int count = 0;
        for (DownloadObject bean : items) {
            // Each call changes at most one row, since task_key is the primary key; the count is
            // therefore the number of beans found, so three beans with one deleted give 2.
            count += helper.getWritableDatabase().update(TABLE, toValues(bean), "task_key = ?", new String[]{bean.getKey()});
        }
        return count;
    }

    public synchronized void delete(List<? extends DownloadObject> items) {
        for (DownloadObject bean : items) {
            helper.getWritableDatabase().delete(TABLE, "task_key = ?", new String[]{bean.getKey()});
        }
    }

    /**
     * Writes one task's state (status, progress, play position); returns the rows changed.
     */
    public int updateStatus(DownloadObject bean) {
        List<DownloadObject> list = new ArrayList<DownloadObject>();
        list.add(bean);
        return update(list);
    }

    /**
     * The stored APK downloaded from this address, or null.
     */
    public synchronized ApkDownloadInfo findApkInfo(String url) {
        // The address is matched against both the url and video_id columns, and only the first
        // matching APK row is used.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"data"},
                "queue = ? AND (url = ? OR video_id = ?)", new String[]{persistence.TaskQueue.APK.name(), url, url},
                null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            DownloadObject bean = gson.fromJson(cursor.getString(0), persistence.TaskQueue.APK.beanClass);
            ApkDownloadInfo info = new ApkDownloadInfo();
            info.savePath = bean.getFilePath();
            info.packageName = bean.alias;
            info.appName = bean.displayName;
            return info;
        } finally {
            cursor.close();
        }
    }

    private ContentValues toValues(DownloadObject bean) {
        // Only the searchable columns and the JSON are filled here. save adds the key and queue,
        // while update leaves the stored ones in place.
        ContentValues values = new ContentValues();
        values.put("url", bean.title);
        values.put("video_id", bean.videoId);
        values.put("data", gson.toJson(bean));
        return values;
    }
}
