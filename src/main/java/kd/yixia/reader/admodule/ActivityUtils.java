/*
 * Checks that an activity is non-null and neither finishing nor destroyed before it is used.
 */
package kd.yixia.reader.admodule;

import android.app.Activity;

public class ActivityUtils {

    /**
     * 页面还在（未结束、未销毁）才加载广告
     */
    public static boolean isAvailable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
