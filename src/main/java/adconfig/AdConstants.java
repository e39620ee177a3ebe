/*
 * Reads the full display width and height of the system resources in pixels, fresh on every call.
 */
package adconfig;

import android.content.res.Resources;

/**
 * 开屏广告的尺寸：屏幕宽高（像素）
 */
public class AdConstants {

    public static int getSplashWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getSplashHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
