/*
 * Tracks one app session at a time and reports its start, its start-up time and its length.
 * enterApp opens a session by setting sessionStartTime and enterTime to the current time and
 * reporting the start through EventReporter, StatisticsDeliver and CWPushView. onAppEnterFinish
 * then reports how long start-up took, and onAppExit reports the session length and closes the
 * session. A non-zero sessionStartTime marks an open session, so repeated enters and exits are
 * ignored, and lastExitType lets resumeApp decide whether a session still needs closing.
 */
package com.mimetec.app.deliver;

import android.support.v4.util.ArrayMap;
import android.text.format.DateUtils;

import com.mimetec.app.push.CWPushView;
import com.mimetec.app.splash.SplashManager;

import core.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 记录应用生命周期统计
 *
 */

public class AppLifeStatistics implements AppLifeListener {

    private static final String TAG = "StatisticsForAppLife";

    private int sourceType = 1;
    /**
     * Exit type of the last onAppExit. onAppEnter clears it to 0 and resetAppState sets it to 1,
     * the one value for which resumeApp does nothing.
     */
    private int lastExitType;
    /**
     * Time of the last enter, non-zero only until onAppEnterFinish reports the start-up time; 0
     * means no report is pending.
     */
    private long enterTime;
    /**
     * Start of the open session; 0 means no session is open, which gates both enterApp and
     * onAppExit.
     */
    private long sessionStartTime;

    private AppLifeStatistics() {
    }

    public static AppLifeStatistics getInstance() {
        if (AppLifeStatisticsHolder.INSTANCE == null) {
            synchronized (AppLifeStatistics.class) {
                if (AppLifeStatisticsHolder.INSTANCE == null) {
                    AppLifeStatisticsHolder.INSTANCE = new AppLifeStatistics();
                }
            }
        }
        return AppLifeStatisticsHolder.INSTANCE;
    }

    private static class AppLifeStatisticsHolder {
        static AppLifeStatistics INSTANCE = new AppLifeStatistics();
    }

    public int getSourceType() {
        return sourceType;
    }


    /**
     * 应用进入的处理
     */
    private void onAppEnter(int sourceType, Map<String, String> param) {
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "appEnter", "enter type = " + sourceType);
        }
        // A map passed by the caller receives the newinstall key, so this call changes it.
        if (param == null) {
            param = new HashMap<>();
        }
        this.sourceType = sourceType;
        enterTime = System.currentTimeMillis();
        sessionStartTime = enterTime;
        lastExitType = 0;
        // Reads the new-user flag, which defaults to true, then clears it, so only the first start
        // after install reports newinstall 1.
        String newInstall = PreferenceHelper.getInstance().getBoolean("_appStartFlagNewUser", true) ? "1" : "0";
        PreferenceHelper.getInstance().putBoolean("_appStartFlagNewUser", false);
        param.put("newinstall", newInstall);

        Map<String, String> map = new ArrayMap<>();
        map.put("from", String.valueOf(sourceType));
        map.putAll(param);
        EventReporter.onEvent("app_start", map);


        // 数据上报
        StatisticsDeliver.sendAppStart(this.sourceType, enterTime, param);
        CWPushView.onAppStart();
    }

    /**
     * 应用进入完成的处理 需要在所有初始化完成后才调用
     */
    public void onAppEnterFinish() {
        if (enterTime == 0) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "appEnter", "not enter app");
            }
            return;
        }
        long timeGap = System.currentTimeMillis() - enterTime;
        // 只统计一天以内的间隔
        if (timeGap <= DateUtils.DAY_IN_MILLIS) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "appEnter", "timeGap = " + timeGap + "; type = " + sourceType);
            }
            Map<String, String> map = new ArrayMap<>();
            map.put("from", String.valueOf(sourceType));
            map.put("spend", String.valueOf(timeGap));
            EventReporter.onEvent("app_start_finish", map);
            // Clearing enterTime makes any further call return early, so each enter reports its
            // start-up time at most once.
            enterTime = 0;
        }
    }


    /**
     * 应用退出处理
     */
    public void onAppExit(int exitType, String tab, String feedType) {
        if (sessionStartTime == 0) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "appExit", "already exit app type = " + exitType);
            }
            return;
        }
        // Stored before the time check, so resumeApp sees it even when the session is too long to
        // report.
        lastExitType = exitType;
        long timeGap = System.currentTimeMillis() - sessionStartTime;
        // If the session lasted more than 24h, nothing is reported; the session closes either way,
        // so the next enterApp starts a new one.
        if (timeGap <= DateUtils.DAY_IN_MILLIS) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "appExit", "timeGap = " + timeGap + "; type = " + exitType);
            }
            StatisticsDeliver.sendAppExit(exitType, timeGap, tab, feedType);
            CWPushView.onAppExit();
        }
        sessionStartTime = 0;
    }


    /**
     * 应用退出处理
     */
    public void exitAppByType(int exitType) {
        onAppExit(exitType, null, null);
    }


    /**
     * 应用进入处理
     */
    public void enterAppSimple(int sourceType) {
        enterApp(sourceType, null);
    }

    /**
     * 应用进入处理
     */
    public void enterApp(int sourceType, Map<String, String> param) {
        // An open session blocks a second enter, and SplashManager is told only when a new session
        // actually starts.
        if (sessionStartTime != 0) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "appEnter", "already enter app type = " + sourceType);
            }
            return;
        }
        SplashManager.getInstance().onAppEnter(sourceType);
        onAppEnter(sourceType, param);
    }

    /**
     * 上次退出类型不是 1 时，以类型 2 记录退出
     */
    public void resumeApp() {
        // After enterApp lastExitType is 0, so this closes the open session with exit type 2.
        // After onAppExit(1, ...) or resetAppState it is 1, and nothing happens.
        if (lastExitType != 1) {
            exitAppByType(2);

        }
    }

    /**
     * 重置应用生命周期状态
     */
    public void resetAppState() {
        // Clears all state without reporting anything, so an open session ends without an exit
        // event and the next enterApp starts a new one.
        lastExitType = 1;
        enterTime = 0;
        sessionStartTime = 0;
        sourceType = 1;
    }
}
