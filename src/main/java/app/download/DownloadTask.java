/*
 * Runs one resource download synchronously on the caller's thread. It tells the listener it
 * started and marks itself running, then builds a client from the shared holder with a progress
 * interceptor. FileDownloader uses the task itself as a cancellation probe. The downloader's
 * result code is mapped to this task's own status, and each change is reported through
 * onStatusChanged.
 */
package app.download;

import okhttp3.OkHttpClient;

/**
 * 一个额外资源（如游戏代码包）的下载任务：由 FileDownloader 下载到 path，
 * 读取进度经 ProgressInterceptor 交给 DownloadListener。
 */
public class DownloadTask implements ProgressCallback, ProgressResponseBody.ProgressListener {

    /**
     * These are this task's own codes, separate from the DownloadResult codes that run maps onto
     * them.
     */
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_COMPLETE = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_CANCELLED = 4;

    private final int type;
    private final String url;
    private final String path;
    private final String md5;
    private final Object extra;
    private final DownloadListener listener;
    /**
     * Volatile so that getStatus, called from other threads, sees the latest change made by run.
     */
    private volatile int status = STATUS_WAITING;
    /**
     * Set by cancel from any thread. The downloader reads it through isCancelled and reports a
     * cancel as result status -2.
     */
    private volatile boolean cancelled;

    public DownloadTask(int type, String url, String path, String md5, Object extra, DownloadListener listener) {
        this.type = type;
        this.url = url;
        this.path = path;
        this.md5 = md5;
        this.extra = extra;
        this.listener = listener;
    }

    /**
     * 在当前线程下载，返回时状态为完成、失败或取消
     */
    public void run() {
        if (listener != null) {
            listener.onStart(this);
        }
        setStatus(STATUS_RUNNING);
        // Derives a per-task client, so the interceptor reporting this task's reads is not added
        // to the shared client.
        OkHttpClient client = HttpClientHolder.getClient().newBuilder()
                .addInterceptor(new ProgressInterceptor(this))
                .build();
        DownloadResult result = new FileDownloader(client).download(url, path, this);
        // Only 1 counts as success and only -2 as cancel. Any other code, including 0 (undecided),
        // ends as STATUS_FAILED. A failure reaches the listener only through onStatusChanged.
        if (result.getStatus() == 1) {
            setStatus(STATUS_COMPLETE);
            if (listener != null) {
                listener.onComplete(this);
            }
        } else if (result.getStatus() == -2) {
            setStatus(STATUS_CANCELLED);
            if (listener != null) {
                listener.onCancel(this);
            }
        } else {
            setStatus(STATUS_FAILED);
        }
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Every status change passes through here so the listener sees each transition, for example
     * WAITING to RUNNING to COMPLETE.
     */
    private void setStatus(int status) {
        this.status = status;
        if (listener != null) {
            listener.onStatusChanged(this, status);
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void onProgress(long downloaded, long total) {
        // 下载器每 500ms 报一次，逐次读取的进度由 ProgressInterceptor 报给 listener
    }

    /**
     * Forwards each read reported by the interceptor to the listener. The done flag is not passed
     * on.
     */
    @Override
    public void onProgress(long bytesRead, long contentLength, boolean done) {
        if (listener != null) {
            listener.onProgress(this, bytesRead, contentLength);
        }
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getMd5() {
        return md5;
    }

    public Object getExtra() {
        return extra;
    }

    public int getStatus() {
        return status;
    }
}
