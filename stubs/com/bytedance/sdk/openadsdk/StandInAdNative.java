// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): the loader and the ads it hands out. Every answer
// comes on a later turn of the main looper; an empty or non-numeric code id fails through onError.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adstandin.AdScreen;

class StandInAdNative implements TTAdNative {
    static final int NO_AD = 20001;
    private final Context context;

    StandInAdNative(Context context) {
        this.context = context;
    }

    /** Posts the load: onError(code, why) when no ad is found for the slot, else onLoad. */
    private static void answer(AdSlot slot, ErrorListener onError, Runnable onLoad) {
        // AdScreen.loadError on the code id decides whether a slot fills, and every failure here
        // gives the code NO_AD, where Pangle reports many different error codes.
        AdScreen.post(() -> {
            String error = AdScreen.loadError(slot.codeId, true);
            if (error != null) {
                onError.onError(NO_AD, error);
            } else {
                onLoad.run();
            }
        });
    }

    private interface ErrorListener {
        void onError(int code, String message);
    }

    @Override
    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        answer(slot, listener::onError, () -> {
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 1; i <= slot.adCount; i++) {
                ads.add(new FeedAd(slot, i));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    @Override
    public void loadNativeAd(AdSlot slot, NativeAdListener listener) {
        answer(slot, listener::onError, () -> {
            List<TTNativeAd> ads = new ArrayList<>();
            for (int i = 1; i <= slot.adCount; i++) {
                ads.add(new NativeAd(slot, i));
            }
            listener.onNativeAdLoad(ads);
        });
    }

    @Override
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        answer(slot, listener::onError, () -> {
            listener.onFullScreenVideoAdLoad(new FullScreenAd(slot));
            listener.onFullScreenVideoCached();
        });
    }

    @Override
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        answer(slot, listener::onError, () -> {
            listener.onRewardVideoAdLoad(new RewardAd(slot));
            listener.onRewardVideoCached();
        });
    }

    @Override
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        // The timeout is ignored and onTimeout is never called, unlike Pangle, which calls it when
        // no splash ad arrives in time.
        answer(slot, listener::onError, () -> listener.onSplashAdLoad(new SplashAd(slot)));
    }

    @Override
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        answer(slot, listener::onError, () -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 1; i <= slot.adCount; i++) {
                ads.add(new ExpressAd(slot, i));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    @Override
    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        answer(slot, listener::onError, () -> listener.onNativeExpressAdLoad(
                Collections.<TTNativeExpressAd>singletonList(new ExpressAd(slot, 1))));
    }

    @Override
    public void loadBannerAd(AdSlot slot, BannerAdListener listener) {
        answer(slot, listener::onError, () -> listener.onBannerAdLoad(new BannerAd(slot)));
    }

    /** Runs once when the view is attached to a window (what the SDK counts as shown). */
    private static void onAttach(View view, Runnable shown) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                AdScreen.post(shown);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private class RewardAd implements TTRewardVideoAd {
        private final AdSlot slot;
        private RewardAdInteractionListener listener;

        RewardAd(AdSlot slot) {
            this.slot = slot;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            String text = "激励视频 " + slot.codeId + "：看完可得 " + slot.rewardAmount + " " + slot.rewardName;
            if (!AdScreen.show(activity, text, AdScreen.videoMillis, true, new AdScreen.Events() {
                public void onShow() {
                    listener.onAdShow();
                }

                public void onClick() {
                    listener.onAdVideoBarClick();
                }

                public void onSkip() {
                    listener.onSkippedVideo();
                }

                public void onComplete() {
                    listener.onVideoComplete();
                    // The reward counts as verified as soon as the video completes, unlike Pangle,
                    // whose reward verification goes through its server.
                    listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
                }

                public void onClose(boolean completed) {
                    listener.onAdClose();
                }
            })) {
                AdScreen.post(listener::onVideoError);
            }
        }
    }

    private class FullScreenAd implements TTFullScreenVideoAd {
        private final AdSlot slot;
        private FullScreenVideoAdInteractionListener listener;

        FullScreenAd(AdSlot slot) {
            this.slot = slot;
        }

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullScreenVideoAd(Activity activity) {
            AdScreen.show(activity, "全屏视频 " + slot.codeId, AdScreen.videoMillis, true, new AdScreen.Events() {
                public void onShow() {
                    listener.onAdShow();
                }

                public void onClick() {
                    listener.onAdVideoBarClick();
                }

                public void onSkip() {
                    listener.onSkippedVideo();
                }

                public void onComplete() {
                    listener.onVideoComplete();
                }

                public void onClose(boolean completed) {
                    listener.onAdClose();
                }
            });
        }
    }

    private class ExpressAd implements TTNativeExpressAd {
        private final AdSlot slot;
        private final String text;
        private View view;
        private AdInteractionListener listener;

        ExpressAd(AdSlot slot, int index) {
            this.slot = slot;
            this.text = "模板广告 " + slot.codeId + " #" + index;
        }

        @Override
        public View getExpressAdView() {
            if (view == null) {
                view = AdScreen.body(context, text, v -> {
                    if (listener != null) {
                        listener.onAdClicked(v, getInteractionType());
                    }
                });
                onAttach(view, () -> {
                    if (listener != null) {
                        listener.onAdShow(view, getInteractionType());
                    }
                });
            }
            return view;
        }

        @Override
        public void render() {
            final View rendered = getExpressAdView();
            AdScreen.post(() -> {
                if (listener != null) {
                    // Rendering here always succeeds and reports the slot's accepted express size,
                    // while Pangle can call onRenderFail and reports the size it rendered.
                    listener.onRenderSuccess(rendered, slot.expressWidth, slot.expressHeight);
                }
            });
        }

        @Override
        public void showInteractionExpressAd(Activity activity) {
            if (!AdScreen.show(activity, text, 0, false, new AdScreen.Events() {
                public void onShow() {
                    if (listener != null) {
                        listener.onAdShow(view, getInteractionType());
                    }
                }

                public void onClick() {
                    if (listener != null) {
                        listener.onAdClicked(view, getInteractionType());
                    }
                }

                public void onSkip() {
                }

                public void onComplete() {
                }

                public void onClose(boolean completed) {
                    if (listener != null) {
                        listener.onAdDismiss();
                    }
                }
            })) {
                throw new IllegalStateException("no activity to show the interstitial in");
            }
        }

        @Override
        public void setExpressInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        /**
         * The dislike callback is dropped, so no dislike dialog ever answers it as in Pangle.
         */
        @Override
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        }

        @Override
        public int getInteractionType() {
            // A fixed interaction type, where Pangle ads take it from their own data.
            return 3;
        }
    }

    private class SplashAd implements TTSplashAd {
        private final AdSlot slot;
        private View view;
        private View skip;
        private AdInteractionListener listener;
        private boolean over;

        SplashAd(AdSlot slot) {
            this.slot = slot;
        }

        private void end(boolean skipped) {
            if (!over) {
                over = true;
                if (listener != null) {
                    if (skipped) {
                        listener.onAdSkip();
                    } else {
                        listener.onAdTimeOver();
                    }
                }
            }
        }

        @Override
        public View getSplashView() {
            if (view == null) {
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(AdScreen.body(context, "开屏广告 " + slot.codeId, v -> {
                    if (listener != null) {
                        listener.onAdClicked(v, 3);
                    }
                }));
                Button button = new Button(context);
                button.setText("跳过");
                skip = button;
                skip.setTag("ad_skip");
                skip.setOnClickListener(v -> end(true));
                layout.addView(skip);
                view = layout;
                onAttach(view, () -> {
                    if (listener != null) {
                        listener.onAdShow(view, 3);
                    }
                    view.postDelayed(() -> end(false), AdScreen.splashMillis);
                });
            }
            return view;
        }

        @Override
        public void setNotAllowSdkCountdown() {
            getSplashView();
            skip.setVisibility(View.GONE);
        }

        @Override
        public void setSplashInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }
    }

    private class NativeAd implements TTNativeAd {
        final AdSlot slot;
        final int index;

        NativeAd(AdSlot slot, int index) {
            this.slot = slot;
            this.index = index;
        }

        @Override
        public String getTitle() {
            return "广告 " + slot.codeId + " #" + index;
        }

        @Override
        public String getDescription() {
            return "穿山甲广告位 " + slot.codeId + " 的第 " + index + " 条广告";
        }

        @Override
        public TTImage getIcon() {
            // There is no icon, ad logo or image and the app size is zero, where a Pangle ad
            // carries these from its creative.
            return null;
        }

        @Override
        public Bitmap getAdLogo() {
            return null;
        }

        @Override
        public List<TTImage> getImageList() {
            return new ArrayList<>();
        }

        @Override
        public int getImageMode() {
            return 3;
        }

        @Override
        public int getInteractionType() {
            return 3;
        }

        @Override
        public long getAppSize() {
            return 0;
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener) {
            registerViewForInteraction(container, clickViews, creativeViews, null, listener);
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, View dislikeView, AdInteractionListener listener) {
            if (clickViews != null) {
                for (View v : clickViews) {
                    v.setOnClickListener(view -> listener.onAdClicked(view, this));
                }
            }
            if (creativeViews != null) {
                for (View v : creativeViews) {
                    v.setOnClickListener(view -> listener.onAdCreativeClick(view, this));
                }
            }
            if (container.isAttachedToWindow()) {
                AdScreen.post(() -> listener.onAdShow(this));
            } else {
                onAttach(container, () -> listener.onAdShow(this));
            }
        }

        @Override
        public void setActivityForDownloadApp(Activity activity) {
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
            // Only onIdle is ever posted, and no download progress or install callback follows, as
            // it would in Pangle for a download ad.
            AdScreen.post(listener::onIdle);
        }
    }

    private class FeedAd extends NativeAd implements TTFeedAd {
        private VideoAdListener videoListener;
        private View view;

        FeedAd(AdSlot slot, int index) {
            super(slot, index);
        }

        @Override
        public View getAdView() {
            if (view == null) {
                // A text body stands for the video: onVideoLoad and onVideoAdStartPlay fire once
                // on attach, and no playback events follow.
                view = AdScreen.body(context, getTitle() + "\n视频", null);
                onAttach(view, () -> {
                    if (videoListener != null) {
                        videoListener.onVideoLoad(this);
                        videoListener.onVideoAdStartPlay(this);
                    }
                });
            }
            return view;
        }

        @Override
        public void setVideoAdListener(VideoAdListener listener) {
            videoListener = listener;
        }
    }

    private class BannerAd implements TTBannerAd {
        private final AdSlot slot;
        private View view;
        private AdInteractionListener listener;

        BannerAd(AdSlot slot) {
            this.slot = slot;
        }

        @Override
        public View getBannerView() {
            if (view == null) {
                view = AdScreen.body(context, "横幅广告 " + slot.codeId, v -> {
                    if (listener != null) {
                        listener.onAdClicked(v, 3);
                    }
                });
                onAttach(view, () -> {
                    if (listener != null) {
                        listener.onAdShow(view, 3);
                    }
                });
            }
            return view;
        }

        @Override
        public void setSlideIntervalTime(int millis) {
        }

        @Override
        public void setBannerInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
            AdScreen.post(listener::onIdle);
        }
    }
}
