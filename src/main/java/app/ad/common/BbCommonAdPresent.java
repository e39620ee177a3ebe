/*
 * Requests the ad configuration for one position from the server and reports a list of ads to an
 * AdLoadListener. When the server gives none or the request fails, it falls back to a locally
 * cached configuration. loadAds records the position, which also forms the request tag, so
 * cancelRequests and detach cancel by that tag and the current requestType. sourceInCache and
 * requestType must be set before loadAds for the request to carry them. Server ads are filtered
 * and marked for reporting, while cached ads are passed on as stored.
 */
package app.ad.common;

import com.mirovex.v1.db.model.BbAdBean;
import com.mirovex.v1.db.model.BbAdInfo;
import com.mimetec.app.model.AdListData;
import com.mimetec.app.model.ServerResult;
import com.mimetec.app.global.AppContext;
import com.mimetec.app.global.AppPreferences;
import core.DebugPreferences;

import app.endpoints.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * 广告信息获取接口
 */
public class BbCommonAdPresent {

    public static final int AD_POS_301 = 301;
    public static final int AD_POS_401 = 401;
    public static final int AD_POS_501 = 501;
    private static final String TAG = "BbCommonAdPresent";
    /**
     * Sent as the sourceInCache parameter; null unless setSourceInCache was called.
     */
    String sourceInCache;
    int adsPosId;
    private String taskPrefix = "task_request_common_ad";
    int requestType = 0;
    AdLoadListener listener;

    public BbCommonAdPresent(AdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAds(final int posId) {
        // Stored before the request so requestTag matches this call; a later loadAds with another
        // position changes the tag, so cancelRequests then targets only the newer one.
        this.adsPosId = posId;
        NetGo.<ServerResult<AdListData>>post(ApiUrls.GameUrls.adsConfigsUrl)
                .addParams("ads_pos_id", posId)
                .addParams("sourceInCache", sourceInCache)
                .addParams("webViewUserAgent", CommonUtils.getUserAgent(AppContext.getContext()))
                .tag(requestTag())
                .requestType(requestType)
                .enqueue(new JavaBeanCallback<ServerResult<AdListData>>() {
                    @Override
                    public void onSuccess(NetResponse<ServerResult<AdListData>> response) {
                        ServerResult<AdListData> data = null;
                        if (response != null) {
                            data = response.getBody();
                        }
                        List<BbAdBean> adBeanList = null;
                        if (data != null && data.getData() != null) {
                            adBeanList = data.getData().getAdBeans();
                        }

                        List<BbAdInfo> adList = null;
                        if (adBeanList != null && !adBeanList.isEmpty()) {
                            adList = new ArrayList<>();
                            for (BbAdBean o : adBeanList) {
                                // Null entries and beans failing checkAvailable are dropped; kept
                                // ones get their creative id set and reporting enabled.
                                if (o != null && o.checkAvailable()) {
                                    o.setValidCreativeId();
                                    o.setNeedReport(true);
                                    adList.add(o);
                                }
                            }
                        }
                        // Stays empty when usable ads arrive. An empty server list gives the
                        // result's toString followed by "，adBeanList size : 0", and a missing body
                        // gives "data = null".
                        String error = "";
                        if (!CollectionUtil.empty(adList)) {
                            // Usable results are saved as JSON under a key ending in the position,
                            // such as bb_ad_request_show_301.
                            DebugPreferences.getInstance()
                                    .putString("bb_ad_request_show_" + posId, GsonUtils.toJson(adList));
                        } else {
                            if (adBeanList != null) {
                                error = data != null ? data.toString() : "";
                                error += "，adBeanList size : " + adBeanList.size();
                            } else {
                                error = data != null ? data.toString() : "data = null";
                            }
                        }
                        // With no usable server ads the cached list is used, and it may itself be
                        // null, so listeners must accept a null list.
                        if (adList == null || adList.isEmpty()) {
                            adList = loadCachedAds();
                        }

                        if (listener != null) {
                            listener.onAdsLoaded(adList, error);
                        }
                    }

                    @Override
                    public void onFailure(NetException e) {
                        // On a network failure the listener gets the cached ads, possibly null,
                        // together with the exception.
                        List<BbAdInfo> adList = loadCachedAds();

                        if (listener != null) {
                            listener.onAdsFailed(adList, e);
                        }
                    }

                });
    }

    /**
     * Reads the JSON stored under bobo_game_reward_video_ad and returns null when parsing yields
     * no model or no beans. Otherwise it copies every bean, skipping the availability filter
     * applied to server results.
     */
    private List<BbAdInfo> loadCachedAds() {
        // 读取本地缓存的广告配置
        String cachedAdsStr = AppPreferences.getInstance()
                .getString("bobo_game_reward_video_ad", "");
        AdListData cachedAdsModel = GsonUtils.fromJson(cachedAdsStr, AdListData.class);
        List<BbAdBean> adBeanList = null;
        if (cachedAdsModel != null) {
            adBeanList = cachedAdsModel.getAdBeans();
        }
        List<BbAdInfo> adList = null;
        if (adBeanList != null && !adBeanList.isEmpty()) {
            adList = new ArrayList<>();
            for (BbAdBean o : adBeanList) {
                adList.add(o);
            }
        }
        return adList;
    }

    public void cancelRequests() {
        NetGo.cancel(requestTag(), requestType);
    }

    /**
     * The listener is cleared before cancelling, so any callback that still arrives is dropped by
     * the null checks.
     */
    public void detach() {
        listener = null;
        cancelRequests();
    }

    private String requestTag() {
        return taskPrefix + "_" + adsPosId;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public String getSourceInCache() {
        return sourceInCache;
    }

    public void setSourceInCache(String sourceInCache) {
        this.sourceInCache = sourceInCache;
    }

    public int getAdsPosId() {
        return adsPosId;
    }

    public interface AdLoadListener {
        void onAdsLoaded(List<BbAdInfo> adList, String result);

        void onAdsFailed(List<BbAdInfo> adList, NetException e);
    }
}
