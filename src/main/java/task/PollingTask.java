/*
 * Runs a Task's stages on the calling thread: acquire a value, prepare it, then poll isComplete
 * with growing sleeps until it completes, the retries run out or cancel() clears the volatile
 * running flag, and finish with onComplete, onCancelled or onRejected.
 */
package task;

/**
 * Task for delayed polling of a value
 */
public abstract class PollingTask<T> implements Task<T> {
    protected long retryCount, maxRetries;

    protected volatile boolean running;

    protected PollingTask(final long maxAttempts) {
        // At least one retry, e.g. maxAttempts 0 → 1.
        maxRetries = Math.max(maxAttempts, 1);
        retryCount = 0;
        running = true;
    }

    protected long getMaxRetries() {
        return maxRetries;
    }

    @Override
    public long getRetryCount() {
        return retryCount;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void cancel() {
        running = false;
    }

    /**
     * Task execute
     */
    @Override
    public final void run() {
        final T value = acquire();

        if (prepare(value)) {
            final int sliceMillis = 100;

            while (running && retryCount <= maxRetries) {
                if (isComplete(value) || !running) {
                    // Completion resets the count, so getRetryCount reads 0 afterwards.
                    retryCount = 0;

                    // Exit this loop
                    break;
                } else {
                    retryCount += 1;

                    // With maxRetries 3, waits follow retries 1 to 3 and the fourth breaks out;
                    // running out of retries still ends in onComplete when not cancelled.
                    if (retryCount == maxRetries + 1)
                        break;

                    try {
                        long delay = Math.max(computeDelay(getRetryCount()), 0);

                        // Number of 100 ms slices, so the wait is computeDelay × retryCount² ms:
                        // 1000 at retry 2 gives 40 slices, 4000 ms.
                        delay = delay * retryCount * retryCount / 100;

                        for (int count = 0; running && count < delay; count++) {
                            Thread.sleep(sliceMillis);
                        }
                    } catch (final InterruptedException ignored) {
                    }
                }
            }

            if (running) {
                onComplete(value);
            } else {
                onCancelled(value);
            }
        } else {
            if (!running) {
                onCancelled(value);
            } else {
                onRejected(value);
            }
        }
    }
}
