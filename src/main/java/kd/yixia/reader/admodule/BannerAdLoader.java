/*
 * Loads one banner ad from the ad SDK for a given slot id and places its view into the caller's
 * FrameLayout. loadBanner creates the SDK loader through ensureAdNative, builds a request slot,
 * and handles the asynchronous result. On failure it empties the container. On success it swaps
 * the old child for the banner view, sets the carousel interval, and attaches click, show and
 * download listeners. The activity and container are kept for the loader's lifetime and reused by
 * every call.
 */
package kd.yixia.reader.admodule;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.mimetec.app.ad.AdSdkManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;

/**
 * 加载并填充 BANNER 类型广告
 *
 */
public class BannerAdLoader {

    private static final String TAG = "AdForBanner";
    private FrameLayout container;
    private Activity activity;
    private TTAdNative adNative;
    /**
     * Set by the first active-download callback so the progress message is logged once; nothing in
     * this class clears it, so later downloads from the same loader log nothing here.
     */
    private boolean downloadActive = false;

    public BannerAdLoader(@NonNull Activity activity, @NonNull FrameLayout container) {
        this.activity = activity;
        this.container = container;
    }

    /**
     * Creates the SDK loader at most once, and only while the activity is available; otherwise
     * adNative keeps its current value.
     */
    private void ensureAdNative() {
        if (ActivityUtils.isAvailable(activity)) {
            if (adNative == null) {
                adNative = AdSdkManager.getAdManager(activity).createAdNative(activity);
            }
        }
    }

    /**
     * Does nothing unless the activity is available and a container exists. Because the check
     * matches ensureAdNative's, adNative is set by the time loadBannerAd runs.
     */
    public void loadBanner(String codeId) {
        if (ActivityUtils.isAvailable(activity) && container != null) {
            ensureAdNative();
            AdSlot toutiaoBanner = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(600, 260)
                    .build();
            adNative.loadBannerAd(toutiaoBanner, new TTAdNative.BannerAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.w(TAG, "load error : " + code + ", " + message);
                    // A failed load clears any earlier banner, so the slot is left empty rather
                    // than stale.
                    container.removeAllViews();
                }

                @Override
                public void onBannerAdLoad(TTBannerAd ad) {
                    // A null ad or null view ends the callback without touching the container, so
                    // an earlier banner stays in place.
                    if (ad == null) {
                        return;
                    }
                    View bannerView = ad.getBannerView();
                    if (bannerView == null) {
                        return;
                    }
                    //设置轮播的时间间隔
                    ad.setSlideIntervalTime(30 * 1000);
                    // Removing children before adding keeps at most one banner in the container
                    // across repeated loads.
                    container.removeAllViews();
                    //把Banner View 添加到ViewGroup中
                    container.addView(bannerView);
                    //设置广告互动监听回调
                    ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            Log.d(TAG, "");
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            Log.d(TAG, "");
                        }
                    });
                    // Download callbacks only log; the only state they change is downloadActive.
                    bindDownloadListener(ad);
                }
            });
        }
    }

    private void bindDownloadListener(TTBannerAd ad) {
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Log.d(TAG, "点击图片开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!downloadActive) {
                    downloadActive = true;
                    Log.d(TAG, "下载中，点击图片暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d(TAG, "");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d(TAG, "下载失败，点击图片重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Log.d(TAG, "安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.d(TAG, "");
            }
        });
    }
}
