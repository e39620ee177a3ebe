package downloadcore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import persistence.DownloadListener;
import persistence.TaskCommand;

/**
 * The persistence side of the download service: runs the managers' database commands in order on
 * one thread.
 */
public class DownloadConfig implements DownloadListener {

    private ExecutorService executor;

    /**
     * Creates the executor once. Synchronized so that racing first submits share one thread.
     */
    public synchronized void init() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    public void submit(final TaskCommand command) {
        init();
        // One thread runs commands in submission order, so a save finishes before a later update
        // or delete starts.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                command.execute(TaskQueue.getInstance());
            }
        });
    }
}
