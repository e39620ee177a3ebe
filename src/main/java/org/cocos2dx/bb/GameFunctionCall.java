/*
 * Defines the shared vocabulary between the game and the host app: message and event names, JSON
 * field keys, server API paths, ad commands, and JavaScript call templates. It also declares the
 * callbacks an implementer must provide. Most values are plain strings that the other side matches
 * exactly. Only communicate returns a result; the rest are void.
 */
package org.cocos2dx.bb;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 描述：游戏提供的相关方法
 *
 */
public interface GameFunctionCall {

    /**
     * Source retention means the annotation is dropped at compile time and has no runtime effect;
     * its name equals the value of JSON_KEY_api below.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface game_api_name { }

    /**
     * 客户端：开关广告
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ad_show_name { }
    /**
     * 广播，跳转H5页面
     */
    String JUMP_MINE_PAGE = "mine_page";
    /**
     * 游戏内弹层
     */
    String showGameToast = "showGameToast";
    /**
     * Like the names around them, these values equal the constant names themselves.
     */
    String showUserAgreement = "showUserAgreement";
    String showPrivacyPolicy = "showPrivacyPolicy";
    /**
     * 隐藏信息流广告
     */
    String hideNativeAd = "hideNativeAd";
    /**
     * 显示信息流广告
     */
    String showNativeAd = "showNativeAd";
    /**
     * 震动
     */
    String startVibrate = "startVibrate";
    /**
     * app是否审核中：YES ,NO
     */
    String getAppReviewed = "getAppReviewed";
    /**
     * 广播id配置参数
     */
    String getGameConfig = "getGameConfig";
    /**
     * 广播网络状态参数
     */
    String getAppNetStatus = "getAppNetStatus";
    /**
     * 广播id参数
     */
    String getGameUdid = "getGameUdid";
    /**
     * 广播打开游戏中心
     */
    String showGameInfo = "showGameInfo";
    /**
     * 广播显示下载弹层
     */
    String showDownloadApp = "showDownloadApp";
    /**
     * app是否是红包app
     */
    String getRedReviewed = "getRedReviewed";
    /**
     * 获取app包名
     */
    String getAppPkg = "getAppPkg";
    /**
     * 获取是否第一次安装,第一次YES
     */
    String getFirstInstall = "getFirstInstall";
    /**
     * 获取提现弹层
     */
    String getCashAlert = "getCashAlert";
    /**
     * 通过schema跳转原生页面
     */
    String jumpNativePageWithScheme = "jumpNativePageWithScheme";

    /**
     * JSON field names, where the value can differ from the constant name: JSON_KEY_POSID is the
     * key "ads_pos_id".
     */
    String JSON_KEY_event = "event_name";

    String JSON_KEY_POSID = "ads_pos_id";
    /**
     * These two values match the names of the source-only annotations above.
     */
    String JSON_KEY_api = "game_api_name";
    String JSON_KEY_ad = "ad_show_name";
    String JSON_KEY_TOAST = "game_toast";
    String JSON_KEY_communicate = "communicate";
    String JSON_KEY_NATIVE_SCHEME = "native_scheme";
    String JSON_KEY_DOWNLOAD_URL = "download_url";
    String JSON_KEY_event_data = "event_data";

    /**
     * 登陆账号查询接口
     */
    String api_accountInfo = "game/v1/accountInfo";
    /**
     * 提现接口
     */
    String api_cash = "game/v1/cash";
    /**
     * 广告前置接口
     */
    String api_beforeReward = "game/v1/beforeReward";
    /**
     * 奖励接口
     */
    String api_adsReward = "game/v1/adsReward";

    /**
     * 广告显示 开、关
     */
    String ad_showSplashAd = "showSplashAd";
    /**
     * Ad command names, one per show or hide action; ad_reportUmengEvent sits in the same group
     * though its value names event reporting rather than an ad.
     */
    String ad_showRewardAd = "showRewardAd";
    String ad_showInterstitalAd = "showInterstitalAd";
    String ad_showBannerAd = "showBannerAd";
    String ad_hideBannerAd = "hideBannerAd";
    String ad_reportUmengEvent = "reportUmengEvent";

    String communicate(@NonNull String data);

    void gameShare(@Nullable String data);

    void gameLogin(@Nullable String data);

    void invokeJavascriptLogin(@NonNull String userInfo);

    void invokeJavascriptCommunicate(@NonNull String communicate);

    /**
     * 游戏与js通信模版
     */
    String Communicate_Template = "zcJsCommunicate('%s')";
    /**
     * Each template has a single quoted %s, so String.format(Login_Template, "abc") yields
     * loginSuccess('abc'), a call with one string-literal argument.
     */
    String Login_Template = "loginSuccess('%s')";
}
