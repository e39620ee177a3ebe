/*
 * Static holder that keeps the context given to initPush and a running flag set by onAppStart and
 * cleared by onAppExit. Beyond a debug log, no push work happens here.
 */
package com.mimetec.app.push;

import android.content.Context;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 推送入口：初始化，以及应用进入/退出时的状态（推送 SDK 不在此，只记状态）
 */
public class CWPushView {

    private static final String TAG = "CWPushView";

    private static Context sContext;
    private static boolean sAppRunning;

    public static void initPush(Context context) {
        sContext = context;
        DebugLog.d(TAG, "initPush");
    }

    public static void onAppStart() {
        sAppRunning = true;
    }

    public static void onAppExit() {
        sAppRunning = false;
    }
}
