package com.download.v1.utils;

import java.io.File;

/**
 * 存储空间检查
 */
public class StorageUtils {

    /**
     * True when the directory has fewer than minBytes free.
     */
    public static boolean isSpaceFull(String dir, int minBytes) {
        File file = dir == null ? null : new File(dir).getAbsoluteFile();
        // A directory not made yet is measured on its nearest existing ancestor.
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        // Reports not full when no ancestor exists. minBytes is an int, so the threshold stays
        // under 2 GiB.
        return file != null && file.getUsableSpace() < minBytes;
    }

    /**
     * True when the directory exists (or can be made) and can be written.
     */
    public static boolean isPathAvailable(String dir) {
        if (dir == null) {
            return false;
        }
        File file = new File(dir);
        // May create the directory as a side effect.
        return (file.isDirectory() || file.mkdirs()) && file.canWrite();
    }
}
