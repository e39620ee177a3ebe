/*
 * Receives download events, generic over the item type: queue-wide ones such as start, stop, pause
 * and clear, and per-item ones such as add, progress, error, resume, complete and failure.
 */
package download;

import downloadtask.DownloadItem;

import java.util.List;

public interface DownloadCallback<T extends DownloadItem> {
    void onStart();

    void onAdd(T downloadItem);

    void onProgress(T downloadItem, long progress);

    void onError(T downloadItem, String error);

    void onAddAll(List<T> tasks);

    void onStop();

    void onRemove(T downloadItem);

    void onRemoveAll(List<T> tasks);

    void onClear();

    void onUpdate(T downloadItem);

    void onPause();

    void onResume(T downloadItem);

    void onComplete(T downloadItem);

    void onFailed(T downloadItem);
}
