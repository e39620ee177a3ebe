/*
 * Singleton holding the entry source type passed to onAppEnter. release puts it back to its
 * initial value of -1.
 */
package com.mimetec.app.splash;

/**
 * 开屏状态：应用从哪种来源进入，页面销毁时释放
 */
public class SplashManager {

    private static final SplashManager INSTANCE = new SplashManager();

    private int enterSource = -1;

    public static SplashManager getInstance() {
        return INSTANCE;
    }

    public void onAppEnter(int sourceType) {
        enterSource = sourceType;
    }

    public void release() {
        enterSource = -1;
    }
}
