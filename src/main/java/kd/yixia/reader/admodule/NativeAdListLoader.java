/*
 * Loads a batch of native ads for a slot id and hands the list to a callback, leaving rendering to
 * the caller. loadAds creates the SDK loader if needed and asks for count ads. On a non-empty
 * result it replaces the stored list and passes that same list object to the callback.
 * registerInteraction lets the caller attach SDK click tracking to a view it built for one of
 * those ads.
 */
package kd.yixia.reader.admodule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.mimetec.app.ad.AdSdkManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据指定的广告位 id 加载广告列表数据，并暴露给指定外部对象使用
 *
 */
public class NativeAdListLoader {

    private Activity activity;
    private TTAdNative adNative;
    /**
     * One list object is reused across loads, and the callback receives it directly, so a later
     * load clears and refills what the caller holds.
     */
    private List<TTNativeAd> ads;
    private AdListCallback listener;
    protected final String tag;

    /**
     * Called only when a load returns at least one ad.
     */
    public interface AdListCallback {
        void onAdsLoaded(List<TTNativeAd> ads);
    }

    public NativeAdListLoader(@NonNull Activity activity, AdListCallback callback) {
        this.activity = activity;
        this.ads = new ArrayList<>();
        this.listener = callback;
        this.tag = getClass().getSimpleName();
    }

    /**
     * Creates the SDK loader at most once, and only while the activity is available.
     */
    private void ensureAdNative() {
        if (ActivityUtils.isAvailable(activity)) {
            if (adNative == null) {
                adNative = AdSdkManager.getAdManager(activity).createAdNative(activity);
            }
        }
    }

    /**
     * Does nothing if the activity is unavailable. count is passed to the slot as the number of
     * ads requested.
     */
    public void loadAds(String codeId, int count) {
        if (ActivityUtils.isAvailable(activity)) {
            ensureAdNative();
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(600, 260)
                    .setNativeAdType(1)
                    .setAdCount(count)
                    .build();
            adNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
                @Override
                public void onError(int code, String message) {
                    // A failed load only logs; the previous list stays as it was and the callback
                    // is not called.
                    Log.w(tag, "load error : " + code + ", " + message);
                }

                @Override
                public void onNativeAdLoad(List<TTNativeAd> list) {
                    Log.d(tag, "onNativeAdLoad");
                    // An empty result keeps the previous ads and skips the callback.
                    if (!list.isEmpty()) {
                        ads.clear();
                        ads.addAll(list);
                        if (listener != null) {
                            listener.onAdsLoaded(ads);
                        }
                    }
                }
            });
        }
    }

    /**
     * The given view is cast to ViewGroup, so it must be one. The whole view is the click area,
     * and because getCallToActionView returns null here, no creative view is registered.
     */
    public void registerInteraction(View container, TTNativeAd nativeAd) {
        List<View> clickView = new ArrayList<>();
        clickView.add(container);
        List<View> actionView = new ArrayList<>();
        View callToActionView = this.getCallToActionView();
        if (callToActionView != null) {
            actionView.add(callToActionView);
        }
        nativeAd.registerViewForInteraction((ViewGroup) container, clickView, actionView, null, adInteractionListener);
    }

    private void updateStatus(String status) {
    }

    private View getCallToActionView() {
        return null;
    }

    /**
     * Interaction events are only logged; nothing is passed to the callback.
     */
    private final TTNativeAd.AdInteractionListener adInteractionListener = new TTNativeAd.AdInteractionListener() {
        @Override
        public void onAdClicked(View view, TTNativeAd ad) {
            if (ad != null) {
                Log.d(tag, "" + ad.getTitle() + "");
            }
        }

        @Override
        public void onAdCreativeClick(View view, TTNativeAd ad) {
            if (ad != null) {
                Log.d(tag, "" + ad.getTitle() + "");
            }
        }

        @Override
        public void onAdShow(TTNativeAd ad) {
            if (ad != null) {
                Log.d(tag, "" + ad.getTitle() + "");
            }
        }
    };

    /**
     * Computes the status as an integer percent; for example, 512 of 2,048 bytes gives
     * 512*100/2048 = 25%.
     */
    protected final TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {
            updateStatus("");
        }

        @SuppressLint("")
        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            // A total of zero or less skips the division to avoid dividing by zero.
            if (totalBytes <= 0L) {
                updateStatus("");
            } else {
                updateStatus("" + (currBytes * 100 / totalBytes) + "%");
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            if (totalBytes <= 0L) {
                updateStatus("");
            } else {
                updateStatus("" + (currBytes * 100 / totalBytes) + "%");
            }
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            updateStatus("");
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            updateStatus("");
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            updateStatus("");
        }
    };
}
