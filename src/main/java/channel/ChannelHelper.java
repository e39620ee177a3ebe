/*
 * Reads channel values from the application's manifest meta-data through the shared app context.
 * The singleton instance holds no state.
 */
package channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import core.AppContextHolder;

/**
 * 渠道信息：清单 application 下的 meta-data（如 "cha"）
 */
public class ChannelHelper {

    private static final ChannelHelper INSTANCE = new ChannelHelper();

    public static ChannelHelper getInstance() {
        return INSTANCE;
    }

    /**
     * meta-data 原值（数字渠道号是 Integer），没有时为 null
     */
    public Object getChannelValue(String key) {
        // The lookup yields null when there is no context, the package is not found, the app has
        // no meta-data bundle, or the key is absent.
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 没有时为 ""
     */
    public String getChannel(String key) {
        // Converts with String.valueOf, so an Integer value 12 becomes "12". A missing value
        // becomes an empty string instead of "null".
        Object value = getChannelValue(key);
        return value == null ? "" : String.valueOf(value);
    }
}
