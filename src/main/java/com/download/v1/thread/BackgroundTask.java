/*
 * Runs doInBackground on a worker thread and delivers its result to onPostExecute through a
 * main-looper Handler. A subclass overrides a flag method to use the shared cached pool; otherwise
 * its tasks join one shared single thread and run one after another in submission order.
 */
package com.download.v1.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务：doInBackground 在后台线程执行（默认串行，isBackground/isParallel/useThreadPool
 * 任一为 true 时进线程池），结果交给主线程的 onPostExecute
 */
public abstract class BackgroundTask<Params, Progress, Result> {

    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    public boolean isBackground() {
        return false;
    }

    public boolean isParallel() {
        return false;
    }

    public boolean useThreadPool() {
        return false;
    }

    public void execute(final Params... params) {
        // The executors are static, so the serial queue is shared by every task of every subclass
        // that leaves all three flags false.
        ExecutorService executor = isBackground() || isParallel() || useThreadPool() ? POOL : SERIAL;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                // An exception thrown by doInBackground ends the runnable before this post, so
                // onPostExecute is not called for that run.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }
}
