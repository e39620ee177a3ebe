/*
 * Implements DaemonConfig.Uploader. It posts a batch of recorded lines to ApiUrls.collectEventUrl
 * as a single form parameter, logs, and reports success or failure through the callback.
 */
package com.mimetec.app.deliver;

import org.json.JSONArray;

import java.util.List;

import app.endpoints.ApiUrls;
import daemon.DaemonConfig;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

/**
 * 日志上传者：一批记录作为 logs（JSON 数组）POST 到事件点地址
 */
public class ReportDeliver implements DaemonConfig.Uploader {

    @Override
    public void upload(List<String> records, DaemonConfig.Callback callback) {
        // Each record becomes a string element of the array, so records that are JSON text are
        // sent as escaped strings, not nested objects.
        NetGo.<String>post(ApiUrls.collectEventUrl)
                .addParams("logs", new JSONArray(records).toString())
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        callback.onResult(true);
                        // Earlier failed statistics are resent only after a batch upload succeeds.
                        StatisticsDeliver.resendFailedRecords();
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        // This code does not retry; it only reports false.
                        callback.onResult(false);
                    }
                });
    }
}
