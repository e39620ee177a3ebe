/*
 * Gives the app one shared preferences file, "kg_preferences", behind typed get and put helpers.
 * Every call fetches the preferences through the context held by AppContextHolder, so that holder
 * must have its context before first use.
 */
package core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的通用配置，一个 SharedPreferences 文件。
 */
public class PreferenceHelper {

    private static final PreferenceHelper sInstance = new PreferenceHelper("kg_preferences");

    private final String name;

    /**
     * Protected so that a subclass can bind the same helpers to another file name.
     */
    protected PreferenceHelper(String name) {
        this.name = name;
    }

    public static PreferenceHelper getInstance() {
        return sInstance;
    }

    /** 系统按文件名缓存同一个实例 */
    public SharedPreferences getPreferences() {
        return AppContextHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // it already sees the new value.
        getPreferences().edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public void clear() {
        getPreferences().edit().clear().apply();
    }
}
