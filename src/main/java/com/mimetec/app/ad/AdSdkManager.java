/*
 * Singleton that offers reward and interstitial ads to each adapter in sdkList, in list order, and
 * stops at the first that accepts. getSdkList hands out the live list, so adapters added through
 * it are the ones tried here.
 */
package com.mimetec.app.ad;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.lanveto.ad.ThirdSdkAdAssistant;

import java.util.ArrayList;

import ad.sdk.adapter.TTSdkAdRequester;
import app.sdkconfig.SdkConfig;

/**
 * 广告 SDK 管理：按广告的 pid type 交给接了它的 SDK（SdkConfig 注册）
 */
public class AdSdkManager {

    private static final AdSdkManager INSTANCE = new AdSdkManager();

    private final ArrayList<ThirdSdkCallback> sdkList = new ArrayList<>();

    public static AdSdkManager getInstance() {
        return INSTANCE;
    }

    public static TTAdManager getAdManager(Context context) {
        return TTSdkAdRequester.ensureAdManager(context, TTSdkAdRequester.getAppId());
    }

    public ArrayList<ThirdSdkCallback> getSdkList() {
        return sdkList;
    }

    /**
     * 激励视频，或（穿山甲 1002）全屏视频
     */
    public boolean showRewardAd(Activity activity, int posId, int pidType, String pid, ThirdSdkAdAssistant.SdkRewardADListener listener) {
        SdkConfig.getInstance();
        for (ThirdSdkCallback sdk : sdkList) {
            // For each adapter the reward form is tried before the sponsor form, and the next
            // adapter is reached only when both return false; an overall false means no adapter
            // took the pid.
            if (sdk.fetchRewardVideo(activity, posId, pidType, pid, listener)
                    || sdk.fetchSponsorVideo(posId, pidType, pid, listener)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 插屏广告
     */
    public boolean showExpressAd(Activity activity, int posId, int pidType, String pid, ThirdSdkAdAssistant.SdkExpressAdInteractionAd listener) {
        SdkConfig.getInstance();
        for (ThirdSdkCallback sdk : sdkList) {
            if (sdk.fetchExpressInteractionAd(activity, posId, pidType, pid, listener)) {
                return true;
            }
        }
        return false;
    }
}
