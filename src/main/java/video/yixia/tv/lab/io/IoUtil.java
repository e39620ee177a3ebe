/*
 * Closes a non-null Closeable and swallows any exception its close throws; null is ignored.
 */
package video.yixia.tv.lab.io;

import java.io.Closeable;

public class IoUtil {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // 忽略
            }
        }
    }
}
