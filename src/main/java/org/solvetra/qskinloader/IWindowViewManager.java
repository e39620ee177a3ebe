package org.solvetra.qskinloader;

/**
 * 窗口View管理器, 由SkinManager.getWindowViewManager()提供; 目前无调用的成员
 */
public interface IWindowViewManager {
}
