/*
 * Keeps a static offset between the server clock and the local clock. calibrate sets it from a
 * server timestamp, and every getter returns local time plus that offset.
 */
package servertime;

/**
 * 服务器时钟：本地时间加上与服务器的差值。网络模块用接口返回的 time/_t 校正。
 */
public class ServerTime {

    // 服务器时间 - 本地时间，毫秒
    private static volatile long offset;

    /**
     * Goes back to plain local time until the next calibrate.
     */
    public static void init() {
        offset = 0;
    }

    /**
     * @param serverTime 服务器时间，秒或毫秒；0 表示没有
     */
    public static void calibrate(long serverTime) {
        if (serverTime <= 0) {
            return;
        }
        // Values below this bound are taken as seconds and scaled to milliseconds, for example
        // 5000 becomes 5000000.
        if (serverTime < 100000000000L) {
            serverTime *= 1000;
        }
        offset = serverTime - System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + offset;
    }

    public static long getServerTime() {
        return currentTimeMillis();
    }

    public static long getTime() {
        return currentTimeMillis();
    }

    public static long getCurrentTime() {
        return currentTimeMillis();
    }

    public static long getEventTime() {
        return currentTimeMillis();
    }
}
