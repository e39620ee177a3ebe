/*
 * Static migration hooks. prepareMigration deletes every database listed by the context's
 * databaseList, and finishMigration only writes a debug log.
 */
package com.mimetec.app.update;

import android.content.Context;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 旧数据版本迁移：prepare 删除旧版的数据库文件（表结构已变），finish 在设置清空后收尾
 */
public class UpdateManager {

    private static final String TAG = "UpdateManager";

    public static void prepareMigration(Context context) {
        for (String name : context.databaseList()) {
            context.deleteDatabase(name);
        }
    }

    public static void finishMigration(Context context) {
        DebugLog.d(TAG, "migration finished");
    }
}
