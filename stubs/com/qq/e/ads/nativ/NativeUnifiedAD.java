// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: only the members the app calls.
// Loads video ads on a later turn of the main looper; an empty or non-numeric position id fails through onNoAD.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import adstandin.AdScreen;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;
    private int videoPlayPolicy = 1;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Does nothing in this stub; the real SDK uses the browser type to choose how landing pages
     * open.
     */
    public void setBrowserType(BrowserType type) {
    }

    /** 1: the video starts by itself once bound, 2: only when the user asks. */
    public void setVideoPlayPolicy(int policy) {
        videoPlayPolicy = policy;
    }

    public void setVideoADContainerRender(int render) {
    }

    /**
     * This stub fetches nothing from the network. Unless the position id fails, it always delivers
     * exactly count made-up ads, while the real SDK may deliver fewer.
     */
    public void loadData(final int count) {
        AdScreen.post(() -> {
            String error = AdScreen.loadError(posId, true);
            if (error != null) {
                listener.onNoAD(new AdError(5004, error));
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 1; i <= count; i++) {
                ads.add(new Data(i));
            }
            listener.onADLoaded(ads);
        });
    }

    private class Data implements NativeUnifiedADData {
        private final int index;
        private NativeADEventListener eventListener;
        private NativeADMediaListener mediaListener;
        private MediaView mediaView;

        Data(int index) {
            this.index = index;
        }

        public String getTitle() {
            return "视频广告 " + posId + " #" + index;
        }

        public String getDesc() {
            return "广点通广告位 " + posId + " 的第 " + index + " 条视频广告";
        }

        public String getIconUrl() {
            return null;
        }

        public List<String> getImgList() {
            return new ArrayList<>();
        }

        public String getImgUrl() {
            return null;
        }

        public int getAdPatternType() {
            return 2;
        }

        public boolean isAppAd() {
            return false;
        }

        public int getAppStatus() {
            return 0;
        }

        public int getProgress() {
            return 0;
        }

        public long getDownloadCount() {
            return 0;
        }

        public int getAppScore() {
            return 0;
        }

        public double getAppPrice() {
            return 0;
        }

        public void negativeFeedback() {
        }

        public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews) {
            if (clickViews != null) {
                for (View v : clickViews) {
                    v.setOnClickListener(view -> {
                        if (eventListener != null) {
                            eventListener.onADClicked();
                        }
                    });
                }
            }
            // This stub reports exposure on the next looper turn whether or not the view is on
            // screen, and it ignores container and logoParams. The real SDK reports exposure by
            // visibility and places its logo with logoParams.
            AdScreen.post(() -> {
                if (eventListener != null) {
                    eventListener.onADExposed();
                }
            });
        }

        public void setNativeAdEventListener(NativeADEventListener listener) {
            eventListener = listener;
        }

        public void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener listener) {
            mediaView = view;
            mediaListener = listener;
            view.removeAllViews();
            view.addView(AdScreen.body(view.getContext(), getTitle(), null));
            AdScreen.post(() -> {
                listener.onVideoInit();
                listener.onVideoLoading();
                listener.onVideoReady();
                listener.onVideoLoaded((int) AdScreen.videoMillis);
                if (videoPlayPolicy == 1 && option.getAutoPlayPolicy() != 2) {
                    listener.onVideoStart();
                }
            });
        }

        public void resume() {
        }

        public void destroy() {
            if (mediaView != null) {
                mediaView.removeAllViews();
            }
            mediaListener = null;
        }

        public void resumeVideo() {
            if (mediaListener != null) {
                mediaListener.onVideoResume();
            }
        }

        public void pauseVideo() {
            if (mediaListener != null) {
                mediaListener.onVideoPause();
            }
        }
    }
}
