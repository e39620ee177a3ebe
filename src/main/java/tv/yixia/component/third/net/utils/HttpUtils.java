/*
 * Classifies an exception by walking its cause chain: one test looks for a permission failure by
 * type or message text, the other for any SSLException.
 */
package tv.yixia.component.third.net.utils;

import javax.net.ssl.SSLException;

public final class HttpUtils {

    private HttpUtils() {
    }

    /**
     * 异常链中有 SecurityException 或 "Permission denied"/EACCES
     */
    public static boolean isPermissionException(Exception e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof SecurityException) {
                return true;
            }
            String msg = t.getMessage();
            // Matching by text also catches wrapped OS errors whose exception type is a plain
            // IOException.
            if (msg != null && (msg.contains("Permission denied") || msg.contains("EACCES"))) {
                return true;
            }
            // Stops on a cause that points to itself, which would otherwise loop forever.
            if (t.getCause() == t) {
                break;
            }
        }
        return false;
    }

    public static boolean isSSLException(Exception e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof SSLException) {
                return true;
            }
            if (t.getCause() == t) {
                break;
            }
        }
        return false;
    }
}
