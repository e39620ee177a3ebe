package com.mirovex.commponent.download;

/**
 * 交给 ApkDownloadStatusCallback 的下载任务模型
 */
public interface IDownLoadModel {
}
