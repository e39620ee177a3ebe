/*
 * Adds no state of its own; both ids pass unchanged to DownloadObject.
 */
package com.download.v1.bean;

/**
 * 短视频（单文件）下载实体
 */
public class ShortVideoObject extends DownloadObject {

    public ShortVideoObject(String videoId, String itemId) {
        super(videoId, itemId);
    }
}
