/*
 * Singleton PreferenceHelper for the bb_app_preferences store. It adds long getters and setters on
 * top of the base class.
 */
package com.mimetec.app.global;

import core.PreferenceHelper;

/**
 * 游戏壳自己的配置（全局配置下发的各项、启动与退出时间等），单独一个 SharedPreferences 文件
 */
public class AppPreferences extends PreferenceHelper {

    private static final AppPreferences sInstance = new AppPreferences();

    private AppPreferences() {
        super("bb_app_preferences");
    }

    public static AppPreferences getInstance() {
        return sInstance;
    }

    public long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        // apply writes to disk asynchronously, so the value is readable in memory at once but can
        // be lost if the process dies first.
        getPreferences().edit().putLong(key, value).apply();
    }
}
