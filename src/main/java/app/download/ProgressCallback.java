/*
 * Lets a downloader poll for cancellation and report periodic progress.
 */
package app.download;

/**
 * 下载进度回调，同时告诉下载器是否已取消
 */
public interface ProgressCallback {

    boolean isCancelled();

    void onProgress(long downloaded, long total);
}
