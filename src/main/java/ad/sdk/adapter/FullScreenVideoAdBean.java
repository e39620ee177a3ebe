/*
 * Wraps a ByteDance full-screen video ad. Showing hands the activity to the SDK and reports true
 * without checking any outcome, and the ad type is fixed at 13.
 */
package ad.sdk.adapter;

import android.app.Activity;

import com.lanveto.ad.AbsThridSdkAdBean;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class FullScreenVideoAdBean extends AbsThridSdkAdBean {

    TTFullScreenVideoAd fullScreenAd;

    public FullScreenVideoAdBean(TTFullScreenVideoAd ad, String adSid) {
        super(adSid);
        this.fullScreenAd = ad;
    }

    @Override
    public boolean showFullScreenVideoAd(Activity activity) {
        fullScreenAd.showFullScreenVideoAd(activity);
        return true;
    }

    @Override
    public int getSdkAdType() {
        return 13;
    }
}
