/*
 * Wraps the ad SDK behind one request method per ad format: feed, full-screen video, reward video,
 * splash, native express and interaction express. Each request method logs, checks the config and
 * stamps the app id onto it, then reports onRequset to the callback. It then initialises the SDK
 * with the config from buildConfig, creates an ad loader and passes it an AdSlot plus a listener.
 * The private listener classes turn asynchronous SDK events into onResponse calls with numeric
 * status codes and forward ad events to the caller's listener. A synchronous throw during the
 * request is reported as 2005 instead. The only shared mutable state is the static sdkInited flag,
 * which only ensureAdManager reads and sets.
 */
package ad.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.ad.ThirdSdkAdAssistant;
import com.lanveto.ad.ThridSdkAdBean;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.ArrayList;
import java.util.List;

import app.adids.AdIds;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

public class TTSdkAdRequester {
    /**
     * Log tag shared by every DebugLog call here, including those made from the inner listener
     * classes.
     */
    private static final String TAG = "TTSdkADRequestImpl";
    /**
     * Flips to true on the first ensureAdManager call and is never reset. Every request method
     * calls initAdManager directly and ignores this flag.
     */
    private static boolean sdkInited = false;

    /**
     * Each request method writes this id into its config through setAppid before loading, so later
     * responses carry it.
     */
    public static String getAppId() {
        return AdIds.mainAppId;
    }

    /**
     * Returns the literal text "null" when getAdManager returns null; otherwise it returns
     * whatever the manager reports.
     */
    public static String getSdkVersion() {
        String version = "null";
        if (TTAdSdk.getAdManager() != null) {
            version = TTAdSdk.getAdManager().getSDKVersion();
        }
        return version;
    }

    /**
     * TextureView is enabled only when the API level is strictly above KITKAT (19), so API 19
     * itself plays video without it. SDK logging follows DebugLog.isDebug(), and multi-process
     * support is turned off.
     */
    private static TTAdConfig buildConfig(Context context, String appId) {
        return new TTAdConfig.Builder()
                .appId(appId) //穿山甲平台--应用ID
                .useTextureView(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) //KITKAT以上使用TextureView控件播放视频
                .appName(CommonUtils.getAppName(context)) //应用名称
                .titleBarTheme(0) //落地页主题
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(DebugLog.isDebug()) //调试模式下打开SDK日志
                .directDownloadNetworkType(4)
                .supportMultiProcess(false) //是否支持多进程,true支持
                .build();
    }

    /**
     * Initialises the SDK and creates a loader, but the created loader is dropped; only the init
     * side effect remains.
     */
    public static void prepareAdNative(Context context) {
        initAdManager(context).createAdNative(context);
    }

    /**
     * Builds a fresh config and calls TTAdSdk.init on every call; each request method goes through
     * here once per request.
     */
    public static TTAdManager initAdManager(Context context) {
        return TTAdSdk.init(context, buildConfig(context, getAppId()));
    }

    /**
     * Only the first call initialises; later calls just return TTAdSdk.getAdManager().
     * Initialisation always uses getAppId(), not the appId argument.
     */
    public static TTAdManager ensureAdManager(Context context, String appId) {
        if (!sdkInited) {
            initAdManager(context);
            sdkInited = true;
        }
        return TTAdSdk.getAdManager();
    }

    /**
     * Requests feed ads and turns each accepted result into a FeedAdBean appended to the ads list.
     * Every callback response carries requestType and tag, so the caller can match it to this
     * request.
     */
    public void requestFeedAd(final Context context,
                              final ThirdSdkAdAssistant.AdSdkConfig config, final List<FeedAdBean> ads,
                              final int position,
                              final int requestType,
                              final String tag,
                              final ThirdSdkAdAssistant.RequestCallBack callback) {

        // The null check keeps this log line from calling getRequesetNum on a null config.
        if (DebugLog.isDebug()) DebugLog.w(TAG, "requestTTAd : " + config + " requesetNum : " + (config == null ? "null" : config.getRequesetNum()));

        // When isRequestAd rejects the request, the method returns with no onRequset or
        // onResponse, so the callback hears nothing.
        if (!ThirdSdkAdAssistant.AdSdkConfig.isRequestAd(config, ads)) {
            if (DebugLog.isDebug()) DebugLog.e(TAG, "requestTTAd isRequestAd=======false========");
            return;
        }

        // Mutates the caller's config object, and the listener later reports that same object.
        config.setAppid(getAppId());

        if (DebugLog.isDebug()) DebugLog.e(TAG, "requestTTAd ： " + context.getPackageName());
        // onRequset is sent before the SDK call, so any 2005 from the catch below comes after it.
        if (callback != null) {
            callback.onRequset(config, position, requestType, tag);
        }

        // Results arrive asynchronously in FeedAdLoadListener. The slot asks for getRequesetNum
        // ads with images sized 690x388.
        try {
            initAdManager(context).createAdNative(context).loadFeedAd(
                    new AdSlot.Builder()
                            .setCodeId(config.getPid())
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(690, 388)
                            .setAdCount(config.getRequesetNum())
                            .build(),
                    new FeedAdLoadListener(context, config, ads, position, requestType, tag, callback));
        } catch (Exception e) {
            // Only exceptions thrown synchronously by init or load land here. Load failures
            // reported later go through FeedAdLoadListener.onError.
            if (DebugLog.isDebug()) e.printStackTrace();
            if (callback != null) {
                callback.onResponse(config, position, requestType, 2005, e.getMessage(), tag);
            }
        }
    }

    /**
     * Returns true once the load call has been issued without throwing; it does not mean an ad
     * arrived. Unlike the feed path, the only gate is a non-null, open config.
     */
    public boolean requestFullScreenVideoAd(final Context context,
                                            final ThirdSdkAdAssistant.AdSdkConfig config,
                                            final int position,
                                            final ThirdSdkAdAssistant.SdkRewardADListener listener,
                                            final ThirdSdkAdAssistant.RequestCallBack callback) {

        if (DebugLog.isDebug()) DebugLog.w(TAG, "requestTTFullScreenVideoAd : " + config + " requesetNum : " + (config == null ? "null" : config.getRequesetNum()));

        if (config == null || !config.isOpen()) {
            if (DebugLog.isDebug()) DebugLog.e(TAG, "requestTTFullScreenVideoAd isRequestAd=======false========");
            return false;
        }

        // Stamped before onRequset so the callback sees the app id already set.
        config.setAppid(getAppId());
        if (callback != null) {
            callback.onRequset(config, position);
        }
        try {
            // Portrait slot: images sized 1080x1920 with orientation 1. Events go to
            // FullScreenVideoListener.
            initAdManager(context).createAdNative(context).loadFullScreenVideoAd(
                    new AdSlot.Builder()
                            .setCodeId(config.getPid())
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(1080, 1920)
                            .setOrientation(1)
                            .build(),
                    new FullScreenVideoListener(context, config, position, listener, callback));
            return true;
        } catch (Exception e) {
            if (DebugLog.isDebug()) e.printStackTrace();
            if (callback != null) {
                callback.onResponse(config, position, 2005, e.getMessage());
            }
        }
        // Reached only after an exception, once 2005 has been sent to the callback.
        return false;
    }

    /**
     * Same flow as requestFullScreenVideoAd. The slot also carries a fixed reward name, reward
     * amount 3, a fixed user id and a fixed media extra string. These values come back through
     * onRewardVerify.
     */
    public boolean requestRewardVideoAd(final Context context,
                                        final ThirdSdkAdAssistant.AdSdkConfig config,
                                        final int position,
                                        final ThirdSdkAdAssistant.SdkRewardADListener listener,
                                        final ThirdSdkAdAssistant.RequestCallBack callback) {

        if (DebugLog.isDebug()) DebugLog.w(TAG, "requestTTRewardVideoAd : " + config + " requesetNum : " + (config == null ? "null" : config.getRequesetNum()));

        if (config == null || !config.isOpen()) {
            if (DebugLog.isDebug()) DebugLog.e(TAG, "requestTTRewardVideoAd isRequestAd=======false========");
            return false;
        }

        config.setAppid(getAppId());
        if (callback != null) {
            callback.onRequset(config, position);
        }
        try {
            // The slot is again portrait, 1080x1920 with orientation 1. RewardVideoListener
            // receives the load and playback events.
            initAdManager(context).createAdNative(context).loadRewardVideoAd(
                    new AdSlot.Builder()
                            .setCodeId(config.getPid())
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(1080, 1920)
                            .setRewardName("金币")
                            .setRewardAmount(3)
                            .setUserID("user123")
                            .setMediaExtra("media_extra")
                            .setOrientation(1)
                            .build(),
                    new RewardVideoListener(context, config, position, listener, callback));
            return true;
        } catch (Exception e) {
            if (DebugLog.isDebug()) e.printStackTrace();
            if (callback != null) {
                callback.onResponse(config, position, 2005, e.getMessage());
            }
        }
        // Reached only after the catch has reported 2005.
        return false;
    }

    /**
     * Loads a splash ad and, on success, puts its view into adContainer. The int tag is passed
     * back in every callback response. The long wait is cast to int as the load timeout, so values
     * outside int range wrap around.
     */
    public boolean fetchSplashAd(final Activity activity, final ViewGroup adContainer, final View skipContainer, final long wait,
                                 final ThirdSdkAdAssistant.AdSdkConfig config,
                                 final int position, final int tag, final ThirdSdkAdAssistant.SdkSplashADListener listener,
                                 final int width, final int height,
                                 final ThirdSdkAdAssistant.RequestCallBack callback) {

        if (DebugLog.isDebug()) DebugLog.w(TAG, "fetchSplashAD : " + (config == null ? "null" : config.getPid()));

        // A null ad list is passed, so only the config decides whether the request goes ahead.
        if (!ThirdSdkAdAssistant.AdSdkConfig.isRequestAd(config, null)) {
            if (DebugLog.isDebug()) DebugLog.e(TAG, "fetchSplashAD isRequestAd=======false========");
            return false;
        }
        config.setAppid(getAppId());

        if (callback != null) {
            callback.onRequset(config, position, tag);
        }
        try {
            // Init and loader use the application context rather than the activity. The activity
            // itself is checked only in onSplashAdLoad.
            initAdManager(activity.getApplicationContext()).createAdNative(activity.getApplicationContext())
                    .loadSplashAd(new AdSlot.Builder()
                                    .setCodeId(config.getPid())
                                    .setSupportDeepLink(true)
                                    .setImageAcceptedSize(width, height)
                                    .build(),
                            new TTAdNative.SplashAdListener() {
                                // A load failure sends 2001 to the callback with "code : message",
                                // while the listener gets the SDK's own code.
                                @Override
                                public void onError(int code, String message) {
                                    DebugLog.e(TAG, "fetchSplashAD onError code ：" + code + " message : " + message);
                                    if (callback != null) {
                                        callback.onResponse(config, position, 2001, code + " : " + message, tag);
                                    }
                                    if (listener != null) {
                                        listener.onNoAD(code, message);
                                    }
                                }

                                // A timeout reports the same code, 2002, to both the callback and
                                // the listener.
                                @Override
                                public void onTimeout() {
                                    DebugLog.w(TAG, "fetchSplashAD onTimeout");
                                    if (callback != null) {
                                        callback.onResponse(config, position, 2002, "onTimeout", tag);
                                    }
                                    if (listener != null) {
                                        listener.onNoAD(2002, "onTimeout");
                                    }
                                }

                                @Override
                                public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                                    DebugLog.w(TAG, "fetchSplashAD onSplashAdLoad ： " + ttSplashAd);
                                    // Any missing piece reports code 2003 to the listener and to
                                    // the request callback.
                                    if (ttSplashAd == null || adContainer == null || activity == null || activity.isFinishing()) {
                                        if (listener != null) {
                                            // The message names each failed check in order. For
                                            // example, a null ad while the activity is finishing
                                            // gives "ttSplashAd == null  activity.isFinishing()".
                                            String msg = "";
                                            if (ttSplashAd == null) {
                                                msg += "" + "ttSplashAd == null";
                                            }
                                            if (adContainer == null) {
                                                msg += "  adContainer == null";
                                            }
                                            if (activity == null) {
                                                msg += "  activity == null，";
                                            }
                                            if (activity.isFinishing()) {
                                                msg += "  activity.isFinishing()";
                                            }
                                            listener.onNoAD(2003, msg);
                                        }
                                        // The callback receives the fixed text "onSplashAdLoad"
                                        // rather than the detailed message built for the listener.
                                        if (callback != null) {
                                            callback.onResponse(config, position, 2003, "onSplashAdLoad", tag);
                                        }
                                        return;
                                    }
                                    //获取SplashView
                                    View splashView = ttSplashAd.getSplashView();
                                    //把SplashView 添加到ViewGroup中
                                    adContainer.removeAllViews();
                                    // Emptying the container first leaves the splash view as its
                                    // only child.
                                    adContainer.addView(splashView);
                                    //设置不需要穿山甲内部显示倒计时
                                    ttSplashAd.setNotAllowSdkCountdown();

                                    //设置SplashView的交互监听器
                                    ttSplashAd.setSplashInteractionListener(new SplashInteractionListener(config, listener, callback));

                                    // Success is reported only after the view is attached and the
                                    // interaction listener is set. onADPresent follows the 200
                                    // response.
                                    if (callback != null) {
                                        callback.onResponse(config, position, 200, "", tag);
                                    }
                                    if (listener != null) {
                                        listener.onADPresent();
                                    }
                                }
                            },
                            (int) wait);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResponse(config, position, 2005, e.getMessage(), tag);
            }
        }
        return false;
    }

    /**
     * Requests native express ads, renders each one against the context and appends it to ads.
     * Like the other boolean methods, it returns true once the request has been issued.
     */
    public boolean loadNativeExpressAd(final Context context,
                                       final List<ThridSdkAdBean> ads,
                                       final ThirdSdkAdAssistant.AdSdkConfig config,
                                       final int position, final ThirdSdkAdAssistant.RequestCallBack callback) {

        if (DebugLog.isDebug()) DebugLog.w(TAG, "loadNativeExpressAd : " + config + " requesetNum : " + (config == null ? "null" : config.getRequesetNum()));

        // Gated the same way as the feed path, with the caller's list included.
        if (!ThirdSdkAdAssistant.AdSdkConfig.isRequestAd(config, ads)) {
            if (DebugLog.isDebug()) DebugLog.e(TAG, "isRequestAd===============");
            return false;
        }
        config.setAppid(getAppId());

        if (DebugLog.isDebug()) DebugLog.e(TAG, "loadNativeExpressAd ： " + context.getPackageName());
        if (callback != null) {
            callback.onRequset(config, position);
        }

        // Express view size is fixed. The width is 335 and the height is 335 * 0.75 = 251.25.
        float expressWidth = 335;
        float expressHeight = (float) (expressWidth * 0.75);
        try {
            // The ad count comes from the config, and images are sized 640x320.
            // ExpressAdLoadListener handles the results.
            initAdManager(context).createAdNative(context).loadNativeExpressAd(
                    new AdSlot.Builder()
                            .setCodeId(config.getPid())
                            .setSupportDeepLink(true)
                            .setAdCount(config.getRequesetNum())
                            .setExpressViewAcceptedSize(expressWidth, expressHeight)
                            .setImageAcceptedSize(640, 320)
                            .build(),
                    new ExpressAdLoadListener(context, config, ads, position, callback)
            );
            return true;
        } catch (Exception e) {
            if (DebugLog.isDebug()) e.printStackTrace();
            if (callback != null) {
                callback.onResponse(config, position, 2005, e.getMessage());
            }
        }
        return false;
    }

    /**
     * Requests a single interaction express ad (count 1, express view 350x350). The rendered bean
     * is handed to interactionAd once it loads.
     */
    public boolean requestInteractionAd(final Context context,
                                        final ThirdSdkAdAssistant.AdSdkConfig config, final int position,
                                        final ThirdSdkAdAssistant.SdkExpressAdInteractionAd interactionAd,
                                        final ThirdSdkAdAssistant.RequestCallBack callback) {

        if (DebugLog.isDebug()) DebugLog.w(TAG, "requestTTInteractionAd : " + config + " requesetNum : " + (config == null ? "null" : config.getRequesetNum()));

        // As with the video requests, only a null or closed config stops the request here.
        if (config == null || !config.isOpen()) {
            if (DebugLog.isDebug()) DebugLog.e(TAG, "requestTTInteractionAd isRequestAd=======false========");
            return false;
        }

        config.setAppid(getAppId());
        if (callback != null) {
            callback.onRequset(config, position);
        }
        try {
            // Unlike feed and native express, this request never reads getRequesetNum.
            initAdManager(context).createAdNative(context).loadInteractionExpressAd(
                    new AdSlot.Builder()
                            .setCodeId(config.getPid())
                            .setSupportDeepLink(true)
                            .setAdCount(1)
                            .setExpressViewAcceptedSize(350, 350)
                            .setImageAcceptedSize(640, 320)
                            .build(),
                    new InteractionExpressAdListener(context, config, position, interactionAd, callback));
            return true;
        } catch (Exception e) {
            if (DebugLog.isDebug()) e.printStackTrace();
            if (callback != null) {
                callback.onResponse(config, position, 2005, e.getMessage());
            }
        }
        return false;
    }

    /**
     * Keeps the request parameters so each asynchronous result can be reported with the same
     * config, position, requestType and tag.
     */
    private class FeedAdLoadListener implements TTAdNative.FeedAdListener {
        private Context context;
        private List<FeedAdBean> ads;
        private ThirdSdkAdAssistant.AdSdkConfig config;
        private int position;
        private int requestType;
        private String tag;
        private ThirdSdkAdAssistant.RequestCallBack callback;

        public FeedAdLoadListener(Context context, ThirdSdkAdAssistant.AdSdkConfig config,
                                  List<FeedAdBean> ads, int position,
                                  int requestType, String tag,
                                  ThirdSdkAdAssistant.RequestCallBack callback) {
            this.context = context;
            this.ads = ads;
            this.config = config;
            this.position = position;
            this.requestType = requestType;
            this.tag = tag;
            this.callback = callback;
        }

        /**
         * Load errors are reported as 2003, whereas an empty result in onFeedAdLoad is reported as
         * 2001.
         */
        @Override
        public void onError(int code, String message) {
            // The SDK error code and its message are joined with no separator in the log.
            if (DebugLog.isDebug()) DebugLog.e(TAG, requestType + "  requestTTAd onNoAD code : " + code + message);
            if (callback != null) {
                callback.onResponse(config, position, requestType, 2003, "code: " + code + " message: " + message, tag);
            }
        }

        @Override
        public void onFeedAdLoad(List<TTFeedAd> adList) {
            if (DebugLog.isDebug()) DebugLog.w(TAG, requestType + " requestTTAd onADLoaded : " + adList);
            if (!CollectionUtil.empty(adList)) {
                // A null list is replaced with a new list that only this listener holds.
                if (this.ads == null) {
                    this.ads = new ArrayList<>();
                }

                FeedAdBean bean;
                for (TTFeedAd ad : adList) {
                    bean = new FeedAdBean(ad, config.getPid());
                    // 标题和描述都为空的广告不展示
                    if (TextUtils.isEmpty(bean.getTitle()) && TextUtils.isEmpty(bean.getDesc())) {
                        continue;
                    }
                    this.ads.add(bean);
                }
                if (callback != null) {
                    callback.onResponse(config, position, requestType, 200, adList == null ? "0" : ("" + adList.size()), tag);
                }

            } else {
                // A null or empty result list is reported as 2001 with a fixed message.
                if (callback != null) {
                    callback.onResponse(config, position, requestType, 2001, "response data is null", tag);
                }
            }
        }
    }

    /**
     * Converts loaded native express ads into ExpressAdBean entries. The beans are rendered right
     * away against the context given to loadNativeExpressAd.
     */
    private class ExpressAdLoadListener implements TTAdNative.NativeExpressAdListener {
        private Context context;
        private List<ThridSdkAdBean> ads;
        private ThirdSdkAdAssistant.AdSdkConfig config;
        private int position;
        private ThirdSdkAdAssistant.RequestCallBack callback;

        public ExpressAdLoadListener(Context context, ThirdSdkAdAssistant.AdSdkConfig config,
                                     List<ThridSdkAdBean> ads, int position,
                                     ThirdSdkAdAssistant.RequestCallBack callback) {
            this.context = context;
            this.config = config;
            this.position = position;
            this.callback = callback;
            this.ads = ads;
        }

        @Override
        public void onError(int code, String msg) {
            if (callback != null) {
                callback.onResponse(config, position, 2003, code + "  " + msg);
            }
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            if (!CollectionUtil.empty(list)) {
                if (this.ads == null) {
                    this.ads = new ArrayList<>();
                }

                ExpressAdBean bean;
                for (TTNativeExpressAd ad : list) {
                    bean = new ExpressAdBean(ad, config, position, callback);
                    // context is cast to Activity; a non-Activity context passed to
                    // loadNativeExpressAd throws ClassCastException here.
                    bean.render((Activity) context, null);
                    this.ads.add(bean);
                }

                if (callback != null) {
                    callback.onResponse(config, position, 200, list == null ? "0" : ("" + list.size()));
                }

            } else if (callback != null) {
                callback.onResponse(config, position, 2001, "response data is null");
            }
        }
    }

    /**
     * Handles the interaction express load. Success is reported to the callback before the bean is
     * rendered and handed to interactionAd.
     */
    private class InteractionExpressAdListener implements TTAdNative.NativeExpressAdListener {
        private Context context;
        private ThirdSdkAdAssistant.AdSdkConfig config;
        private int position;
        private ThirdSdkAdAssistant.RequestCallBack callback;
        private ThirdSdkAdAssistant.SdkExpressAdInteractionAd interactionAd;

        public InteractionExpressAdListener(Context context, ThirdSdkAdAssistant.AdSdkConfig config,
                                            int position,
                                            ThirdSdkAdAssistant.SdkExpressAdInteractionAd interactionAd,
                                            ThirdSdkAdAssistant.RequestCallBack callback) {
            this.context = context;
            this.config = config;
            this.position = position;
            this.callback = callback;
            this.interactionAd = interactionAd;
        }

        @Override
        public void onError(int code, String msg) {
            if (callback != null) {
                callback.onResponse(config, position, 2003, code + "  " + msg);
            }
            if (interactionAd != null) {
                interactionAd.onError(code, msg);
            }
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            TTNativeExpressAd ad = list.get(0);
            if (callback != null) {
                callback.onResponse(config, position, 200, "onInteractionAdLoad");
            }
            ExpressAdBean bean = new ExpressAdBean(ad, config, position, callback);
            bean.render((Activity) context, interactionAd);
            if (interactionAd != null) {
                interactionAd.onInteractionAdLoad(bean);
            }
        }
    }

    /**
     * Bridges full-screen video events to the reward listener. The ad field stays null until
     * onFullScreenVideoAdLoad runs, so onError and any earlier onFullScreenVideoCached pass null.
     */
    private class FullScreenVideoListener implements TTAdNative.FullScreenVideoAdListener {
        private Context context;
        private ThridSdkAdBean ad;
        private ThirdSdkAdAssistant.AdSdkConfig config;
        private int position;
        private ThirdSdkAdAssistant.RequestCallBack callback;
        private ThirdSdkAdAssistant.SdkRewardADListener listener;

        public FullScreenVideoListener(Context context, ThirdSdkAdAssistant.AdSdkConfig config, int position,
                                       ThirdSdkAdAssistant.SdkRewardADListener listener,
                                       ThirdSdkAdAssistant.RequestCallBack callback) {
            this.context = context;
            this.config = config;
            this.position = position;
            this.callback = callback;
            this.listener = listener;

        }

        @Override
        public void onError(int code, String msg) {
            if (callback != null) {
                callback.onResponse(config, position, 2003, code + "  " + msg);
            }
            if (listener != null) {
                listener.onError(ad, code, msg);
            }
        }

        @Override
        public void onFullScreenVideoCached() {
            if (listener != null) {
                listener.onVideoCached(ad);
            }
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
            if (callback != null) {
                callback.onResponse(config, position, 200, "onFullScreenVideoAdLoad");
            }
            ad = new FullScreenVideoAdBean(ttFullScreenVideoAd, config.getPid());
            bindFullScreenListener(ttFullScreenVideoAd, listener);
            if (listener != null) {
                listener.onADLoad(ad);
            }
        }

        /**
         * The listener parameter is the same object as the field. Every event is forwarded with
         * the bean stored in ad.
         */
        private void bindFullScreenListener(TTFullScreenVideoAd ttFullScreenVideoAd, ThirdSdkAdAssistant.SdkRewardADListener listener) {
            ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    //视频广告展示
                    if (listener != null) {
                        listener.onADShow(ad);
                    }
                    if (listener != null) {
                        listener.onADExpose(ad);
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    //视频广告的点击事件
                    if (listener != null) {
                        listener.onADClick(ad);
                    }
                }

                @Override
                public void onAdClose() {
                    //视频关闭
                    if (listener != null) {
                        listener.onADClose(ad);
                    }
                }

                @Override
                public void onVideoComplete() {
                    //视频播放完毕
                    if (listener != null) {
                        listener.onVideoComplete(ad);
                    }
                }

                @Override
                public void onSkippedVideo() {
                    if (listener != null) {
                        listener.onSkippedVideo(ad);
                    }
                }
            });
        }
    }

    /**
     * Bridges reward video events. Unlike FullScreenVideoListener, it calls listener without null
     * checks, so a non-null listener is required. rewardAd is null until onRewardVideoAdLoad runs.
     */
    private class RewardVideoListener implements TTAdNative.RewardVideoAdListener {
        private Context context;
        private RewardVideoAdBean rewardAd;
        private ThirdSdkAdAssistant.AdSdkConfig config;
        private int position;
        private ThirdSdkAdAssistant.RequestCallBack callback;
        private ThirdSdkAdAssistant.SdkRewardADListener listener;

        public RewardVideoListener(Context context, ThirdSdkAdAssistant.AdSdkConfig config, int position,
                                   ThirdSdkAdAssistant.SdkRewardADListener listener,
                                   ThirdSdkAdAssistant.RequestCallBack callback) {
            this.context = context;
            this.config = config;
            this.position = position;
            this.callback = callback;
            this.listener = listener;
        }

        @Override
        public void onError(int code, String msg) {
            listener.onError(rewardAd, code, msg);
            if (callback != null) {
                callback.onResponse(config, position, 2003, "code: " + code + " message: " + msg);
            }
        }

        @Override
        public void onRewardVideoCached() {
            listener.onVideoCached(rewardAd);
            if (callback != null) {
                callback.onResponse(config, position, 201, "onVideoCached");
            }
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
            rewardAd = new RewardVideoAdBean(ttRewardVideoAd, config.getPid());
            bindRewardListener(ttRewardVideoAd, listener);
            listener.onADLoad(rewardAd);
            if (callback != null) {
                callback.onResponse(config, position, 200, "onADLoad");
            }
        }

        /**
         * Each playback event is forwarded with the current rewardAd. onAdShow maps only to
         * onADExpose, with no onADShow call.
         */
        private void bindRewardListener(TTRewardVideoAd ttRewardVideoAd, ThirdSdkAdAssistant.SdkRewardADListener listener) {
            ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    //视频广告展示
                    listener.onADExpose(rewardAd);
                }

                @Override
                public void onAdVideoBarClick() {
                    //视频广告的点击事件
                    listener.onADClick(rewardAd);
                }

                @Override
                public void onAdClose() {
                    //视频关闭
                    listener.onADClose(rewardAd);
                }

                @Override
                public void onVideoComplete() {
                    //视频播放完毕
                    listener.onVideoComplete(rewardAd);
                }

                @Override
                public void onVideoError() {
                    //视频播放出错
                    listener.onVideoError(rewardAd);
                }

                @Override
                public void onRewardVerify(boolean success, int rewardAmount, String rewardName) {
                    //奖励验证回调
                    listener.onRewardVerify(rewardAd, success, rewardAmount, rewardName);
                }

                @Override
                public void onSkippedVideo() {
                    listener.onSkippedVideo(rewardAd);
                }
            });
        }
    }

    /**
     * Forwards splash interaction events to the splash listener, and only when one is set.
     */
    private class SplashInteractionListener implements TTSplashAd.AdInteractionListener {
        private ThirdSdkAdAssistant.AdSdkConfig config;
        private ThirdSdkAdAssistant.SdkSplashADListener listener;
        private ThirdSdkAdAssistant.RequestCallBack callback;

        public SplashInteractionListener(ThirdSdkAdAssistant.AdSdkConfig config, ThirdSdkAdAssistant.SdkSplashADListener listener, ThirdSdkAdAssistant.RequestCallBack callback) {
            this.config = config;
            this.listener = listener;
            this.callback = callback;
        }

        @Override
        public void onAdClicked(View view, int i) {
            DebugLog.i(TAG, "fetchSplashAD onAdClicked");
            if (listener != null) {
                listener.onADClicked(i == 4);
            }
        }

        @Override
        public void onAdShow(View view, int i) {
            DebugLog.i(TAG, "fetchSplashAD onAdShow : " + i);
            if (listener != null) {
                listener.onADExposure();
            }
        }

        @Override
        public void onAdSkip() {
            DebugLog.i(TAG, "fetchSplashAD onAdSkip : ");
            if (listener != null) {
                listener.onADDismissed();
            }
        }

        @Override
        public void onAdTimeOver() {
            DebugLog.i(TAG, "fetchSplashAD onAdTimeOver ");
            if (listener != null) {
                listener.onADDismissed();
            }
        }
    }
}
