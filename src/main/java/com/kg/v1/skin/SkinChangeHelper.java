/*
 * Eagerly created singleton that answers the default-skin question by negating SkinManager's
 * night-mode flag, so any state that is not night mode counts as default.
 */
package com.kg.v1.skin;

import org.solvetra.qskinloader.SkinManager;

/**
 * 应用侧的皮肤状态: 默认(日间)皮肤与否
 */
public class SkinChangeHelper {

    private static final SkinChangeHelper INSTANCE = new SkinChangeHelper();

    public static SkinChangeHelper getInstance() {
        return INSTANCE;
    }

    public boolean isDefaultMode() {
        return !SkinManager.getInstance().isNightMode();
    }
}
