/*
 * Downloads a URL to a local path and reports the outcome as a DownloadResult.
 */
package app.download;

/**
 * 文件下载器：把一个地址下载到本地路径
 */
public interface Downloader {

    DownloadResult download(String downloadFileUrl, String path, ProgressCallback listener);

    DownloadResult downloadWithTimeout(String downloadFileUrl, String path, ProgressCallback listener, int timeoutMillis);
}
