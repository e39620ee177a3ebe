/*
 * Static facade over app.logging.Logger: the debug flag reads and writes the Logger's enabled
 * state, and each level method glues its varargs into one string before passing it on with the
 * tag.
 */
package video.yixia.tv.lab.logger;

import app.logging.Logger;

/**
 * 日志入口，转给 app.logging.Logger；多段消息依次拼接。
 */
public class DebugLog {

    public static boolean isDebug() {
        return Logger.isEnabled();
    }

    public static void setIsDebug(boolean debug) {
        Logger.setEnabled(debug);
    }

    /**
     * Appends parts with no separator, so ("a", "b") gives "ab"; a null part appends the text
     * "null", and no parts give "".
     */
    private static String join(String... msg) {
        StringBuilder sb = new StringBuilder();
        for (String m : msg) {
            sb.append(m);
        }
        return sb.toString();
    }

    public static void d(String tag, String... msg) {
        Logger.debug(tag, join(msg));
    }

    public static void i(String tag, String... msg) {
        Logger.info(tag, join(msg));
    }

    public static void w(String tag, String... msg) {
        Logger.warn(tag, join(msg));
    }

    public static void e(String tag, String... msg) {
        Logger.error(tag, join(msg));
    }

    public static void v(String tag, String... msg) {
        Logger.verbose(tag, join(msg));
    }
}
