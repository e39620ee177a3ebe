/*
 * Wraps a loaded reward-video ad so the shared ad-bean flow can show it once through the SDK.
 */
package app.ad;

import android.app.Activity;

import com.lanveto.ad.AbsThridSdkAdBean;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

/**
 * GDT 激励型视频广告
 */
public class GdtRewardVideoAdBean extends AbsThridSdkAdBean {
    RewardVideoAD rewardVideoAd;

    public GdtRewardVideoAdBean(RewardVideoAD rewardVideoAd, String pid) {

        super(pid);
        this.rewardVideoAd = rewardVideoAd;
    }

    @Override
    public int getSdkAdType() {
        return SDK_AD_TYPE_VIDEO_REWARD_GDT;
    }

    /**
     * Returns true only when the ad had not been shown yet and showAD returned without throwing; a
     * repeat call or an exception gives false.
     */
    @Override
    public boolean showRewardVideoAd(final Activity context) {
        try {
            if(!rewardVideoAd.hasShown()) {
                rewardVideoAd.showAD();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
