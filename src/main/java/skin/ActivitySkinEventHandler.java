package skin;

import org.solvetra.qskinloader.IActivitySkinEventHandler;

/**
 * IActivitySkinEventHandler的实现
 */
public class ActivitySkinEventHandler implements IActivitySkinEventHandler {
}
