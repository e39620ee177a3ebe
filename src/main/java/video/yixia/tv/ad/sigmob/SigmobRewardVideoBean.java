/*
 * Wraps one loaded Sigmob rewarded video, identified by its pid, as an AbsThridSdkAdBean of type
 * SDK_AD_TYPE_WIND. showRewardVideoAd plays it on the shared SDK instance with the stored request.
 */
package video.yixia.tv.ad.sigmob;

import android.app.Activity;

import com.lanveto.ad.AbsThridSdkAdBean;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;

import video.yixia.tv.lab.logger.DebugLog;

public class SigmobRewardVideoBean extends AbsThridSdkAdBean {

    WindRewardedVideoAd videoAd;

    WindRewardAdRequest adRequest;

    public SigmobRewardVideoBean(WindRewardedVideoAd videoAd, WindRewardAdRequest adRequest, String pid) {
        super(pid);

        this.videoAd = videoAd;
        this.adRequest = adRequest;
    }

    @Override
    public int getSdkAdType() {
        return SDK_AD_TYPE_WIND;
    }

    /**
     * Returns show's own result only when the SDK reports the pid ready and activity is non-null.
     * It returns false when the ad is not ready, when activity is null, and when any exception is
     * thrown, which is caught and printed.
     */
    @Override
    public boolean showRewardVideoAd(Activity activity) {

        try {
            if (DebugLog.isDebug()) {
                DebugLog.w("WindRewardVideoAdBean", "showRewardVideoAd : " + videoAd.isReady(getPid()));
            }

            if (videoAd.isReady(getPid()) && activity != null) {
                return videoAd.show(activity, adRequest);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                DebugLog.w("WindRewardVideoAdBean", "showRewardVideoAd : " + e.getMessage());
            }
            e.printStackTrace();
        }

        return false;
    }
}
