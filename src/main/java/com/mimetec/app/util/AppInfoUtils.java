/*
 * Reads the version name from the package manager, and the channel from ChannelHelper under one
 * fixed key.
 */
package com.mimetec.app.util;

import android.content.Context;
import android.content.pm.PackageManager;

import channel.ChannelHelper;

/**
 * 应用版本与渠道号
 */
public class AppInfoUtils {

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this branch only keeps the checked
            // exception from escaping and yields an empty string.
            return "";
        }
    }

    /**
     * 统计用的渠道号：清单 meta-data "UMENG_CHANNEL"
     */
    public static String getChannelCode(Context context) {
        return ChannelHelper.getInstance().getChannel("UMENG_CHANNEL");
    }
}
