/*
 * Provides one shared instance of IWindowViewManager, an interface that declares no members.
 */
package skin;

import org.solvetra.qskinloader.IWindowViewManager;

/**
 * IWindowViewManager的实现(单例)
 */
public class WindowManagerHolder implements IWindowViewManager {

    private static final WindowManagerHolder INSTANCE = new WindowManagerHolder();

    public static IWindowViewManager getInstance() {
        return INSTANCE;
    }
}
