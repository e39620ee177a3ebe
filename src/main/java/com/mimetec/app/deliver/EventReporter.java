/*
 * Builds one flat JSON object per event from string parameters plus event and time keys, logs it,
 * and passes its text to DaemonManager.record. Every path goes through the static reportEvent. The
 * instance helpers only wrap their single argument in a map under a fixed key before calling it.
 */
package com.mimetec.app.deliver;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import daemon.DaemonManager;
import servertime.ServerTime;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 事件上报：每个事件记成一行 JSON（event、time 和参数），交给日志落盘（DaemonManager），
 * 由 ReportDeliver 成批上传到事件点地址
 */
public class EventReporter {

    private static final String TAG = "EventReporter";

    private static final EventReporter sInstance = new EventReporter();

    public static EventReporter getInstance() {
        return sInstance;
    }

    public static void onEvent(String eventId, Map<String, String> params) {
        reportEvent(eventId, params);
    }

    public static void reportEvent(String eventId, Map<String, String> params) {
        try {
            JSONObject json = new JSONObject();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Under Android's org.json, putting a null value removes the key, so a
                    // parameter whose value is null is left out of the event.
                    json.put(e.getKey(), e.getValue());
                }
            }
            // These keys are written after the parameters, so a parameter named event or time is
            // overwritten.
            json.put("event", eventId);
            json.put("time", ServerTime.getEventTime());
            DebugLog.d(TAG, json.toString());
            DaemonManager.record(json.toString());
        } catch (Exception e) {
            // Any exception, for example from a null parameter key, drops the event. It is only
            // logged, never recorded or rethrown.
            DebugLog.e(TAG, "reportEvent " + eventId + " " + e);
        }
    }

    /**
     * 游戏脚本上报的事件，data 为其参数
     */
    public void onEvent(Context context, String eventId, String data) {
        Map<String, String> map = new HashMap<>();
        // The script's parameter string travels as one field named data. The context argument is
        // not used.
        map.put("data", data);
        reportEvent(eventId, map);
    }

    /**
     * 协议弹窗：1 展示，2 同意，3 取消，4 隐私政策，5 用户协议
     */
    public void reportProtocolDialog(int action) {
        Map<String, String> map = new HashMap<>();
        map.put("action", String.valueOf(action));
        reportEvent("bb_protocol_dialog", map);
    }
}
