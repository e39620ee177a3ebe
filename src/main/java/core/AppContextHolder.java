/*
 * Static store of one Context plus public string fields that any code may read or overwrite. init
 * must run first; before it, getContext and getAppContext return null.
 */
package core;

import android.content.Context;
import android.os.Build;

/**
 * 进程内共用的 Context 与应用/用户标识。Application 启动时 init 并填写 packageName 等字段。
 */
public class AppContextHolder {

    private static Context sContext;

    public static String packageName;
    public static String appVersion;
    public static String channelCode;
    public static String channelId;

    // 用户相关，登录后由业务填写
    public static String pcId;
    public static String pcId2;
    public static String userId;
    public static String token;
    public static String gameVApp;

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Context getAppContext() {
        // Returns the same stored context as getContext without calling getApplicationContext, so
        // it is whatever init received.
        return sContext;
    }

    /**
     * 是否 OPPO 系设备
     */
    public static boolean isSuOppo() {
        // A match on either the manufacturer or the brand, ignoring case, is enough.
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER) || "oppo".equalsIgnoreCase(Build.BRAND);
    }
}
