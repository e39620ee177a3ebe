// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: only the members the app calls.
// Loads on a later turn of the main looper (an empty or non-numeric position id fails through onError) and
// shows the video in a stand-in activity of its own, as the SDK is given no activity.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import adstandin.AdScreen;

public class RewardVideoAD {
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdScreen.post(() -> {
            String error = AdScreen.loadError(posId, true);
            if (error != null) {
                listener.onError(new AdError(5004, error));
                return;
            }
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public void showAD() {
        if (!loaded || shown) {
            AdScreen.post(() -> listener.onError(new AdError(4014, shown ? "ad already shown" : "ad not loaded")));
            return;
        }
        shown = true;
        AdScreen.showInOwnActivity(context, "激励视频 " + posId, AdScreen.videoMillis, false, new AdScreen.Events() {
            public void onShow() {
                listener.onADShow();
                listener.onADExpose();
            }

            public void onClick() {
                listener.onADClick();
            }

            public void onSkip() {
            }

            public void onComplete() {
                listener.onVideoComplete();
                listener.onReward();
            }

            public void onClose(boolean completed) {
                listener.onADClose();
            }
        });
    }
}
