/*
 * Keeps static page-timing state shared by every activity. init stores the app key. onResume
 * stamps a start time. onPause logs the elapsed time for that page only after both init and
 * onResume have run.
 */
package analytics;

import android.app.Activity;
import android.content.Context;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 统计（友盟式）初始化与页面时长：页面 resume 记开始时间，pause 记一段时长
 */
public class ActivityHelper {

    private static final String TAG = "ActivityHelper";

    private static String sAppKey;
    private static long sPageStart;

    public static void init(Context context, String appKey, String version, String udid, boolean debug) {
        sAppKey = appKey;
        DebugLog.d(TAG, "init key=", appKey, " version=", version, " udid=", udid);
    }

    public static void onResume(Activity activity) {
        sPageStart = System.currentTimeMillis();
    }

    public static void onPause(Activity activity) {
        // For example, a resume at 1000 ms and a pause at 4500 ms log duration=3500. A pause
        // without init, or a second pause without a resume between, logs nothing.
        if (sAppKey != null && sPageStart > 0) {
            DebugLog.d(TAG, activity.getClass().getSimpleName(), " duration=",
                    String.valueOf(System.currentTimeMillis() - sPageStart));
        }
        // Resetting to 0 stops a later pause from reusing an old start time.
        sPageStart = 0;
    }

    public static void onKillProcess(Context context) {
        sPageStart = 0;
        DebugLog.d(TAG, "kill process");
    }
}
