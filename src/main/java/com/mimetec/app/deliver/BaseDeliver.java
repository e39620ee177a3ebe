/*
 * Callers use sendTracking or sendTrackingWithType; both funnel into send, which issues one
 * asynchronous GET per attempt and starts the next attempt from the failure callback.
 */
package com.mimetec.app.deliver;

import android.text.TextUtils;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 第三方监测上报：GET 监测地址（其它接口的 client，不加公共参数），失败后重试，
 * 共最多 monitoringTimes 次；仍失败时上报监测失败。发出成功的地址记入 ReportUrlManager。
 */
public class BaseDeliver {

    private static final String TAG = "BaseDeliver";

    protected static void sendTracking(String url, int monitoringTimes) {
        sendTrackingWithType(url, 0, monitoringTimes, 0);
    }

    /**
     * @param linkType  监测类型，失败上报的 index
     * @param errorCode 失败上报的错误码
     */
    protected static void sendTrackingWithType(String url, int linkType, int monitoringTimes, int errorCode) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // At least one attempt is made: a monitoringTimes of 0 or less becomes 1.
        send(url, linkType, Math.max(1, monitoringTimes), errorCode);
    }

    private static void send(final String url, final int linkType, final int timesLeft, final int errorCode) {
        NetGo.<String>get(url).requestType(1).enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                DebugLog.d(TAG, "tracking ok " + url);
                ReportUrlManager.getInstance().addReported(url);
            }

            @Override
            public void onFailure(NetException e) {
                // timesLeft counts the attempt that just failed, so monitoringTimes 3 gives three
                // GETs with no delay between them, and only the third failure is reported.
                if (timesLeft > 1) {
                    send(url, linkType, timesLeft - 1, errorCode);
                } else {
                    // The report carries the caller's errorCode, the status code and message from
                    // the last failure, the URL and linkType.
                    StatisticsDeliver.reportMonitorFailure(String.valueOf(errorCode),
                            String.valueOf(e.getStatusCode()), e.getMessage(), url, linkType);
                }
            }
        });
    }
}
