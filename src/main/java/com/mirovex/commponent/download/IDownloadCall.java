/*
 * Callback set for per-video progress, completion with a file path, and errors, all keyed by video
 * id.
 */
package com.mirovex.commponent.download;

/**
 * 短视频下载事件回调
 */
public interface IDownloadCall {

    /**
     * 是否接收这个视频的事件
     */
    boolean dispatchDownloadTask(String videoId);

    void onDownloadProgress(String videoId, float progress);

    void onDownloadFinish(String videoId, String path);

    void onDownloadErr(String videoId);
}
