/*
 * Resolves download directories and storage figures under one root. That root is the app's
 * external files directory when external storage is mounted, otherwise the internal files
 * directory. Directory getters create the folder before returning its path, and the percentage
 * helpers all go through getPercent.
 */
package storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 下载目录、存储空间与进度百分比。
 */
public class ProgressUtils {

    // 剩余空间低于此值视为存储已满
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    private static File storageRoot(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        // getExternalFilesDir can return null even when storage is mounted, and that case also
        // falls back to internal storage.
        return dir != null ? dir : context.getFilesDir();
    }

    private static String dir(Context context, String name) {
        File dir = new File(storageRoot(context), name);
        dir.mkdirs();
        return dir.getPath();
    }

    /** APK 的下载目录 */
    public static String getDefaultDirectory(Context context) {
        return dir(context, "apk");
    }

    /** 视频的下载目录 */
    public static String getDownloadDir(Context context) {
        return dir(context, "video");
    }

    /** key 对应的 APK 保存路径 */
    public static String getSavePath(Context context, String key) {
        return new File(getDefaultDirectory(context), key + ".apk").getPath();
    }

    public static long getAvailableStorage(Context context) {
        return storageRoot(context).getUsableSpace();
    }

    public static long getTotalStorage(Context context) {
        return storageRoot(context).getTotalSpace();
    }

    public static boolean isSDFull(Context context) {
        // For example, 9 MB of usable space is below the 10 MB bound, so storage counts as full.
        return getAvailableStorage(context) < MIN_FREE_BYTES;
    }

    public static int calculateProgress(long used, long total) {
        return getPercent(used, total);
    }

    public static int computePercent(long done, long total) {
        return getPercent(done, total);
    }

    public static int getPercent(long done, long total) {
        if (total <= 0) {
            return 0;
        }
        // Multiplies before dividing, so 1 done of 3 gives 33 rather than 0; done above total
        // gives more than 100, and a total of 0 or less gives 0.
        return (int) (done * 100 / total);
    }
}
