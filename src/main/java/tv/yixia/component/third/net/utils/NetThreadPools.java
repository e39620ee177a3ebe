/*
 * Lazily created singleton around a cached thread pool: post runs each task on an idle thread or a
 * new one, with no upper bound on thread count.
 */
package tv.yixia.component.third.net.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络模块的后台线程池
 */
public final class NetThreadPools {

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private NetThreadPools() {
    }

    private static class SingleHolder {
        static NetThreadPools instance = new NetThreadPools();
    }

    public static NetThreadPools getInstance() {
        return SingleHolder.instance;
    }

    public void post(Runnable runnable) {
        executor.execute(runnable);
    }
}
