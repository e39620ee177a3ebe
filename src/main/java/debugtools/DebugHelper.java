/*
 * Holds a process-wide debug switch, which setDebug sets.
 */
package debugtools;

/**
 * 调试开关
 */
public class DebugHelper {

    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
