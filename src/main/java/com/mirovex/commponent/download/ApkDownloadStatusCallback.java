package com.mirovex.commponent.download;

/**
 * APK 下载状态回调：what 为 4613 任务状态变化，4614 列表刷新，4616 任务删除；后两者 model 为 null
 */
public interface ApkDownloadStatusCallback {

    /**
     * Check what before using model; only 4613 carries a task.
     */
    void notifyDownloadStatusChanged(IDownLoadModel model, int what);
}
