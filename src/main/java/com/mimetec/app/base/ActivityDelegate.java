/*
 * Global registry that forwards page lifecycle steps to plugin callbacks, each dispatch method
 * calling every registered callback in registration order. Callback gives every step an empty
 * default body, so a plugin overrides only the steps it needs; the host page must call the
 * matching dispatch method from each of its own lifecycle methods.
 */
package com.mimetec.app.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 页面生命周期分发：主页面把每一步转给登记的插件
 */
public class ActivityDelegate {

    public interface Callback {
        default void onCreate(Activity activity, Bundle savedInstanceState) {}
        default void onStart(Activity activity) {}
        default void onRestart(Activity activity) {}
        default void onResume(Activity activity) {}
        default void onPause(Activity activity) {}
        default void onStop(Activity activity) {}
        default void onDestroy(Activity activity) {}
        default void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}
        default void onCreateDialog(Activity activity, int id, Bundle args) {}
        default void onSaveInstanceState(Activity activity, Bundle outState) {}
    }

    private static final ActivityDelegate INSTANCE = new ActivityDelegate();

    /**
     * Copy-on-write list: a callback registered during a dispatch does not break the running loop,
     * which keeps iterating the snapshot it started with, so the new callback is first called on
     * the next step.
     */
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();

    public static ActivityDelegate getInstance() {
        return INSTANCE;
    }

    /**
     * There is no removal and no duplicate check; registering the same callback twice makes it run
     * twice per step.
     */
    public void register(Callback callback) {
        callbacks.add(callback);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // An exception from one callback stops the callbacks after it from receiving this step.
        for (Callback c : callbacks) c.onCreate(activity, savedInstanceState);
    }

    public void onStart(Activity activity) {
        for (Callback c : callbacks) c.onStart(activity);
    }

    public void onRestart(Activity activity) {
        for (Callback c : callbacks) c.onRestart(activity);
    }

    public void onResume(Activity activity) {
        for (Callback c : callbacks) c.onResume(activity);
    }

    public void onPause(Activity activity) {
        for (Callback c : callbacks) c.onPause(activity);
    }

    public void onStop(Activity activity) {
        for (Callback c : callbacks) c.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        for (Callback c : callbacks) c.onDestroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (Callback c : callbacks) c.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onCreateDialog(Activity activity, int id, Bundle args) {
        for (Callback c : callbacks) c.onCreateDialog(activity, id, args);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        for (Callback c : callbacks) c.onSaveInstanceState(activity, outState);
    }
}
