/*
 * Finds the current process name and tells whether it is the app's main process, whose name equals
 * the package name.
 */
package video.yixia.tv.lab.extra;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public class AssistantTools {

    public static String getCurrentProcessName(Context context) {
        // API 28 and later read the name directly; before that, or when it is null, the
        // running-process list is searched for this pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Application.getProcessName() != null) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // null when no entry matches, which isMainProcess treats as not main because equals(null)
        // is false.
        return null;
    }

    /** 主进程的进程名就是包名 */
    public static boolean isMainProcess(Context context, String processName) {
        return context.getPackageName().equals(processName);
    }
}
