/*
 * Maps the active network to a status code and forwards it to the game script through
 * JavascriptRequest. Repeats are suppressed by comparing with a static last value.
 */
package com.mimetec.app.extra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mimetec.app.request.JavascriptRequest;

/**
 * 网络变化告诉游戏脚本：0 无网络，1 wifi，2 移动网络。同一状态只告知一次（一次变化会来几条广播）
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    /**
     * Starts at -1, which getNetStatus never returns, so the first broadcast after the process
     * starts is always forwarded. Being static, it lasts for the life of the process.
     */
    private static int lastStatus = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        int status = getNetStatus(context);
        if (status != lastStatus) {
            lastStatus = status;
            JavascriptRequest.Companion.getInstance().onNetWorkChangeStatus(status);
        }
    }

    private static int getNetStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than wifi, such as ethernet or mobile, counts as 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
