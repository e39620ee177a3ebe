/*
 * Adapts the GdtSdk wrapper to the AbsThirdSdkManager contract, serving only reward-video and
 * splash requests of matching pid type and returning false for everything else. An accepted
 * request first calls initCallback so the wrapper exists. It then fills an AdSdkConfig with the
 * wrapper's app id, the placement id and its type, and hands that to the wrapper together with the
 * inherited requestCallback.
 */
package ad.provider;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.ad.ThirdSdkAdAssistant;
import com.mirovex.v1.db.model.BbAdInfo;
import com.mimetec.app.ad.AbsThirdSdkManager;
import com.mimetec.app.global.AppContext;
import app.ad.GdtSdk;

/**
 * GdtAdProvider管理广点通的SDK的初始化以及广告实现
 */

public class GdtAdProvider extends AbsThirdSdkManager {
    /**
     * Created lazily by initCallback and reused afterwards; null until initCallback first runs.
     */
    private GdtSdk gdtSdk;

    @Override
    public void initCallback() {
        super.initCallback();
        if (gdtSdk == null) {
            gdtSdk = new GdtSdk();
        }
    }

    @Override
    public boolean fetchRewardVideo(Activity context, int position, int adsFrom, String sourceID, ThirdSdkAdAssistant.SdkRewardADListener adListener) {
        boolean isFetching = false;
        // Only adsFrom 2001 is served, and only on API level 19 (KITKAT) or newer; any other value
        // or older device returns false without touching the SDK.
        if (adsFrom == 2001) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                initCallback();
                ThirdSdkAdAssistant.AdSdkConfig config = new ThirdSdkAdAssistant.AdSdkConfig();
                config.setAppid(GdtSdk.getAppId());
                config.setOpen(true);
                config.setPid(sourceID);
                config.setPidType(adsFrom);
                isFetching = gdtSdk.requestGdtRewardAd(AppContext.getContext(), config, position, adListener, requestCallback);
            }
        }
        return isFetching;
    }

    @Override
    public String getVersion() {
        // Yields a semicolon and line break, then "gdt : " and the SDK version string.
        return "; \ngdt : " + GdtSdk.getSdkVersion();
    }


    @Override
    public boolean fetchSplashAd(Activity activity, ViewGroup adViewContainer, View skipContainer, View adLogoContainer, BbAdInfo adInfo, long timeoutms, ThirdSdkAdAssistant.SdkSplashADListener gdtSplashListener) {
        // adInfo must be non-null; only its pid type decides, and anything but 2005 returns false
        // before initCallback runs.
        if (adInfo.getAds_pid_type() != 2005) {
            return false;
        }
        initCallback();
        ThirdSdkAdAssistant.AdSdkConfig config = new ThirdSdkAdAssistant.AdSdkConfig();
        config.setOpen(true);
        config.setAppid(GdtSdk.getAppId());
        config.setPid(adInfo.getAds_pid());
        config.setPidType(adInfo.getAds_pid_type());
        return gdtSdk.requestGdtSplashAd(activity, adViewContainer, skipContainer, config, adInfo.getAds_pos_id(), adInfo.getAds_position(), gdtSplashListener, requestCallback);
    }

    @Override
    public void release() {

    }
}
