/*
 * Returns the screen width in pixels from the context's display metrics.
 */
package video.yixia.tv.lab.system;

import android.content.Context;

public class SystemProperty {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
