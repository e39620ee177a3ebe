/*
 * Wraps package queries and outgoing intents: a cached set of installed package names, a system
 * installer launch for an APK path, and a browser launch for a URL. The cache fills on the first
 * lookup and refreshes only when initInstalledApp is called again, so apps installed later are
 * missed until then. Both launches add FLAG_ACTIVITY_NEW_TASK so they work from a non-activity
 * context.
 */
package video.yixia.tv.lab.system;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 安装、打开浏览器、已安装应用列表。
 */
public class AppUtils {

    /**
     * Null until first filled; replaced as a whole under the class lock, never changed in place.
     */
    private static Set<String> installedPackages;

    /** 重新读取已安装应用的包名 */
    public static synchronized void initInstalledApp(Context context) {
        Set<String> packages = new HashSet<>();
        try {
            List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
            for (PackageInfo info : list) {
                packages.add(info.packageName);
            }
        } catch (Exception e) {
            // 读取失败时列表为空
        }
        // Assigned after the loop even on failure, leaving whatever was collected (empty if the
        // query threw); the field is then non-null, so isInstalled does not retry.
        installedPackages = packages;
    }

    public static synchronized boolean isInstalled(Context context, String packageName) {
        if (installedPackages == null) {
            initInstalledApp(context);
        }
        return packageName != null && installedPackages.contains(packageName);
    }

    /** 打开系统安装界面；文件不存在或无法打开时返回 false */
    public static boolean install(Context context, String filePath) {
        // A null path or a missing file returns false before any intent is built.
        if (filePath == null || !new File(filePath).exists()) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, BBFileProviderr.getAuthority(context), new File(filePath));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(new File(filePath));
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void openDefaultBrowser(Context context, String url) {
        // A null url makes Uri.parse throw, and the catch absorbs that too.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // 没有可打开链接的应用
        }
    }
}
