package task;

/**
 * Task with defined stages (prepare, acquire, onComplete, onCancelled)
 */
public interface Task<T> extends CancellableTask {
    /**
     * Returned by getRetryCount() when a task does not count retries, as SimpleTask does.
     */
    int NO_VALUE = -1;

    /**
     * Current retry count (-1 if not tracked)
     */
    long getRetryCount();

    /**
     * Base delay in milliseconds for the given retry count
     */
    long computeDelay(final long count);

    /**
     * Acquire runtime value
     */
    T acquire();

    /**
     * Prepare the value (return false to reject)
     */
    boolean prepare(final T value);

    /**
     * Check for complete state
     */
    boolean isComplete(final T value);

    /**
     * Perform action on complete
     */
    void onComplete(final T value);

    /**
     * Perform final action on cancel
     */
    void onCancelled(final T value);

    /**
     * Perform action on reject
     */
    void onRejected(final T value);
}
