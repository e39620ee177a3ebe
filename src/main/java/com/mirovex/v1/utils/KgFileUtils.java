package com.mirovex.v1.utils;

import android.os.Environment;

import java.io.File;

/**
 * 相册（DCIM）导出路径
 */
public class KgFileUtils {

    /**
     * The DCIM file a finished video is copied to; mkdirs creates its folder.
     */
    public static String getDirectoryDcim(String videoId, boolean mkdirs) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "kgvideo");
        // The folder is created whenever it is missing, so mkdirs false only skips the call when
        // the folder already exists.
        if (mkdirs || !dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, videoId + ".mp4").getAbsolutePath();
    }
}
