package org.solvetra.qskinloader;

import android.view.View;

/**
 * 皮肤管理器: 当前皮肤(日间/夜间)与按皮肤刷新View
 */
public interface ISkinManager {

    /**
     * 把当前皮肤应用到view上已登记的属性, applyChild为true时连同其子View
     */
    void applySkin(View view, boolean applyChild);

    /**
     * 切换皮肤, true为夜间; 已显示的View需再次applySkin
     */
    void changeSkin(boolean night);

    /**
     * True after changeSkin(true), until changeSkin(false).
     */
    boolean isNightMode();
}
