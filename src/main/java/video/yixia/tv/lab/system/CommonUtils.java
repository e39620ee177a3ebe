/*
 * Collects small device and app lookups: most delegate straight to core.DeviceInfo, while the user
 * agent, the permission check and the APK archive read use Android APIs here. The user agent falls
 * back instead of throwing.
 */
package video.yixia.tv.lab.system;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.WebSettings;

import core.DeviceInfo;

/**
 * 应用名、UA、权限检查等；设备号取自 core.DeviceInfo。
 */
public class CommonUtils {

    public static String getAppName(Context context) {
        return DeviceInfo.getAppName(context);
    }

    /** WebView 的默认 UA，取不到时用系统 http.agent */
    public static String getUserAgent(Context context) {
        // If the WebView call throws, the http.agent system property is used, and an empty string
        // if that is unset too.
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            String agent = System.getProperty("http.agent");
            return agent == null ? "" : agent;
        }
    }

    public static boolean checkPermission(Context context, String permission) {
        // A null context counts as not granted.
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getAndroidID(Context context) {
        return DeviceInfo.getAndroidID(context);
    }

    public static String getAndroidDeviceId(Context context) {
        return DeviceInfo.getAndroidDeviceId(context);
    }

    public static String getAndroidImei(Context context) {
        return DeviceInfo.getAndroidImei(context);
    }

    public static String getIpAddressString() {
        return DeviceInfo.getIpAddressStringCellularFirst();
    }

    /** 读取 APK 文件的包信息，读不到时返回 null */
    public static PackageInfo getPackageInfoFromApkFilePath(PackageManager pm, String path) {
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info != null && info.applicationInfo != null) {
            // Pointing both source paths at the archive lets later PackageManager calls on this
            // ApplicationInfo, such as loading its label or icon, read resources from the APK
            // file.
            info.applicationInfo.sourceDir = path;
            info.applicationInfo.publicSourceDir = path;
        }
        return info;
    }
}
