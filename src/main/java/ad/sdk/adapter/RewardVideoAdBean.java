/*
 * Wraps a ByteDance rewarded video ad for the shared ad layer, exposing its type constant and a
 * show method that passes the activity to the SDK.
 */
package ad.sdk.adapter;

import android.app.Activity;

import com.lanveto.ad.AbsThridSdkAdBean;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class RewardVideoAdBean extends AbsThridSdkAdBean {

    TTRewardVideoAd rewardAd;

    public RewardVideoAdBean(TTRewardVideoAd ad, String adSid) {
        super(adSid);
        this.rewardAd = ad;
    }

    @Override
    public int getSdkAdType() {
        return SDK_AD_TYPE_VIDEO_REWARD_TT;
    }

    /**
     * Returns false instead of throwing if the SDK fails while showing.
     */
    @Override
    public boolean showRewardVideoAd(Activity activity) {
        try {
            rewardAd.showRewardVideoAd(activity);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
