/*
 * Main-looper Handler base that keeps only a weak reference to its owner, so queued messages do
 * not keep the owner alive.
 */
package video.yixia.tv.lab.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler，只弱引用它的持有者，避免泄漏。
 */
public class LeakGuardHandlerWrapper<T> extends Handler {

    private final WeakReference<T> owner;

    public LeakGuardHandlerWrapper(T owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }
}
