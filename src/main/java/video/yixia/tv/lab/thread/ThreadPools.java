/*
 * Runs background work on one process-wide cached thread pool reached through a singleton.
 */
package video.yixia.tv.lab.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池。
 */
public class ThreadPools {

    private static final ThreadPools sInstance = new ThreadPools();

    /**
     * Cached pool: idle threads are reused, and new ones are created without limit when all are
     * busy.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPools getInstance() {
        return sInstance;
    }

    public void post(Runnable runnable) {
        executor.execute(runnable);
    }
}
