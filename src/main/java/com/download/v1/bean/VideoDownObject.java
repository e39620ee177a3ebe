/*
 * Adds nothing to DownloadObject; both ids pass straight to its constructor.
 */
package com.download.v1.bean;

/**
 * 视频（m3u8）下载实体
 */
public class VideoDownObject extends DownloadObject {

    public VideoDownObject(String videoId, String itemId) {
        super(videoId, itemId);
    }
}
