/*
 * Base for ad SDK adapters: every fetch method declines by returning false, getVersion returns an
 * empty string and release does nothing, so a subclass overrides only the ad types it handles.
 * initCallback builds, once, a request callback that unpacks the loosely typed SDK arguments and
 * forwards each request and response to the debug log and StatisticsDeliver.
 */
package com.mimetec.app.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.ad.ThirdSdkAdAssistant;
import com.mimetec.app.deliver.StatisticsDeliver;
import com.lanveto.ad.ThridSdkAdBean;
import com.mirovex.v1.db.model.BbAdInfo;

import java.util.List;
import java.util.Map;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 广告 SDK 接入的基类：默认什么都不接；initCallback 建立把 SDK 请求和结果上报统计的回调
 */
public abstract class AbsThirdSdkManager implements ThirdSdkCallback {

    private static final String TAG = "AbsThirdSdkManager";

    /**
     * Set by initCallback; null until initCallback has run.
     */
    protected ThirdSdkAdAssistant.RequestCallBack requestCallback;
    /**
     * 按 pid 缓存的广告
     */
    protected Map<String, List<ThridSdkAdBean>> adCache;

    @Override
    public void initCallback() {
        // The null check makes repeated initCallback calls keep the first callback.
        if (requestCallback == null) {
            requestCallback = new ThirdSdkAdAssistant.RequestCallBack() {
                // 参数: (posId[, way[, tag]])
                @Override
                public void onRequset(ThirdSdkAdAssistant.AdSdkConfig config, Object... params) {
                    // Missing or non-Integer arguments become 0, so a call carrying only posId
                    // reports way 0.
                    reportSdkRequest(config, intAt(params, 0), intAt(params, 1));
                }

                // 参数: (posId, code, msg[, way]) 或信息流的 (posId, way, code, msg, tag)
                @Override
                public void onResponse(ThirdSdkAdAssistant.AdSdkConfig config, Object... params) {
                    // The two response shapes are told apart by type: an Integer third argument
                    // means the (posId, way, code, msg, tag) form. For example (5, 2, 0, "ok", t)
                    // reports posId 5, code 0, message "ok", way 2.
                    if (params.length > 3 && params[2] instanceof Integer) {
                        reportSdkResponse(config, intAt(params, 0), intAt(params, 2), String.valueOf(params[3]), intAt(params, 1));
                    } else {
                        // Here the third argument is the message: (5, -1, "err") reports posId 5,
                        // code -1, message "err" and way 0, a fourth argument supplies the way,
                        // and with only two arguments the message is an empty string.
                        reportSdkResponse(config, intAt(params, 0), intAt(params, 1),
                                params.length > 2 ? String.valueOf(params[2]) : "", intAt(params, 3));
                    }
                }
            };
        }
    }

    private static void reportSdkRequest(ThirdSdkAdAssistant.AdSdkConfig config, int posId, int way) {
        DebugLog.d(TAG, "sdk request " + config.getPid() + " posId " + posId + " way " + way);
        StatisticsDeliver.reportSdkRequest(config, posId, way);
    }

    private static void reportSdkResponse(ThirdSdkAdAssistant.AdSdkConfig config, int posId, int code, String error, int way) {
        DebugLog.d(TAG, "sdk response " + config.getPid() + " posId " + posId + " code " + code + " " + error + " way " + way);
        StatisticsDeliver.reportSdkResponse(config, posId, code, error, way);
    }

    private static int intAt(Object[] params, int index) {
        // Returns 0 for a null array, an index past the end or a value that is not an Integer, so
        // short or mixed argument lists never make this helper throw.
        return params != null && params.length > index && params[index] instanceof Integer ? (Integer) params[index] : 0;
    }

    @Override
    public boolean fetchRewardVideo(Activity activity, int position, int adsFrom, String sourceID, ThirdSdkAdAssistant.SdkRewardADListener adListener) {
        return false;
    }

    @Override
    public boolean fetchSponsorVideo(int position, int adsFrom, String sourceID, ThirdSdkAdAssistant.SdkRewardADListener adListener) {
        return false;
    }

    @Override
    public boolean fetchExpressInteractionAd(Activity activity, int position, int adsFrom, String sourceID, ThirdSdkAdAssistant.SdkExpressAdInteractionAd adInteractionCallback) {
        return false;
    }

    @Override
    public boolean fetchHomeListAds(Activity activity, int position, int adsFrom, String sourceID, int requestNums) {
        return false;
    }

    @Override
    public boolean fetchSplashAd(Activity activity, ViewGroup container, View skipView, View logoView, BbAdInfo adInfo, long timeoutMs, ThirdSdkAdAssistant.SdkSplashADListener splashListener) {
        return false;
    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public void release() {
    }
}
