/*
 * Converts dip to whole pixels, rounding: 3 dip at density 1.5 gives 5.
 */
package video.yixia.tv.lab.system;

import android.content.Context;

public class UIUtils {

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
