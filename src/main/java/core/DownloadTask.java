/*
 * Ties one download bean to the manager that schedules it. The manager calls startTask, pauseTask,
 * stopTask and retryTask, and each passes straight to a protected hook that a subclass implements.
 * The subclass calls notifyProgress, notifyError and notifyFinish as the work proceeds. The status
 * code is shared state, written both by the public entry points and by the notify methods. The
 * manager hears nothing unless setListener has been called first.
 */
package core;

import downloadtask.DownloadItem;

/**
 * Runs one bean: the manager calls the public entry points, a subclass does the work in the
 * protected hooks and reports back through the notify methods.
 */
public abstract class DownloadTask<B extends DownloadItem> {

    /**
     * What the owning manager hears from the task.
     */
    public interface TaskListener<B extends DownloadItem> {
        void onTaskProgress(DownloadTask<B> task);

        void onTaskError(DownloadTask<B> task, String errorCode, boolean fromRun);

        void onTaskFinish(DownloadTask<B> task);
    }

    private final B object;
    private int statusCode;
    private TaskListener<B> listener;

    public DownloadTask(B object, int statusCode) {
        this.object = object;
        this.statusCode = statusCode;
    }

    public B getObject() {
        return object;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setListener(TaskListener<B> listener) {
        this.listener = listener;
    }

    /**
     * The status code is set before the hook runs and stays set even when the hook returns false.
     */
    public boolean startTask() {
        statusCode = 1;
        return start();
    }

    public boolean pauseTask() {
        statusCode = 5;
        return pause();
    }

    public boolean stopTask(boolean byUser) {
        statusCode = 0;
        return stop(byUser);
    }

    /**
     * Unlike the other entry points, this one leaves the status code unchanged.
     */
    public boolean retryTask(String url, boolean singleVideo) {
        return retryWithUrl(url, singleVideo);
    }

    protected abstract boolean start();

    protected abstract boolean stop(boolean byUser);

    protected abstract boolean pause();

    protected abstract boolean reset();

    protected abstract boolean retryWithUrl(String url, boolean singleVideo);

    public abstract long getTotalSize();

    public void notifyProgress(long bytes) {
        if (listener != null) {
            listener.onTaskProgress(this);
        }
    }

    /**
     * The status becomes 3 even when there is no listener; only the callback is skipped.
     */
    public void notifyError(String errorCode, boolean fromRun) {
        statusCode = 3;
        if (listener != null) {
            listener.onTaskError(this, errorCode, fromRun);
        }
    }

    public void notifyFinish() {
        statusCode = 2;
        if (listener != null) {
            listener.onTaskFinish(this);
        }
    }
}
