package org.solvetra.qskinloader;

/**
 * 单个View的皮肤助手: 登记属性, 应用, 清除
 */
public interface ISkinViewHelper {

    /**
     * 登记一个随皮肤变化的属性(如"src"), resId为日间资源
     */
    ISkinViewHelper setViewAttrs(String attrName, int resId);

    /**
     * With applyChild, child views are covered too.
     */
    void applySkin(boolean applyChild);

    /**
     * With clearChild, child views are cleared too.
     */
    void cleanAttrs(boolean clearChild);
}
