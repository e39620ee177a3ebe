package org.solvetra.qskinloader;

/**
 * Activity的皮肤事件处理器, 由SkinManager.newActivitySkinEventHandler()创建; 目前无调用的成员
 */
public interface IActivitySkinEventHandler {
}
