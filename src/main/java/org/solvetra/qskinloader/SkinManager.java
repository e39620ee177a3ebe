/*
 * Static entry point to the skin subsystem, handing out the skin manager, per-view helpers, window
 * view manager and activity event handlers through their interfaces. @Keep stops code shrinkers
 * from removing or renaming it.
 */
package org.solvetra.qskinloader;

import android.support.annotation.Keep;
import android.view.View;

import skin.SkinManagerImpl;
import skin.SkinViewHelper;
import skin.WindowManagerHolder;

@Keep
public class SkinManager {

    /**
     * 获取皮肤管理器
     */
    public static ISkinManager getInstance(){
        return SkinManagerImpl.getInstance();
    }

    /**
     * 获取指定View的皮肤助手
     */
    public static ISkinViewHelper with(View view){
        // A new helper is built on every call, so nothing is cached per View.
        return new SkinViewHelper(view) ;
    }

    public static IWindowViewManager getWindowViewManager(){
        return WindowManagerHolder.getInstance();
    }

    public static IActivitySkinEventHandler newActivitySkinEventHandler(){
        return new skin.ActivitySkinEventHandler();
    }

}
