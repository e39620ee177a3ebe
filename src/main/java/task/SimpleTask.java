package task;

/**
 * Basic quick polling task
 */
public abstract class SimpleTask<T> implements Task<T> {
    private volatile boolean running = true;

    protected SimpleTask() {
    }

    @Override
    public long getRetryCount() {
        return NO_VALUE;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void cancel() {
        running = false;
    }

    @Override
    public final void run() {
        final T value = acquire();

        if (prepare(value)) {
            final int sliceMillis = 100;

            // Polls with no retry limit; only completion, cancel() or an interrupt ends the loop.
            while (running && !isComplete(value) && running) {
                try {
                    // getRetryCount() is always NO_VALUE here, so computeDelay receives -1;
                    // negative results are treated as no delay.
                    long delay = Math.max(computeDelay(getRetryCount()), 0);

                    // The delay is whole 100 ms slices. Example: 250 gives 2 slices, about 200 ms;
                    // anything below 100 gives none, and isComplete is polled again at once.
                    delay = delay / sliceMillis;

                    for (int count = 0; running && count < delay; count++) {
                        Thread.sleep(sliceMillis);
                    }
                } catch (final InterruptedException interrupted) {
                    // An interrupt ends the task as a cancel; the interrupt flag is kept.
                    Thread.currentThread().interrupt();
                    running = false;
                }
            }

            // A cancel during polling leads to onCancelled instead of onComplete.
            if (running) {
                onComplete(value);
            } else {
                onCancelled(value);
            }
        } else {
            // A task cancelled before prepare() returned is reported as cancelled, not rejected.
            if (!running) {
                onCancelled(value);
            } else {
                onRejected(value);
            }
        }
    }
}
