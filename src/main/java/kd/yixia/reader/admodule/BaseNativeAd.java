/*
 * Base for native ads that are fetched one at a time from the ad SDK and rendered by subclasses
 * into a FrameLayout. loadAd requests a single ad, then either shows it at once or caches it and
 * preloads its first image; showCachedAd or showCachedAdIn render the cached ad later. A full show
 * calls the subclass hooks in order: inflateAd builds and attaches views, then bindAd fills them.
 * It then registers the container and the call-to-action view for SDK clicks and tells the state
 * listener the ad is visible. Load errors and clicks go to the close listener as event strings,
 * and the shared download listener turns progress into button text through updateButtonText.
 */
package kd.yixia.reader.admodule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.mimetec.app.ad.AdSdkManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.List;

import tv.yixia.component.third.image.ImageLoader;
import video.yixia.tv.lab.logger.DebugLog;

public abstract class BaseNativeAd implements View.OnClickListener {

    /**
     * Simple name of the concrete subclass, used as the log tag.
     */
    protected final String tag;
    protected Activity activity;
    protected FrameLayout container;
    protected TTAdNative adNative;
    private final boolean autoLoad;
    private AdStateListener adListener;
    /**
     * Most recently loaded ad. It stays set after showing, so hasCachedAd keeps returning true and
     * showCachedAdIn can render it again.
     */
    private TTNativeAd nativeAd;
    /**
     * Whether the next successful load is rendered at once. Each loadAd call sets it, and
     * showCachedAd forces it to true.
     */
    private boolean isShowImmediately = false;
    private AdCloseListener closeListener;


    /**
     * Receives event strings for load errors, ad clicks, creative clicks, and the subclass close
     * control ("onAdClickClose").
     */
    public interface AdCloseListener {
        String EVENT_LOAD_ERROR = "";
        String EVENT_AD_CLICK = "";
        String EVENT_CREATIVE_CLICK = "";


        /**
         * 广告事件回调，参数为事件标识
         */
        void onCloseAd(String closeAction);
    }

    public BaseNativeAd(@NonNull Activity activity, @NonNull FrameLayout container, boolean autoLoad) {
        this.activity = activity;
        this.container = container;
        this.autoLoad = autoLoad;
        this.tag = getClass().getSimpleName();
    }

    public BaseNativeAd(@NonNull Activity activity, @NonNull FrameLayout container) {
        this(activity, container, true);
    }


    public void setAdListener(AdStateListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Creates the SDK loader at most once, and only while the activity is available.
     */
    private void ensureAdNative() {
        if (ActivityUtils.isAvailable(activity)) {
            if (adNative == null) {
                adNative = AdSdkManager.getAdManager(activity).createAdNative(activity);
                if (autoLoad) {
                }
            }
        }
    }

    /**
     * Shorthand that renders the ad as soon as it arrives.
     */
    public void loadAd(String codeId) {
        loadAd(codeId, true);
    }

    /**
     * The show mode is stored before the request so the asynchronous callback reads the value from
     * this call. The request asks for exactly one ad with 600x257 images.
     */
    public void loadAd(String codeId, boolean showImmediately) {
        if (ActivityUtils.isAvailable(activity) && container != null) {
            this.isShowImmediately = showImmediately;
            ensureAdNative();
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(600, 257)
                    .setNativeAdType(1)
                    .setAdCount(1)
                    .build();
            adNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
                @Override
                public void onError(int code, String message) {
                    if (DebugLog.isDebug()) {
                        Log.w(tag, "load error : " + code + ", " + message);
                    }
                    // A failed load only reports to the close listener; any ad cached from an
                    // earlier load is kept.
                    if (closeListener != null) {
                        closeListener.onCloseAd(AdCloseListener.EVENT_LOAD_ERROR);
                    }
                }

                @Override
                public void onNativeAdLoad(List<TTNativeAd> ads) {
                    if (DebugLog.isDebug()) {
                        Log.d(tag, "onNativeAdLoad isShowImmediately = " + isShowImmediately);
                    }
                    // Only the first element is used, matching the request's ad count of one.
                    if (ads.get(0) != null) {
                        nativeAd = ads.get(0);
                        if (isShowImmediately) {
                            showAd(nativeAd);
                        } else {
                            // In deferred mode the first valid image URL is preloaded into the
                            // image loader before any later showCachedAd call.
                            TTImage image = null;
                            if (nativeAd.getImageList() != null && !nativeAd.getImageList().isEmpty()) {
                                image = nativeAd.getImageList().get(0);
                            }
                            if (image != null && image.isValid()) {
                                ImageLoader.getInstance().preload(activity, image.getImageUrl());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Renders the cached ad only if the last load was deferred and has already finished; in every
     * case it switches to immediate mode. Example: after loadAd(id, false), calling showCachedAd
     * before the callback returns false, and the callback then calls showAd itself.
     */
    public boolean showCachedAd() {
        boolean shown = false;
        if (!isShowImmediately && nativeAd != null) {
            showAd(nativeAd);
            shown = true;
        }
        isShowImmediately = true;
        if (DebugLog.isDebug()) {
            Log.d(tag, "showCacheAd yes = " + shown);
        }
        return shown;
    }

    /**
     * Renders the cached ad again only when the given container is the one this instance owns.
     * Unlike showAd, it does not register interaction or notify the state listener.
     */
    public void showCachedAdIn(FrameLayout container) {
        if (nativeAd == null) {
            return;
        }
        if (this.container == container) {
            inflateAd(activity, container, nativeAd);
            bindAd(nativeAd);
        }
    }


    public void clearContainer() {
        if (container != null) {
            container.removeAllViews();
        }
    }

    /**
     * Full show path: the subclass builds and fills the views, the container is registered for SDK
     * clicks, and the state listener is told the ad is visible.
     */
    private void showAd(TTNativeAd nativeAd) {
        inflateAd(activity, container, nativeAd);
        bindAd(nativeAd);
        registerInteraction(container, nativeAd);
        if (adListener != null) {
            adListener.onVisibilityChanged(true);
        }
    }

    /**
     * The whole container is the click view; the call-to-action view, when a subclass returns one,
     * goes into the separate creative-view list.
     */
    private void registerInteraction(View container, TTNativeAd nativeAd) {
        List<View> clickView = new ArrayList<>();
        clickView.add(container);
        List<View> actionView = new ArrayList<>();
        View callToActionView = this.getCallToActionView();
        if (callToActionView != null) {
            actionView.add(callToActionView);
        }
        nativeAd.registerViewForInteraction((ViewGroup) container, clickView, actionView, interactionListener);
    }

    public boolean hasCachedAd() {
        return nativeAd != null;
    }

    public void setCloseListener(AdCloseListener listener) {
        closeListener = listener;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * No-op by default; subclasses that have a close control override it.
     */
    public void enableCloseButton() {
        // do nothing here
    }

    /**
     * Subclasses call this when their close control is tapped.
     */
    protected void notifyCloseClicked() {
        if (closeListener != null) {
            closeListener.onCloseAd("onAdClickClose");
        }
    }

    /**
     * Must create the ad view, attach it to the container and keep the view references that bindAd
     * then fills.
     */
    protected abstract void inflateAd(Activity activity, FrameLayout container, TTNativeAd nativeAd);

    protected abstract void bindAd(TTNativeAd nativeAd);

    /**
     * Called from downloadListener to show download status or percent on the action button.
     */
    protected abstract void updateButtonText(String text);

    /**
     * May return null, in which case only the container is registered for clicks.
     */
    protected abstract View getCallToActionView();


    /**
     * Forwards both kinds of SDK click to the close listener with distinct event strings; onAdShow
     * only logs.
     */
    private final TTNativeAd.AdInteractionListener interactionListener = new TTNativeAd.AdInteractionListener() {
        @Override
        public void onAdClicked(View view, TTNativeAd ad) {
            if (DebugLog.isDebug()) {
                if (ad != null) {
                    Log.d(tag, "" + ad.getTitle() + "");
                }
            }
            if (closeListener != null) {
                closeListener.onCloseAd(AdCloseListener.EVENT_AD_CLICK);
            }
        }

        @Override
        public void onAdCreativeClick(View view, TTNativeAd ad) {
            if (DebugLog.isDebug()) {
                if (ad != null) {
                    Log.d(tag, "" + ad.getTitle() + "");
                }
            }
            if (closeListener != null) {
                closeListener.onCloseAd(AdCloseListener.EVENT_CREATIVE_CLICK);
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
     * Subclasses attach this to download-type ads. Progress is shown as an integer percent; for
     * example, 3,000 of 12,000 bytes gives 3000*100/12000 = 25%.
     */
    protected final TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {
            updateButtonText("");
        }

        @SuppressLint("")
        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            // A total of zero or less skips the division and sets the default text instead.
            if (totalBytes <= 0L) {
                updateButtonText("");
            } else {
                updateButtonText("" + (currBytes * 100 / totalBytes) + "%");
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            if (totalBytes <= 0L) {
                updateButtonText("");
            } else {
                updateButtonText("" + (currBytes * 100 / totalBytes) + "%");
            }
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            updateButtonText("");
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            updateButtonText("");
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            updateButtonText("");
        }
    };
}
