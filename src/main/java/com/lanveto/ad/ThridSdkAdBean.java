/*
 * Describes one ad loaded from a third-party SDK: its text and image fields, app-download details,
 * impression and click reporting, and view binding. It also covers rendering and display of
 * express, interaction, reward-video and full-screen ads, and its placement id and expiry value.
 * Constants give creative formats, jump actions, SDK type numbers and lifecycle states. Two
 * listener interfaces carry video playback events and ad events.
 */
package com.lanveto.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

public interface ThridSdkAdBean {

    int AD_CREATIVE_TYPE_1 = 1;//1:文字
    int AD_CREATIVE_TYPE_2 = 2;//2:大图
    int AD_CREATIVE_TYPE_3 = 3;//3:组图
    int AD_CREATIVE_TYPE_4 = 4;//4:小图
    int AD_CREATIVE_TYPE_5 = 5;//5:视频
    int AD_CREATIVE_TYPE_6 = 6;//6:H5广告
    int AD_CREATIVE_TYPE_7 = 7;//7:Flash
    int AD_CREATIVE_TYPE_8 = 8;//8:半屏
    int AD_CREATIVE_TYPE_9 = 9;//9:全屏
    int AD_CREATIVE_TYPE_10 = 10;//10:icon图标

    /**
     * Values for getJumpType; AbsThridSdkAdBean returns AdJumpWebView by default.
     */
    int AdJumpWebView = 1;//跳转web
    int AdJumpTelephone = 2;//拨打电话
    int AdJumpDownload = 3;//下载action
    int AdJumpScheme = 4;//scheme跳转

    //百度
    int SDK_AD_TYPE_BAIDU = 2;
    //广点通
    int SDK_AD_TYPE_GDT = 5;
    //头条
    int SDK_AD_TYPE_TT = 11;
    //vivo
    int SDK_AD_TYPE_VIVO = 8;
    //星云广告
    int SDK_AD_TYPE_XINGU = 15;
    //风先生
    int SDK_AD_TYPE_WIND = 14;
    //头条信息流模板广告
    int SDK_AD_TYPE_EXPRESS_TT = 12;
    //聚合信息流模版广告
    int SDK_AD_TYPE_EXPRESS_JUHE = 17;

    /**
     * The video and reward-video numbers share one numbering space with the plain SDK types above,
     * so each value from 2 to 17 is used exactly once.
     */
    int SDK_AD_TYPE_VIDEO_VIVO = 9;

    int SDK_AD_TYPE_VIDEO_BAIDU = 3;
    int SDK_AD_TYPE_VIDEO_GDT = 6;
    int SDK_AD_TYPE_VIDEO_REWARD_TT = 13;

    int SDK_AD_TYPE_VIDEO_REWARD_BAIDU = 4;
    int SDK_AD_TYPE_VIDEO_REWARD_GDT = 7;
    int SDK_AD_TYPE_VIDEO_REWARD_VIVO = 10;
    int SDK_AD_TYPE_VIDEO_REWARD_XINGU = 16;

    /**
     * Lifecycle states 6 and 7 are resume and pause signals for video, separate from the general
     * resume and pause states.
     */
    int LIFE_CYCLE_RESUME = 1;
    int LIFE_CYCLE_PAUSE  = 2;
    int LIFE_CYCLE_START  = 3;
    int LIFE_CYCLE_STOP   = 4;
    int LIFE_CYCLE_DESTORY= 5;
    int LIFE_CYCLE_RESUME_VIDEO= 6;
    int LIFE_CYCLE_PAUSE_VIDEO= 7;

    interface ADMediaListener {
        void onVideoInit();

        void onVideoLoading();

        void onVideoReady();

        /**
         * Passes the video duration once loading finishes.
         */
        void onVideoLoaded(int videoDuration);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();

        void onVideoError(String err);

        void onVideoAdContinuePlay();
    }

    interface ADEventListener {
        void onADExposed(View adView);

        void onADStatusChanged();

        /**
         * onAdCreativeClick and onADClicked are separate callbacks, and each receives the clicked
         * view.
         */
        void onAdCreativeClick(View clickView);

        void onADClicked(View clickView);

        void onADError(String err);
    }

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    int getAdSource();

    void setAdSource(int adSource);

    /**
     * 数据是否是媒体数据
     */
    boolean isMediaData();

    String getAdLogoUrl();

    Bitmap getAdLogo();

    String getBrandName();

    long getAppSize();

    String getAppPackage();

    List<String> getMultiPicUrls();

    /**
     * 获取屏幕类型
     */
    int getAdPatternType();

    String getHtmlSnippet();

    int getJumpType();

    /**
     * Takes the ad view, a position and two exposure values; their meaning is set by each
     * implementation.
     */
    void recordImpression(View view, int x, int y, long exposure, long exposureTime);

    /**
     * Takes both the touch-down and the touch-up coordinates of the click.
     */
    void handleClick(View view, int mDownX, int mDownY, int mUpX, int mUpY);

    /**
     * api上的兼容处理
     */
    @Deprecated
    void handleClick(View view, int whichone);

    /**
     * 获取SDK广告类型
     */
    int getSdkAdType();

    /**
     * 和广告方的相一些交互数据
     */
    Object getSdkAdParams(Object... params);

    Object setSdkAdParams(Object... params);

    void negativeFeedback();

    /**
     * 获取应用的下载状态
     */
    int getAppStatus();

    /**
     * 获取下载进度
     */
    int getProgress();

    /**
     * 获取下载数
     */
    long getDownloadCount();

    /**
     * 获取应用评分
     */
    int getAppScore();

    /**
     * 获取应用价格
     */
    double getAppPrice();

    /**
     * 绑定数据
     */
    View bindAdToView(Object... params);

    View bindMediaView(Object... params);

    /**
     * AbsThridSdkAdBean names this parameter lifeCycleState; the LIFE_CYCLE constants above give
     * the states.
     */
    void onLifeCycle(int lifeCycle);

    int getInteractionType();

    View getExpressAdView();

    void render(Activity activity, ThirdSdkAdAssistant.SdkExpressAdInteractionAd interactionListener);

    View getRenderView(ThirdSdkAdAssistant.SdkExpressAdInteractionAd listener);

    boolean showRewardVideoAd(Activity activity);

    boolean showFullScreenVideoAd(Activity activity);

    boolean showInteractionAd(Activity activity);

    /**
     * In AbsThridSdkAdBean this is the SystemClock.elapsedRealtime() reading taken at
     * construction.
     */
    long getExpireTimestamp();

    String getPid();

    void setPid(String pid);
}
