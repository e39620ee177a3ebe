/*
 * Loads Sigmob rewarded-video ads and forwards the SDK's events to the app's reward-ad interfaces.
 * requestRewardVideo checks the config, reports the request, and starts the SDK with this app's id
 * and key. It then installs a router on the SDK's shared rewarded-video instance, registers a
 * per-pid SigmobRewardListener in pidListeners, and calls loadAd. The router looks up each event's
 * pid in that map. The matching SigmobRewardListener turns the event into calls on
 * SdkRewardADListener and status reports on RequestCallBack. A pid's entry stays until its ad is
 * closed or release clears the whole map.
 */
package video.yixia.tv.ad.sigmob;

import android.content.Context;

import app.adids.AdIds;

import com.lanveto.ad.ThirdSdkAdAssistant;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.util.HashMap;

import video.yixia.tv.lab.logger.DebugLog;

public class SigmobRewardAdLoader {
    /**
     * Tag used for debug logs here and in the nested listener, whose messages are prefixed with
     * the config pid.
     */
    private static final String logTag = "SigmobSdkAdRequestImpl";

    /**
     * Maps a placement pid to the listener of its latest request. It is created lazily by
     * requestRewardVideo and set to null by release. Because put replaces, a second request for
     * the same pid takes over that pid's events.
     */
    private HashMap<String, WindRewardedVideoAdListener> pidListeners;

    public static String getAppId() {
        return AdIds.sigmobAppId;
    }

    public static String getAppKey() {
        return AdIds.sigmobAppKey;
    }

    public static String getSdkVersion() {
        return WindAds.getVersion();
    }

    /**
     * After release, the router's findListener sees a null map and drops every event. The next
     * requestRewardVideo creates a new map.
     */
    public void release() {
        if (this.pidListeners != null) {
            this.pidListeners.clear();
            this.pidListeners = null;
        }
    }

    /**
     * Returns false without any callback when isRequestAd rejects the config. Returns false after
     * reporting status 2005 when setup or loadAd throws. Returns true once the load has been
     * started. Load results then arrive later through SigmobRewardListener.
     */
    public boolean requestRewardVideo(Context context, ThirdSdkAdAssistant.AdSdkConfig adSdkConfig, int position, ThirdSdkAdAssistant.SdkRewardADListener listener, ThirdSdkAdAssistant.RequestCallBack requestCallBack) {
        if (DebugLog.isDebug()) {
            DebugLog.w(logTag, "requestWindRewardVideoAd : " + adSdkConfig + " requesetNum : " + (adSdkConfig == null ? "null" : adSdkConfig.getRequesetNum()));
        }
        boolean requested = true;
        if (!ThirdSdkAdAssistant.AdSdkConfig.isRequestAd(adSdkConfig, null)) {
            if (DebugLog.isDebug()) {
                DebugLog.e(logTag, "requestWindRewardVideoAd isRequestAd=======false========");
            }

            requested = false;
        } else
            try {
                String appId = getAppId();
                // The app id is stored on the config before onRequset, so the callback already
                // sees it.
                adSdkConfig.setAppid(appId);

                if (requestCallBack != null) {
                    requestCallBack.onRequset(adSdkConfig, position);
                }

                WindAds windAds = WindAds.sharedAds();
                windAds.setDebugEnable(DebugLog.isDebug());
                // The SDK is started again on every request, with debug logging matching DebugLog.
                windAds.startWithOptions(context, new WindAdOptions(appId, getAppKey()));

                WindRewardedVideoAd rewardedVideoAd = WindRewardedVideoAd.sharedInstance();
                // The pid is passed for both of the first two request arguments.
                final WindRewardAdRequest adRequest = new WindRewardAdRequest(adSdkConfig.getPid(), adSdkConfig.getPid(), null);

                if (this.pidListeners == null) {
                    this.pidListeners = new HashMap<>();
                }

                // the SDK keeps one shared listener, so callbacks are routed to the listener registered for their pid
                rewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
                    // Returns null when the map was released or the pid has no entry, and every
                    // forwarding method then does nothing.
                    private WindRewardedVideoAdListener findListener(String pid) {
                        return SigmobRewardAdLoader.this.pidListeners == null ? null : SigmobRewardAdLoader.this.pidListeners.get(pid);
                    }

                    public void onVideoAdLoadSuccess(String pid) {
                        WindRewardedVideoAdListener pidListener = findListener(pid);
                        if (pidListener != null)
                            pidListener.onVideoAdLoadSuccess(pid);
                    }

                    public void onVideoAdPreLoadSuccess(String pid) {
                        WindRewardedVideoAdListener pidListener = findListener(pid);
                        if (pidListener != null)
                            pidListener.onVideoAdPreLoadSuccess(pid);
                    }

                    public void onVideoAdPreLoadFail(String pid) {
                        WindRewardedVideoAdListener pidListener = findListener(pid);
                        if (pidListener != null)
                            pidListener.onVideoAdPreLoadFail(pid);
                    }

                    public void onVideoAdPlayStart(String pid) {
                        WindRewardedVideoAdListener pidListener = findListener(pid);
                        if (pidListener != null)
                            pidListener.onVideoAdPlayStart(pid);
                    }

                    public void onVideoAdPlayEnd(String pid) {
                        WindRewardedVideoAdListener pidListener = findListener(pid);
                        if (pidListener != null)
                            pidListener.onVideoAdPlayEnd(pid);
                    }

                    public void onVideoAdClicked(String pid) {
                        WindRewardedVideoAdListener pidListener = findListener(pid);
                        if (pidListener != null)
                            pidListener.onVideoAdClicked(pid);
                    }

                    public void onVideoAdClosed(WindRewardInfo windRewardInfo, String pid) {
                        WindRewardedVideoAdListener pidListener = findListener(pid);
                        if (pidListener != null)
                            pidListener.onVideoAdClosed(windRewardInfo, pid);
                        // Closing ends a request: after forwarding, the entry is removed, so later
                        // events for this pid are ignored until it is requested again.
                        if (SigmobRewardAdLoader.this.pidListeners != null)
                            SigmobRewardAdLoader.this.pidListeners.remove(pid);
                    }

                    public void onVideoAdLoadError(WindAdError windAdError, String pid) {
                        WindRewardedVideoAdListener pidListener = findListener(pid);
                        if (pidListener != null)
                            pidListener.onVideoAdLoadError(windAdError, pid);
                    }

                    public void onVideoAdPlayError(WindAdError windAdError, String pid) {
                        WindRewardedVideoAdListener pidListener = findListener(pid);
                        if (pidListener != null)
                            pidListener.onVideoAdPlayError(windAdError, pid);
                    }
                });
                // Built after the router is installed but registered before loadAd, so a load
                // result for this pid already finds its listener.
                SigmobRewardListener adListener = new SigmobRewardListener(context, adSdkConfig, position, listener, requestCallBack, adRequest);

                this.pidListeners.put(adSdkConfig.getPid(), adListener);

                rewardedVideoAd.loadAd(adRequest);

                if (DebugLog.isDebug())
                    DebugLog.e(logTag, "requestWindRewardVideoAd ： " + adSdkConfig.getPid());

                requested = true;
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    DebugLog.e(logTag, "requestWindRewardVideoAd Exception ： " + e.getMessage());
                    e.printStackTrace();
                }

                if (requestCallBack != null) {
                    requestCallBack.onResponse(adSdkConfig, position, 2005, e.getMessage());
                }
                requested = false;
            }

        return requested;
    }

    /**
     * Holds one request's context, config, position and callbacks, and turns each SDK event for
     * its pid into calls on rewardListener. rewardListener is called without a null check, so a
     * non-null SdkRewardADListener must be passed in. callBack may be null.
     */
    private class SigmobRewardListener implements WindRewardedVideoAdListener {
        private Context context;
        private ThirdSdkAdAssistant.AdSdkConfig config;
        private ThirdSdkAdAssistant.RequestCallBack callBack;
        private int position;
        private SigmobRewardVideoBean rewardAd;
        private ThirdSdkAdAssistant.SdkRewardADListener rewardListener;

        public SigmobRewardListener(Context context, ThirdSdkAdAssistant.AdSdkConfig adSdkConfig, int position, ThirdSdkAdAssistant.SdkRewardADListener adListener, ThirdSdkAdAssistant.RequestCallBack callBack, WindRewardAdRequest rewardAdRequest) {
            this.context = context;
            config = adSdkConfig;
            this.position = position;
            this.callBack = callBack;
            rewardListener = adListener;
            // One bean per request wraps the shared SDK instance, the request and the pid. The
            // same bean is passed to every callback, so the app can later show the ad through it.
            rewardAd = new SigmobRewardVideoBean(WindRewardedVideoAd.sharedInstance(), rewardAdRequest, adSdkConfig.getPid());
        }

        @Override
        public void onVideoAdLoadSuccess(String pid) {
            if (DebugLog.isDebug())
                DebugLog.e(SigmobRewardAdLoader.logTag, config.getPid() + " requestWindRewardVideoAd onVideoAdLoadSuccess : " + pid);

            // Success is passed to the ad listener first, then reported to callBack with status
            // 200 and "onADLoad".
            rewardListener.onADLoad(rewardAd);

            if (callBack != null) {
                callBack.onResponse(config, position, 200, "onADLoad");
            }
        }

        @Override
        public void onVideoAdPreLoadSuccess(String pid) {
            if (DebugLog.isDebug())
                DebugLog.e(SigmobRewardAdLoader.logTag, config.getPid() + " requestWindRewardVideoAd onVideoAdPreLoadSuccess : " + pid);

            // Caching is reported the same way, with status 201 and "onVideoCached".
            rewardListener.onVideoCached(rewardAd);

            if (callBack != null) {
                callBack.onResponse(config, position, 201, "onVideoCached");
            }
        }

        /**
         * A preload failure is only logged and is passed on to neither listener.
         */
        @Override
        public void onVideoAdPreLoadFail(String pid) {
            if (DebugLog.isDebug())
                DebugLog.e(SigmobRewardAdLoader.logTag, config.getPid() + " requestWindRewardVideoAd onVideoAdPreLoadFail : " + pid);
        }

        @Override
        public void onVideoAdPlayStart(String pid) {
            if (DebugLog.isDebug())
                DebugLog.e(SigmobRewardAdLoader.logTag, config.getPid() + " requestWindRewardVideoAd onVideoAdPlayStart : " + pid);

            // A single play start counts as both the show and the exposure of the ad.
            rewardListener.onADShow(rewardAd);
            rewardListener.onADExpose(rewardAd);
        }

        @Override
        public void onVideoAdPlayEnd(String pid) {
            if (DebugLog.isDebug())
                DebugLog.e(SigmobRewardAdLoader.logTag, config.getPid() + " requestWindRewardVideoAd onVideoAdPlayEnd : " + pid);

            rewardListener.onVideoComplete(rewardAd);
        }

        @Override
        public void onVideoAdClicked(String pid) {
            if (DebugLog.isDebug())
                DebugLog.e(SigmobRewardAdLoader.logTag, config.getPid() + " requestWindRewardVideoAd onVideoAdClicked : " + pid);

            rewardListener.onADClick(rewardAd);
        }

        @Override
        public void onVideoAdClosed(WindRewardInfo windRewardInfo, String pid) {
            if (DebugLog.isDebug())
                DebugLog.e(SigmobRewardAdLoader.logTag, config.getPid() + " requestWindRewardVideoAd onVideoAdClosed : " + pid + " isComplete : " + windRewardInfo.isComplete());

            // The reward check uses the SDK's completion flag and passes a fixed 0 and the pid. It
            // is sent before onADClose, so the reward is settled before the close is handled.
            rewardListener.onRewardVerify(rewardAd, windRewardInfo.isComplete(), 0, pid);
            rewardListener.onADClose(rewardAd);
        }

        @Override
        public void onVideoAdLoadError(WindAdError windAdError, String pid) {
            if (DebugLog.isDebug())
                DebugLog.e(SigmobRewardAdLoader.logTag, config.getPid() + " requestWindRewardVideoAd onVideoAdLoadError : " + pid + " windAdError : " + windAdError.toString());

            // The error code and text go to the ad listener. callBack gets status 2003 with pid,
            // code and message in one string.
            rewardListener.onError(rewardAd, windAdError.getErrorCode(), windAdError.toString());

            if (callBack != null) {
                callBack.onResponse(config, position, 2003, pid + " code: " + windAdError.getErrorCode() + " message: " + windAdError.toString());
            }
        }

        @Override
        public void onVideoAdPlayError(WindAdError windAdError, String pid) {
            if (DebugLog.isDebug())
                DebugLog.e(SigmobRewardAdLoader.logTag, config.getPid() + " requestWindRewardVideoAd onVideoAdPlayError : " + pid + " windAdError : " + windAdError.toString());

            // Only the bean is passed on; the error details appear in the debug log alone.
            rewardListener.onVideoError(rewardAd);
        }
    }
}
