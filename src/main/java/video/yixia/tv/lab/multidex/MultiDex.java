/*
 * Keeps a MultiDex.install(Context) call site that does nothing with its context.
 */
package video.yixia.tv.lab.multidex;

import android.content.Context;

public class MultiDex {

    /** API 21 起系统自己加载全部 dex，这里无需处理 */
    public static void install(Context context) {
    }
}
