/*
 * Runs work on the main thread through a lazily created singleton, either inline or by posting to
 * a main-looper handler.
 */
package video.yixia.tv.lab.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程执行。
 */
public class UIHandlerUtils {

    private static UIHandlerUtils sInstance;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized UIHandlerUtils getInstance() {
        if (sInstance == null) {
            sInstance = new UIHandlerUtils();
        }
        return sInstance;
    }

    /** 已在主线程则立即执行，否则投递到主线程 */
    public void executeInMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Posts even from the main thread, so the runnable runs only after the current message
     * finishes.
     */
    public void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
