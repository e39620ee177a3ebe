// Stand-in for the Sigmob ad SDK (com.sigmob.windad), which no registry serves: only the members the app calls.
// One shared instance and one listener; loads answer on a later turn of the main looper (before the SDK is started,
// or for an empty or unknown placement id, through onVideoAdLoadError); a ready ad shows over the activity.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.HashSet;
import java.util.Set;

import adstandin.AdScreen;

public class WindRewardedVideoAd {
    private static final WindRewardedVideoAd SHARED = new WindRewardedVideoAd();
    private final Set<String> ready = new HashSet<>();
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return SHARED;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final WindRewardAdRequest request) {
        final String pid = request.getPlacementId();
        AdScreen.post(() -> {
            String error = WindAds.sharedAds().isStarted() ? AdScreen.loadError(pid, false) : "sdk not started";
            if (error != null) {
                listener.onVideoAdLoadError(new WindAdError(600100, error), pid);
                return;
            }
            ready.add(pid);
            listener.onVideoAdLoadSuccess(pid);
            listener.onVideoAdPreLoadSuccess(pid);
        });
    }

    public boolean isReady(String pid) {
        return ready.contains(pid);
    }

    public boolean show(Activity activity, WindRewardAdRequest request) {
        final String pid = request.getPlacementId();
        if (!ready.contains(pid)) {
            return false;
        }
        boolean shown = AdScreen.show(activity, "激励视频 " + pid, AdScreen.videoMillis, false, new AdScreen.Events() {
            public void onShow() {
                listener.onVideoAdPlayStart(pid);
            }

            public void onClick() {
                listener.onVideoAdClicked(pid);
            }

            public void onSkip() {
            }

            public void onComplete() {
                listener.onVideoAdPlayEnd(pid);
            }

            public void onClose(boolean completed) {
                listener.onVideoAdClosed(new WindRewardInfo(completed), pid);
            }
        });
        if (shown) {
            ready.remove(pid);
        }
        return shown;
    }
}
