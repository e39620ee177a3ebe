/*
 * Registered as both activity lifecycle and component callbacks; only create, start, stop and
 * destroy are acted on, and onLowMemory also flushes the DaemonManager log.
 */
package com.mimetec.app.deliver;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Bundle;

import daemon.DaemonManager;

/**
 * 前后台：按已 start 的页面计数，第一个页面 start 为进入前台，最后一个 stop 为退到后台。
 * 页面生命周期记入日志落盘，退到后台时把日志送出。
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks, ComponentCallbacks {

    /**
     * Number of activities between onActivityStarted and onActivityStopped; it changes only in
     * those two callbacks, which Android calls on the main thread.
     */
    private int startedCount;

    private void record(Activity activity, String event) {
        // Each log line is the current time in milliseconds, the activity's simple class name and
        // the event word.
        DaemonManager.record(System.currentTimeMillis() + " " + activity.getClass().getSimpleName() + " " + event);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        record(activity, "create");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the step from 0 to 1 counts as entering the foreground; a second started activity
        // leaves the statistics untouched.
        if (startedCount == 1) {
            record(activity, "foreground");
            AppLifeStatistics.getInstance().enterAppSimple(2);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount == 0) {
            record(activity, "background");
            // 退到后台：以类型 2 记录退出（已按类型 1 重置过的不再记）
            AppLifeStatistics.getInstance().resumeApp();
            DaemonManager.flush();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        record(activity, "destroy");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
        DaemonManager.flush();
    }
}
