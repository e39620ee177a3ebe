/*
 * Guesses whether the device is rooted from the build tags and from an su binary at common paths,
 * returning on the first positive check.
 */
package video.yixia.tv.lab.device;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class RootChecker {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/su/bin/su"};

    /** 系统为测试签名，或存在 su 程序 */
    public static boolean isDeviceRooted(Context context) {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        // Only existence is tested, not whether the file can run.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
