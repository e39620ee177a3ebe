/*
 * Reads the active network from ConnectivityManager and reduces it to a NetworkStatus value.
 */
package com.download.v1.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态查询
 */
public class NetworkUtils {

    /**
     * The active network when it is connected, else null.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected is treated the same as no network.
        return info != null && info.isConnected() ? info : null;
    }

    public static NetworkStatus getNetworkStatus(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        if (info == null) {
            return NetworkStatus.OFF;
        }
        // Every connected network that is not Wi-Fi, not only cellular, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkStatus.WIFI : NetworkStatus.MOBILE;
    }
}
