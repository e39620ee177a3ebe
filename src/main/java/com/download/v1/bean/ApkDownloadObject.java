/*
 * A DownloadObject with fileType 3 whose file path always joins directory and fileName, ignoring
 * any customFileName.
 */
package com.download.v1.bean;

import java.io.File;

public class ApkDownloadObject extends DownloadObject {

    public ApkDownloadObject(String videoId, String albumId) {
        super(videoId, albumId);

        this.fileType = 3;
    }

    @Override
    public String getFilePath() {
        File file = new File(directory, fileName);
        return file.getAbsolutePath();
    }
}
