/*
 * Runs one third-party reward or interstitial ad request at a time through a single shared
 * instance. requestRewardVideoAd debounces, stores the activity, params and callback, and then
 * either parks the request for a permission check or calls fetchAds. The loaded list comes back
 * through RequestCallback to onAdsFetched, and showNextAd tries each entry with AdSdkManager. The
 * two SDK listeners report statistics and forward load, finish and failure to the
 * RewardAdCallback, falling back to showNextAd on errors. The fields are shared by every method
 * and listener. isRequest stays set until resetState runs on close, on dismiss, on denied
 * permission, or when no ad can be shown.
 */
package com.mimetec.app.ad.outer;

import android.app.Activity;
import android.util.ArrayMap;
import android.view.View;

import app.ad.common.BbCommonAdPresent;

import com.lanveto.ad.ThirdSdkAdAssistant;
import com.lanveto.ad.ThridSdkAdBean;
import com.mirovex.v1.db.model.BbAdInfo;
import com.pelteno.prompt.ToastPrompt;
import com.mimetec.app.ad.AdSdkManager;
import com.mimetec.app.deliver.EventReporter;
import com.mimetec.app.deliver.MonitorDeliver;
import com.mimetec.app.deliver.StatisticsDeliver;
import com.mimetec.app.global.AppContext;
import com.mimetec.app.permission.PermissionForceImeiActivity;
import com.mimetec.app.request.JavascriptRequest;

import java.util.List;
import java.util.Map;

import tv.yixia.component.third.net.model.NetException;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.UIHandlerUtils;

/**
 * 视频广告 第三方sdk激励广告管理类
 */
public class RewardVideoAdManager {
    private final String TAG = "BbRewardVideoAdManagerB";
    private Activity activity;
    private BbAdParamsObj adParams;
    /**
     * Time of the last call that got past the 200 ms debounce; the check at the top of
     * requestRewardVideoAd compares against it.
     */
    private long lastRequestTime;
    /**
     * True from the moment a request is accepted until resetState runs; while it is set, new
     * requests get a toast and are refused.
     */
    private boolean isRequest;
    /**
     * Set only while a request is parked for permission, so onPermissionResult acts once per
     * parked request.
     */
    private boolean waitingPermission;
    /**
     * Candidates from the last load. showNextAd removes each entry it manages to start, so later
     * calls resume with what remains.
     */
    private List<BbAdInfo> adInfo;
    /**
     * The entry being tried or shown. The listeners and reportAdStatus read it, and resetState
     * leaves it set.
     */
    private BbAdInfo currentAdBean;
    private RewardAdCallback adCallback;
    /**
     * Last SDK error text from rewardAdListener.onError, read through getErrorMessage and cleared
     * by resetState.
     */
    private String errorMessage;
    /**
     * Set to empty for each request and then to the loader's result text; it is sent as the error
     * field of every status report.
     */
    private String errorCause;

    public String getErrorMessage() {
        return errorMessage;
    }


    private static class InstanceHolder {
        static RewardVideoAdManager INSTANCE = new RewardVideoAdManager();
    }

    /**
     * Every caller shares this one holder-created instance, so the isRequest guard and the stored
     * callback apply app-wide.
     */
    public static RewardVideoAdManager getInstance() {
        if (InstanceHolder.INSTANCE == null) {
            synchronized (InstanceHolder.class) {
                if (InstanceHolder.INSTANCE == null) {
                    InstanceHolder.INSTANCE = new RewardVideoAdManager();
                }
            }
        }
        return InstanceHolder.INSTANCE;
    }

    /**
     * 获取激励广告
     *
     * @param activity activity
     */
    public void requestRewardVideoAd(Activity activity, BbAdParamsObj params, RewardAdCallback callback) {
        final long timeStamp = System.currentTimeMillis();
        // A second call within 200 ms is dropped silently. For example, with the last call at 1000
        // and now 1150, the gap of 150 returns; at 1250 the gap of 250 goes on. A gap of zero or
        // less, as when the clock moves back, is let through.
        if (timeStamp - lastRequestTime > 0 && timeStamp - lastRequestTime < 200) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "requestRewardVideoAd  : " + (timeStamp - lastRequestTime));
            }
            return;
        }
        // This is updated before the isRequest check, so a refused call still restarts the 200 ms
        // window.
        lastRequestTime = timeStamp;
        DebugLog.e(TAG, "requestRewardVideoAd isRequest : " + isRequest);
        if (isRequest) {
            ToastPrompt.getInstance().show(AppContext.getContext(), "操作过于频繁，请稍后再试！");
            return;
        }
        isRequest = true;
        this.activity = activity;
        this.adParams = params;
        this.adCallback = callback;
        // Cleared so the 102 or 100 status report for this request does not carry the previous
        // ad's viewId, pid or error.
        currentAdBean = null;
        errorCause = "";

        // Reports 102 and parks the request until onPermissionResult.
        if (PermissionForceImeiActivity.needRequestPermission(activity, PermissionForceImeiActivity.REQUIRED_PERMISSIONS)) {
            waitingPermission = true;
            reportAdStatus(102);
            return;
        }
        fetchAds();

    }

    /**
     * 权限申请结果：继续等待中的请求，未授权时结束它
     */
    public void onPermissionResult() {
        // Calls with no parked request do nothing. The flag is dropped before fetching, so a
        // repeated call cannot fetch twice.
        if (!waitingPermission) {
            return;
        }
        waitingPermission = false;
        if (PermissionForceImeiActivity.hasPermissions(activity, PermissionForceImeiActivity.REQUIRED_PERMISSIONS)) {
            fetchAds();
        } else {
            // Denied permission ends the request as a failure and frees isRequest for the next
            // request.
            if (adCallback != null) {
                adCallback.onAdResult(null, adParams, false);
            }
            resetState();
        }
    }

    /**
     * Relies on adParams having been set by requestRewardVideoAd. A new presenter is made on each
     * call, and its result arrives through RequestCallback.
     */
    public void fetchAds() {
        reportAdStatus(100);
        BbCommonAdPresent present = new BbCommonAdPresent(new RequestCallback());
        present.loadAds(adParams.getPosId());
    }

    /**
     * 依次尝试展示剩余的广告，全部失败时回调失败
     */
    private void showNextAd(boolean lastResult) {
        DebugLog.e(TAG, "showSdkCommonAdBean : " + lastResult);
        // lastResult is only logged. With a null list or null params the loop is skipped and the
        // request fails at once.
        if (adInfo != null && adParams != null) {
            for (BbAdInfo item : adInfo) {
                currentAdBean = item;
                boolean result = false;
                // Only the Reward and Interaction types lead to a show call; any other showAdType
                // leaves result false for every entry.
                if (adParams.getShowAdType() == BbAdParamsObj.ParamsAdType_Reward) {
                    result = AdSdkManager.getInstance().showRewardAd(activity, adParams.getPosId(), item.getAds_pid_type(), item.getAds_pid(), rewardAdListener);
                } else if (adParams.getShowAdType() == BbAdParamsObj.ParamsAdType_Interaction) {
                    result = AdSdkManager.getInstance().showExpressAd(activity, adParams.getPosId(), item.getAds_pid_type(), item.getAds_pid(), interactionAdListener);
                }
                // The entry that starts is removed so that a later error resumes with the rest.
                // For example, with [A, B, C] and A started, the list becomes [B, C] and the next
                // call tries B first.
                if (result) {
                    adInfo.remove(currentAdBean);
                    return;
                }
            }

        }
        // Reached when no entry starts. The callback runs before resetState, so getErrorMessage
        // inside it still returns the last SDK error. Report 101 carries the last entry tried,
        // because currentAdBean still points at it.
        if (adCallback != null) {
            adCallback.onAdResult(null, adParams, false);
        }
        reportAdStatus(101);
        resetState();
        ToastPrompt.getInstance().show(AppContext.getContext(), "哎呀，你的网络好像有点问题哦，检查一下吧！");
        if (DebugLog.isDebug()) {
            DebugLog.e(TAG, "showSdkCommonAdBean : " + (currentAdBean == null ? "" : currentAdBean.getAds_pid()));
        }
    }

    /**
     * 上报激励广告状态
     *
     * @param state 状态码
     */
    public void reportAdStatus(int state) {
        // A missing ad or missing params become empty strings, so a report can be sent before any
        // ad is chosen, as with 100 and 102.
        Map<String, String> map = new ArrayMap<>();
        map.put("viewId", currentAdBean != null ? currentAdBean.getView_id() : "");
        map.put("posId", adParams == null ? "" : adParams.getPosId() + "");
        map.put("pid", currentAdBean != null ? currentAdBean.getAds_pid() : "");
        map.put("type", state + "");
        map.put("error", errorCause);
        EventReporter.onEvent("bb_reward_video_ad_status", map);
    }


    /**
     * error is stored for reports even on success, where it holds the loader's result string. A
     * null or empty list makes showNextAd fail the request straight away.
     */
    private void onAdsFetched(List<BbAdInfo> adInfo, String error) {
        currentAdBean = null;
        this.adInfo = adInfo;
        errorCause = error;
        showNextAd(true);
    }

    /**
     * 重置请求的状态
     */
    private void resetState() {
        isRequest = false;
        errorMessage = null;
        this.adCallback = null;
    }

    /**
     * 请求回调
     */
    private class RequestCallback implements BbCommonAdPresent.AdLoadListener {
        @Override
        public void onAdsLoaded(List<BbAdInfo> list, String result) {
            onAdsFetched(list, result);
        }

        @Override
        public void onAdsFailed(List<BbAdInfo> list, NetException e) {
            // A failed load still hands over whatever list came back, so its entries are still
            // tried, and the exception's codes and message become errorCause.
            onAdsFetched(list, "errorCode : " + e.getErrorCode() + "  statusCode : " + e.getStatusCode() + "  errorMsg : " + e.getMessage());
        }
    }

    /**
     * 第三方广告sdk 观看激励监听器
     */
    public ThirdSdkAdAssistant.SdkRewardADListener rewardAdListener = new ThirdSdkAdAssistant.SdkRewardADListener() {

        // Set in onRewardVerify and cleared for each loaded ad, so onADClose reports the verify
        // result of the ad being closed.
        private boolean rewarded = false;

        @Override
        public void onADLoad(ThridSdkAdBean thridSdkAdBean) {
            rewarded = false;
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, thridSdkAdBean.getPid() + "  onADLoad : ");
            }
            // The reward show is tried first, then full screen. Whichever returns true is reported
            // as 103 or 105 and passed on as a success. If neither shows, the next entry is tried.
            if (thridSdkAdBean.showRewardVideoAd(activity)) {
                DebugLog.e(TAG, "onADLoad showRewardVideoAd : " + thridSdkAdBean.getPid());
                reportAdStatus(103);
                if (adCallback != null) {
                    adCallback.onAdResult(currentAdBean, adParams, true);
                }
            } else if (thridSdkAdBean.showFullScreenVideoAd(activity)) {
                reportAdStatus(105);
                DebugLog.e(TAG, "onADLoad showFullScreenVideoAd : " + thridSdkAdBean.getPid());
                if (adCallback != null) {
                    adCallback.onAdResult(currentAdBean, adParams, true);
                }
            } else {
                showNextAd(true);
            }
        }

        @Override
        public void onVideoCached(ThridSdkAdBean thridSdkAdBean) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, (thridSdkAdBean == null ? currentAdBean.getSource() : thridSdkAdBean.getAdSource()) + "  onVideoCached : ");
            }
        }

        @Override
        public void onError(ThridSdkAdBean thridSdkAdBean, int code, String message) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, (thridSdkAdBean == null ? (currentAdBean != null ? currentAdBean.getSource() : "") : thridSdkAdBean.getAdSource()) + "  onError : " + code + message);
            }
            // Kept for getErrorMessage. If the fallback below finds nothing, the failure callback
            // still sees this text before resetState clears it.
            errorMessage = " code: " + code + ", message: " + message;
            if (DebugLog.isDebug()) {
                UIHandlerUtils.getInstance().executeInMainThread(()
                        -> ToastPrompt.getInstance().show(AppContext.getContext(), "播放失败了 稍后再试试code: " + code + " message: " + message));
            }
            showNextAd(false);
        }

        @Override
        public void onADShow(ThridSdkAdBean thridSdkAdBean) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, (thridSdkAdBean == null ? currentAdBean.getSource() : thridSdkAdBean.getAdSource()) + " onADShow : " + (currentAdBean != null));
            }
        }

        @Override
        public void onADExpose(ThridSdkAdBean thridSdkAdBean) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, (thridSdkAdBean == null ? currentAdBean.getSource() : thridSdkAdBean.getAdSource()) + "  onADExpose : " + (currentAdBean != null));
            }
            if (currentAdBean != null) {
                StatisticsDeliver.reportAdShow(currentAdBean);
            }
        }

        @Override
        public void onRewardVerify(ThridSdkAdBean thridSdkAdBean, boolean rewardVerify, int rewardAmount, String rewardName) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, (thridSdkAdBean == null ? currentAdBean.getSource() : thridSdkAdBean.getAdSource()) + "  onRewardVerify rewardVerify : " + rewardVerify + " rewardAmount: " + rewardAmount + " rewardName: " + rewardName);
            }
            if (currentAdBean != null)
                StatisticsDeliver.reportAdClick(currentAdBean,
                        9,
                        rewardVerify ? 907 : 908,
                        currentAdBean.getAds_pos_id());
            rewarded = rewardVerify;
        }

        @Override
        public void onADClick(ThridSdkAdBean thridSdkAdBean) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, (thridSdkAdBean == null ? currentAdBean.getSource() : thridSdkAdBean.getAdSource()) + "  onADClick : " + (currentAdBean != null));
            }
            if (currentAdBean != null) {
                MonitorDeliver.reportClickTracking(currentAdBean);
                StatisticsDeliver.reportAdClick(currentAdBean,
                        9,
                        901,
                        currentAdBean.getAds_pos_id());
            }
        }

        @Override
        public void onVideoComplete(ThridSdkAdBean thridSdkAdBean) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, (thridSdkAdBean == null ? currentAdBean.getSource() : thridSdkAdBean.getAdSource()) + "  onVideoComplete");
            }
            if (currentAdBean != null) {
                StatisticsDeliver.reportAdClick(currentAdBean,
                        9,
                        903,
                        currentAdBean.getAds_pos_id());
            }
        }

        @Override
        public void onADClose(ThridSdkAdBean thridSdkAdBean) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, (thridSdkAdBean == null ? currentAdBean.getSource() : thridSdkAdBean.getAdSource()) + "  onADClose : " + (currentAdBean != null));
            }
            if (currentAdBean != null) {
                MonitorDeliver.reportVCloseTracking(currentAdBean);
                StatisticsDeliver.reportAdClick(currentAdBean,
                        9,
                        902,
                        currentAdBean.getAds_pos_id());
            }
            // Finishing resets the request even when adCallback is null. rewarded is false unless
            // onRewardVerify reported true for this ad.
            if (adCallback != null) {
                adCallback.onAdFinished(currentAdBean, adParams, rewarded);
            }
            resetState();
        }

        @Override
        public void onVideoError(ThridSdkAdBean thridSdkAdBean) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, (thridSdkAdBean == null ? currentAdBean.getSource() : thridSdkAdBean.getAdSource()) + "  onVideoError ");
            }
            if (currentAdBean != null) {
                StatisticsDeliver.reportAdClick(currentAdBean,
                        9,
                        904,
                        currentAdBean.getAds_pos_id());
            }
            // A playback error counts as a failed start and moves on to the next candidate, if
            // there is one.
            showNextAd(false);
        }

        @Override
        public void onSkippedVideo(ThridSdkAdBean thridSdkAdBean) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, (thridSdkAdBean == null ? currentAdBean.getAds_pid() : thridSdkAdBean.getPid()) + "  onSkippedVideo : ");
            }
            if (currentAdBean != null) {
                StatisticsDeliver.reportAdClick(currentAdBean,
                        9,
                        906,
                        currentAdBean.getAds_pos_id());
            }
            // A skip only notifies the JavaScript side with status 300; the request stays open
            // here and is finished in onADClose.
            JavascriptRequest.Companion.getInstance().onSdkAdStatus(300, currentAdBean, adParams);
        }
    };

    /**
     * 第三方广告sdk 插屏广告监听器
     */
    private ThirdSdkAdAssistant.SdkExpressAdInteractionAd interactionAdListener = new ThirdSdkAdAssistant.SdkExpressAdInteractionAd() {
        @Override
        public void onInteractionAdLoad(ThridSdkAdBean thridSdkAdBean) {
            DebugLog.w(TAG, "onInteractionAdLoad");
            // On a successful show, the SDK's source is copied into currentAdBean before the
            // callback, so the callback sees which source played. onAdShow calls onAdResult again,
            // so a caller can see success twice for one ad.
            if (thridSdkAdBean.showInteractionAd(activity)) {
                reportAdStatus(104);
                if (currentAdBean != null) {
                    currentAdBean.setSource(thridSdkAdBean.getAdSource());
                }
                if (adCallback != null) {
                    adCallback.onAdResult(currentAdBean, adParams, true);
                }
            } else {
                showNextAd(true);
            }
        }

        @Override
        public void onError(int code, String msg) {
            DebugLog.w(TAG, "onError : " + code + " message : " + msg);
            // Any load or show error for an interstitial moves on to the next entry.
            showNextAd(false);
        }

        @Override
        public void onAdShow(ThridSdkAdBean thridSdkAdBean) {
            DebugLog.w(TAG, "onAdShow");
            if (adCallback != null) {
                adCallback.onAdResult(currentAdBean, adParams, true);
            }
            if (currentAdBean != null) {
                StatisticsDeliver.reportAdShow(currentAdBean);
            }
        }


        @Override
        public void onAdClicked(ThridSdkAdBean thridSdkAdBean) {
            DebugLog.w(TAG, "onAdClicked");
            // A click already counts as finished with true; the callback is dropped so that
            // onAdDismiss does not call onAdFinished a second time.
            if (adCallback != null) {
                adCallback.onAdFinished(currentAdBean, adParams, true);
                adCallback = null;
            }
            if (currentAdBean != null) {
                StatisticsDeliver.reportAdClick(currentAdBean,
                        1,
                        901,
                        currentAdBean.getAds_pos_id());
            }
        }

        @Override
        public void onAdDismiss(ThridSdkAdBean thridSdkAdBean) {
            DebugLog.w(TAG, "onAdDismiss");
            // adCallback is already null here if onAdClicked finished the ad, so only one
            // onAdFinished reaches the caller. resetState frees the manager either way.
            if (adCallback != null) {
                adCallback.onAdFinished(currentAdBean, adParams, true);
            }
            resetState();
        }

        @Override
        public boolean onRenderSuccess(View view, float width, float height) {
            DebugLog.w(TAG, "onRenderSuccess : " + width + " : " + height);
            // Returns true; a render failure only reaches onRenderFail below, which just logs it.
            return true;
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            DebugLog.w(TAG, "onRenderFail msg : " + msg + " code : " + code);
        }
    };


}
