/*
 * Callbacks that report each stage of a DownloadTask's life: start, status changes, progress,
 * completion, pause and cancellation.
 */
package app.download;

public interface DownloadListener {
    void onStart(DownloadTask dt);

    void onStatusChanged(DownloadTask dt, int status);

    void onProgress(DownloadTask dt, long downloaded, long total);

    void onComplete(DownloadTask dt);

    void onPause(DownloadTask dt);

    void onCancel(DownloadTask dt);
}
