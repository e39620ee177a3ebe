/*
 * Builds statistics events as JSON, posts them to the ad events and game events endpoints, and
 * keeps failed posts for a later resend. Ad show, ad click, SDK request and response, and
 * monitor-failure events are wrapped by postStatistics into a body of params plus common fields
 * and sent to the ad events URL. App start and exit events are wrapped as a one-element event
 * array and sent to the game events URL. Both paths take the common fields from buildCommonParams
 * and send nothing when it returns null. When a post fails, its body is saved as a
 * FailedStatisticRecord with a type tag, and resendFailedRecords replays the saved records and
 * deletes each one the server accepts.
 */
package com.mimetec.app.deliver;

import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.lanveto.ad.ThirdSdkAdAssistant;
import com.mirovex.v1.db.model.BbAdInfo;
import com.mirovex.v1.db.model.FailedStatisticRecord;
import com.mimetec.app.global.AppContext;
import com.mimetec.app.util.TextHashUtil;

import app.config.FeatureFlags;
import app.endpoints.ApiUrls;
import core.AppContextHolder;
import servertime.ServerTime;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.bb.BbNetPublicParams;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 数据上报
 *
 */

public class StatisticsDeliver {

    private static final String TAG = "StatisticsDeliver";


    private StatisticsDeliver() {

    }

    public static StatisticsDeliver getInstance() {

        if (StatisticsDeliverHolder.INSTANCE == null) {
            synchronized (StatisticsDeliver.class) {
                if (StatisticsDeliverHolder.INSTANCE == null) {
                    StatisticsDeliverHolder.INSTANCE = new StatisticsDeliver();
                }
            }
        }

        return StatisticsDeliverHolder.INSTANCE;
    }

    private static class StatisticsDeliverHolder {
        private static StatisticsDeliver INSTANCE = new StatisticsDeliver();
    }

    /**
     * 广告展现
     * event_ad_client_show
     */
    public static void reportAdShow(final BbAdInfo adInfo) {
        // Passes -1 for start type, watch type and duration, so the event has no startType or
        // duration field and goes out as event_ad_client_show.
        reportAdShowFull(-1, -1, -1, adInfo);
    }

    /**
     * 广告展现
     * event_ad_client_show
     */
    public static void reportAdShowWithStartType(int startType, BbAdInfo adInfo) {
        reportAdShowWithWatchType(startType, -1, adInfo);
    }

    /**
     * 广告展现
     * event_ad_client_show
     */
    public static void reportAdShowWithWatchType(int startType, int watchType, BbAdInfo adInfo) {
        reportAdShowFull(startType, watchType, -1, adInfo);
    }

    /**
     * 广告展现
     * event_ad_client_show
     */
    public static void reportAdShowFull(int startType, int watchType, long duration, BbAdInfo adInfo) {
        // Stamps the ad with server time before building the event; a later click report sends
        // this same viewTime.
        adInfo.setViewTime(ServerTime.getCurrentTime());
        sendAdShowStatistics(startType, watchType, duration, adInfo);
    }

    /**
     * 广告展现
     * event_ad_client_show
     */
    public static void sendAdShowStatistics(int startType, int watchType, long duration, BbAdInfo adInfo) {

        // adInfo must be non-null, since its getters are called with no check.
        Map<String, Object> params = new HashMap<>();

        // viewId is left out when null or empty rather than sent as an empty value.
        if(!TextUtils.isEmpty(adInfo.getView_id())){
            params.put("viewId", adInfo.getView_id());
        }
        params.put("viewTime", adInfo.getViewTime());
        params.put("pid", adInfo.getAds_pid());
        params.put("pidType", adInfo.getAds_pid_type());
        params.put("master", adInfo.getAds_master());
        params.put("desc", adInfo.getDesc());
        params.put("posDesc", adInfo.getDesc());
        params.put("posName", adInfo.getAds_pos_name());
        params.put("posid", adInfo.getAds_pos_id());

        // Negative start types, such as the -1 from reportAdShow, are left out, while watchType
        // below is always sent, even as -1.
        if (startType >= 0) {
            params.put("startType", startType);
        }

        params.put("watchType", watchType);

        if (duration >= 0) {
            params.put("duration", duration);
        }

        JSONObject data = new JSONObject(params);
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "sendAdClientShowStatistics parameters = " + data.toString());
        }
        Map<String, Object> map = new ArrayMap<>();
        // Only a duration of exactly -1 gives event_ad_client_show. Any other value selects
        // event_ad_client_show_duration; for example, duration 3000 adds duration 3000 under that
        // event id.
        map.put("eventId", duration == -1? "event_ad_client_show" : "event_ad_client_show_duration");
        map.put("parameters", data);

        postStatistics(map, adInfo.getSource());
    }

    /**
     * 发送统计数据
     *
     * @param map 数据
     */
    private static void postStatistics(Map<String, Object> map, int source) {

        // With no application context, no common fields can be built, so the event is neither sent
        // nor saved.
        JSONObject common = buildCommonParams(null);
        if (common != null) {
            JSONObject params = new JSONObject(map);

            JSONObject body = new JSONObject();

            // A JSON error here is only printed, and the body is still posted with whatever keys
            // were set.
            try {
                body.put("params", params);
                body.put("common", common);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NetGo.<String>post(ApiUrls.AdLogUrls.adsEventUrl).setParams(body)
                    .requestType(4).enqueue(new StringCallback() {
                @Override
                public void onSuccess(NetResponse<String> response) {
                    if (DebugLog.isDebug()) {
                        DebugLog.i("netResponse", response.getBody());
                    }
                }

                @Override
                public void onFailure(NetException e) {
                    // A failed post saves the whole body with type 8, which resendFailedRecords
                    // maps back to the ad events URL. If saving throws, the error is only printed
                    // and the event is lost.
                    FailedStatisticRecord failedRecord = new FailedStatisticRecord();
                    failedRecord.setData(body.toString());
                    failedRecord.setType(8);
                    try {
                        failedRecord.save();
                    } catch(Exception exception){
                        exception.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 广告点击
     * event_ad_client_click
     */
    public static void reportAdClick(BbAdInfo adInfo, int adClickType, int adClickVideoStatus, int source) {
        // Passes no pcId, and sendAdClickStatistics receives start type -1, so the event carries
        // neither pcId nor startType.
        reportAdClickWithPcId(adInfo, null, adClickType, adClickVideoStatus, source);
    }

    /**
     * 广告点击
     * event_ad_client_click
     */
    public static void reportAdClickWithPcId(BbAdInfo adInfo, String pcId, int adClickType, int adClickVideoStatus, int source) {
        sendAdClickStatistics(-1, adInfo, pcId, adClickType, adClickVideoStatus, source);
    }

    /**
     * 广告点击
     * event_ad_client_click
     */
    public static void sendAdClickStatistics(int startType, BbAdInfo adInfo, String pcId, int adClickType, int adClickVideoStatus, int source) {

        Map<String, Object> params = new HashMap<>();
        if(!TextUtils.isEmpty(adInfo.getView_id())){
            params.put("viewId", adInfo.getView_id());
        }
        params.put("viewTime", adInfo.getViewTime());
        // clickTime is taken now from server time, next to the viewTime stored when the show was
        // reported.
        params.put("clickTime", ServerTime.getCurrentTime());
        params.put("clickType", adClickType);
        params.put("clickInfo", adClickVideoStatus);
        params.put("pid", adInfo.getAds_pid());
        params.put("pidType", adInfo.getAds_pid_type());
        params.put("master", adInfo.getAds_master());
        params.put("desc", adInfo.getDesc());
        params.put("posDesc", adInfo.getDesc());
        params.put("posName", adInfo.getAds_pos_name());
        if (!TextUtils.isEmpty(pcId)) {
            params.put("pcId", pcId);
        }
        params.put("posid", adInfo.getAds_pos_id());
        // The ad's source goes in as ssp; show events do not send it.
        params.put("ssp", adInfo.getSource());
        if (startType >= 0) {
            params.put("startType", startType);
        }

        // canPackageInstalls is added only for click statuses 303, 318 or 319, and only on API
        // level O (26) or later, where PackageManager.canRequestPackageInstalls exists.
        if ((adClickVideoStatus == 303
                || adClickVideoStatus == 318
                || adClickVideoStatus == 319)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            boolean canRequestPackageInstalls =  AppContext.getContext().getPackageManager().canRequestPackageInstalls();
            params.put("canPackageInstalls", canRequestPackageInstalls);
        }

        JSONObject data = new JSONObject(params);
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "sendAdClickEventStatistics parameters = " + data.toString());
        }
        Map<String, Object> map = new ArrayMap<>();
        map.put("eventId","event_ad_client_click");
        map.put("parameters", data);
        postStatistics(map, adInfo.getSource());
    }

    /**
     * 上报启动类型
     */
    static void sendAppStart(int startType, long startTime, Map<String, String> startData) {

        // startType and startAt go in first, so entries from startData can replace them, while
        // _uniqueId, _t and eventId are put afterwards and always win.
        Map<String, Object> map = new HashMap<>();
        map.put("startType", startType);
        map.put("startAt", startTime);

        // 添加额外参数
        if (startData != null && startData.size() > 0) {
            map.putAll(startData);
        }

        // The id hashes the type and time joined by a colon; start type 1 at time 5000 hashes the
        // text 1:5000, so one start event always gets the same id.
        map.put("_uniqueId", TextHashUtil.hash(startType + ":" + startTime));
        map.put("_t", ServerTime.getEventTime());
        map.put("eventId", "start");

        JSONObject common = buildCommonParams(null);
        if (common != null) {
            JSONObject body = new JSONObject();
            try {
                JSONObject event = new JSONObject(map);
                JSONArray eventArray = new JSONArray();
                // The body holds params.event as a one-element array with this event, plus common.
                eventArray.put(0, event);

                JSONObject params = new JSONObject();
                params.put("event", eventArray);
                body.put("params", params);
                body.put("common", common);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Start events are posted to the game events URL, not the ad events URL used by
            // postStatistics.
            NetGo.<String>post(ApiUrls.GameUrls.gameEventUrl).setParams(body)
                    .requestType(4).enqueue(new StringCallback() {
                @Override
                public void onSuccess(NetResponse<String> response) {

                }

                @Override
                public void onFailure(NetException e) {
                    FailedStatisticRecord failedRecord = new FailedStatisticRecord();
                    failedRecord.setData(body.toString());
                    // Type 3 marks a saved start event; resendFailedRecords sends every type other
                    // than 8 to the game events URL.
                    failedRecord.setType(3);
                    try {
                        failedRecord.save();
                    } catch(Exception exception){
                        exception.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 上报退出类型
     */
    public static void sendAppExit(int exitType, long exitTime, String tab, String feedType) {

        Map<String, Object> map = new HashMap<>();
        map.put("exitType", exitType);
        // exitAt is the device clock at send time, while exitTime is the session length passed in,
        // such as the gap measured in AppLifeStatistics.onAppExit.
        map.put("exitAt", System.currentTimeMillis());
        map.put("exitTime", exitTime);
        // The id uses exit type and session length; type 2 after 60000 ms hashes the text 2:60000.
        map.put("_uniqueId", TextHashUtil.hash(exitType + ":" + exitTime));
        map.put("_t", ServerTime.getEventTime());
        map.put("eventId", "exit");

        // tab and feedType are added only when non-null; exitAppByType passes null for both.
        if (tab != null) {
            map.put("tab", tab);
        }

        if (feedType != null) {
            map.put("feedType", feedType);
        }

        JSONObject common = buildCommonParams(null);
        if (common != null) {
            JSONObject body = new JSONObject();
            try {
                JSONObject event = new JSONObject(map);
                JSONArray eventArray = new JSONArray();
                eventArray.put(0, event);

                JSONObject params = new JSONObject();
                params.put("event", eventArray);
                body.put("params", params);
                body.put("common", common);
            } catch (Exception e) {
                e.printStackTrace();
            }

            NetGo.<String>post(ApiUrls.GameUrls.gameEventUrl).setParams(body)
                    .requestType(4).enqueue(new StringCallback() {
                @Override
                public void onSuccess(NetResponse<String> response) {

                }

                @Override
                public void onFailure(NetException e) {
                    FailedStatisticRecord failedRecord = new FailedStatisticRecord();
                    failedRecord.setData(body.toString());
                    // Type 4 marks a saved exit event, which is resent to the game events URL.
                    failedRecord.setType(4);
                    try {
                        failedRecord.save();
                    } catch(Exception exception){
                        exception.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 广告SDK请求/响应 上传服务器
     */
    public static void reportSdkRequest(ThirdSdkAdAssistant.AdSdkConfig config, int posId, int requestWay) { // 上传服务器

        // SDK request events always carry sdkAd 1, and the request way is sent as position.
        Map<String, Object> params = new HashMap<>();
        params.put("appId", config.getAppid());
        params.put("pid", config.getPid());
        params.put("posid", posId);
        params.put("sdkAd", 1);
        params.put("position", requestWay);



        JSONObject data = new JSONObject(params);
        Map<String, Object> map = new ArrayMap<>();
        map.put("eventId","event_ad_sdk_request");
        map.put("parameters", data);
        postStatistics(map, 1);
    }

    // 第三方广告 SDK 响应结果上报服务器
    public static void reportSdkResponse(ThirdSdkAdAssistant.AdSdkConfig config, int posId, int resultCode, String errorInfo, int requestWay) {

        Map<String, Object> params = new HashMap<>();
        params.put("appId", config.getAppid());
        params.put("pid", config.getPid());
        params.put("posid", posId);
        params.put("sdkAd", 1);
        // The response adds the result code and error text to the same fields the request event
        // sends.
        params.put("code", resultCode);
        params.put("position", requestWay);
        params.put("errorInfo", errorInfo);

        JSONObject data = new JSONObject(params);
        Map<String, Object> map = new ArrayMap<>();
        map.put("eventId","event_ad_sdk_response");
        map.put("parameters", data);
        postStatistics(map, 1);
    }

    /** 上报监测失败上报信息*/
    public static void reportMonitorFailure(String code, String status_code, String errorInfo, String url, int link_type) {
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("errorCode", code);
        params.put("errorInfo", errorInfo);
        params.put("statusCode", status_code);
        params.put("link", url);
        params.put("index", link_type);

        JSONObject data = new JSONObject(params);
        Map<String, Object> map = new HashMap<>();
        map.put("eventId", "event_ad_monitorinfo_fail");
        map.put("parameters", data);

        postStatistics(map, 1);
    }




    /**
     * 重发保存的失败记录（日志上传成功后由 ReportDeliver 调用）：按类型发回原地址，服务端接受后删除
     */
    public static void resendFailedRecords() {
        // Records are sent in the order loadAll returns them, each in its own asynchronous
        // request, so several may be in flight at once.
        for (final FailedStatisticRecord record : FailedStatisticRecord.loadAll()) {
            // Type 8 records came from postStatistics and go back to the ad events URL; types 3
            // and 4 from app start and exit go to the game events URL.
            String url = record.getType() == 8 ? ApiUrls.AdLogUrls.adsEventUrl : ApiUrls.GameUrls.gameEventUrl;
            JSONObject body;
            try {
                // Data that no longer parses as JSON is deleted at once, since it could never be
                // resent.
                body = new JSONObject(record.getData());
            } catch (JSONException e) {
                record.delete();
                continue;
            }
            NetGo.<String>post(url).setParams(body).requestType(4).enqueue(new StringCallback() {
                @Override
                public void onSuccess(NetResponse<String> response) {
                    // A record is deleted only when its resend succeeds, so a failed one stays
                    // stored for the next call.
                    record.delete();
                }

                @Override
                public void onFailure(NetException e) {
                    DebugLog.d(TAG, "resend failed " + e.getMessage());
                }
            });
        }
    }

    /**
     * 组合数据状态 一些公共参数
     */
    private static JSONObject buildCommonParams(@Nullable Map<String, Object> dataParams) {

        // Returns null when no application context is held; every caller then skips sending.
        if (AppContextHolder.getContext() == null) {
            return null;
        }

        Map<String, Object> commonParams;
        // The feature flag chooses which set of public request parameters forms the common fields.
        if(FeatureFlags.usePostPublicParams()){
            commonParams  = BbNetPublicParams.getPublicRequestParamsForPost();
        }else {
            commonParams  = BbNetPublicParams.initPublicRequestParamsForStatistic();
        }

        // 添加额外参数
        JSONObject result;
        // Extra data fields would be merged into the caller's map, with common fields overwriting
        // equal keys; every call in this class passes null, so only the common fields are used.
        if (dataParams != null) {
            dataParams.putAll(commonParams);
            result = new JSONObject(dataParams);
        } else {
            result = new JSONObject(commonParams);
        }

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "result = " + result);
        }
        return result;
    }

    private static void logMap(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return;
        }

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            DebugLog.d(TAG, entry.getKey() + " = " + entry.getValue());
        }
    }

}
