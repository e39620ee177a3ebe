/*
 * Adapts TTSdkAdRequester to AbsThirdSdkManager for five request kinds, each guarded by its own
 * pid type: reward video 1001, full-screen sponsor video 1002, interaction ad 1003, native list
 * ads 1004 and splash 1005. A request of any other type returns false. Every accepted request
 * first calls initCallback, which lazily creates the requester and the inherited adCache map. It
 * then builds an AdSdkConfig from the requester's app id and the placement id and type, and passes
 * the inherited requestCallback through to the requester.
 */
package ad.provider;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.ad.ThirdSdkAdAssistant;
import com.mirovex.v1.db.model.BbAdInfo;
import com.mimetec.app.ad.AbsThirdSdkManager;
import com.mimetec.app.global.AppContext;
import adconfig.AdConstants;

import ad.sdk.adapter.TTSdkAdRequester;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * TtAdProvider管理穿山甲的SDK的初始化以及广告实现
 */


public class TtAdProvider extends AbsThirdSdkManager {
    /**
     * Lazily created in initCallback; every fetch path calls that before using it.
     */
    private TTSdkAdRequester ttSdk;

    @Override
    public void initCallback() {
        super.initCallback();
        if (ttSdk == null) {
            ttSdk = new TTSdkAdRequester();
        }
        // adCache maps a placement id to the list that loadNativeExpressAd fills; it is created
        // here so fetchHomeListAds can index it.
        if (adCache == null) {
            adCache = new HashMap<>();
        }
    }

    @Override
    public boolean fetchRewardVideo(Activity context, int position, int adsFrom, String sourceID, ThirdSdkAdAssistant.SdkRewardADListener adListener) {

        boolean isFetching = false;
        // Reward video is requested with the application context from AppContext, not the passed
        // Activity.
        if (adsFrom == 1001) {
            initCallback();
            ThirdSdkAdAssistant.AdSdkConfig config = new ThirdSdkAdAssistant.AdSdkConfig();
            config.setOpen(true);
            config.setAppid(TTSdkAdRequester.getAppId());
            config.setPid(sourceID);
            config.setPidType(adsFrom);
            isFetching = ttSdk.requestRewardVideoAd(AppContext.getContext(), config, position, adListener, requestCallback);
        }
        return isFetching;
    }

    @Override
    public boolean fetchSponsorVideo(int position, int adsFrom, String sourceID, ThirdSdkAdAssistant.SdkRewardADListener adListener) {
        boolean isFetching = false;
        if (adsFrom == 1002) {
            initCallback();
            ThirdSdkAdAssistant.AdSdkConfig config = new ThirdSdkAdAssistant.AdSdkConfig();
            config.setOpen(true);
            config.setAppid(TTSdkAdRequester.getAppId());
            config.setPid(sourceID);
            config.setPidType(adsFrom);
            // Same config as the reward path but tagged 1002 and routed to the full-screen video
            // request.
            isFetching = ttSdk.requestFullScreenVideoAd(AppContext.getContext(), config, position, adListener, requestCallback);
        }
        return isFetching;
    }


    @Override
    public boolean fetchExpressInteractionAd(Activity context, int position, int adsFrom, String sourceID, ThirdSdkAdAssistant.SdkExpressAdInteractionAd adInteractionCallback) {
        boolean isFetching = false;
        if (adsFrom == 1003) {
            initCallback();
            ThirdSdkAdAssistant.AdSdkConfig config = new ThirdSdkAdAssistant.AdSdkConfig();
            config.setOpen(true);
            config.setAppid(TTSdkAdRequester.getAppId());
            config.setPid(sourceID);
            config.setPidType(adsFrom);
            // Unlike the video paths, the interaction ad is requested with the caller's Activity.
            isFetching = ttSdk.requestInteractionAd(context, config, position, adInteractionCallback, requestCallback);
        }

        return isFetching;
    }

    @Override
    public boolean fetchHomeListAds(Activity context, int position, int adsFrom, String sourceID, int requestNums) {
        boolean isFetching = false;
        if (adsFrom == 1004) {
            initCallback();
            ThirdSdkAdAssistant.AdSdkConfig config = new ThirdSdkAdAssistant.AdSdkConfig();
            config.setOpen(true);
            config.setAppid(TTSdkAdRequester.getAppId());
            config.setPid(sourceID);
            config.setPidType(adsFrom);
            // requestNums is copied into the config as the number of ads to request.
            config.setRequesetNum(requestNums);
            // One list per sourceID is created on first use and then reused, so repeated calls for
            // the same placement hand the requester the same list; two calls with "p1" share one
            // ArrayList.
            if (adCache.get(sourceID) == null) {
                adCache.put(sourceID, new ArrayList<>());
            }
            isFetching = ttSdk.loadNativeExpressAd(context, adCache.get(sourceID), config, position, requestCallback);
        }
        return isFetching;
    }


    @Override
    public boolean fetchSplashAd(Activity activity, ViewGroup rootView, View skipContainer, View adLogoContainer, BbAdInfo adInfo, long timeoutms, ThirdSdkAdAssistant.SdkSplashADListener ttSplashListener) {
        // adInfo must be non-null; only pid type 1005 proceeds.
        if (adInfo.getAds_pid_type() != 1005) {
            return false;
        }
        initCallback();
        ThirdSdkAdAssistant.AdSdkConfig config = new ThirdSdkAdAssistant.AdSdkConfig();
        config.setOpen(true);
        config.setAppid(TTSdkAdRequester.getAppId());
        config.setPid(adInfo.getAds_pid());
        config.setPidType(adInfo.getAds_pid_type());
        // Splash width and height come from AdConstants, not from the container, while the timeout
        // and skip view are forwarded as given.
        return ttSdk.fetchSplashAd(activity, rootView, skipContainer, timeoutms, config, adInfo.getAds_pos_id(), adInfo.getAds_position(), ttSplashListener,
                AdConstants.getSplashWidth(), AdConstants.getSplashHeight(), requestCallback);
    }

    @Override
    public String getVersion() {
        return "; \n tt: " + TTSdkAdRequester.getSdkVersion();
    }
}
