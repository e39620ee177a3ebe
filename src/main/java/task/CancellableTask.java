package task;

/**
 * Concurrent cancellable task
 */
public interface CancellableTask extends Runnable {
    /**
     * Check if task is currently running
     */
    boolean isRunning();

    /**
     * Stop task (attempt)
     */
    void cancel();
}
