/*
 * Contract for one ad SDK adapter; AdSdkManager walks adapters in order, treating true as the
 * request being taken and false as passing it to the next adapter.
 */
package com.mimetec.app.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.ad.ThirdSdkAdAssistant;
import com.mirovex.v1.db.model.BbAdInfo;

/**
 * 第三方广告 SDK 的接入：每个方法只接自己的广告类型（pid type），不接时返回 false
 */
public interface ThirdSdkCallback {

    /**
     * Sets up the adapter's reporting callback; in AbsThirdSdkManager repeated calls keep the
     * first callback.
     */
    void initCallback();

    boolean fetchRewardVideo(Activity activity, int position, int adsFrom, String sourceID, ThirdSdkAdAssistant.SdkRewardADListener adListener);

    boolean fetchSponsorVideo(int position, int adsFrom, String sourceID, ThirdSdkAdAssistant.SdkRewardADListener adListener);

    boolean fetchExpressInteractionAd(Activity activity, int position, int adsFrom, String sourceID, ThirdSdkAdAssistant.SdkExpressAdInteractionAd adInteractionCallback);

    /**
     * Unlike the other fetch methods, this one takes no listener, only a requested count.
     */
    boolean fetchHomeListAds(Activity activity, int position, int adsFrom, String sourceID, int requestNums);

    /**
     * @param skipView 交给 SDK 的跳过视图
     * @param logoView 广告 logo 的容器
     */
    boolean fetchSplashAd(Activity activity, ViewGroup container, View skipView, View logoView, BbAdInfo adInfo, long timeoutMs, ThirdSdkAdAssistant.SdkSplashADListener splashListener);

    String getVersion();

    void release();
}
