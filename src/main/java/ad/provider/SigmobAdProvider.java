/*
 * Adapts SigmobRewardAdLoader to AbsThirdSdkManager, serving only reward-video requests whose
 * adsFrom is 3001. The loader is built lazily by initCallback and fed an AdSdkConfig with its app
 * id and the given placement, and release frees it after the base state.
 */
package ad.provider;

import android.app.Activity;

import com.lanveto.ad.ThirdSdkAdAssistant;
import com.mimetec.app.ad.AbsThirdSdkManager;
import com.mimetec.app.global.AppContext;
import video.yixia.tv.ad.sigmob.SigmobRewardAdLoader;

/**
 * SigmobAdProvider管理Sigmob的SDK的初始化以及广告实现
 */

public class SigmobAdProvider extends AbsThirdSdkManager {
    private SigmobRewardAdLoader sigmobSdk;

    @Override
    public void initCallback() {
        super.initCallback();
        if (sigmobSdk == null) {
            sigmobSdk = new SigmobRewardAdLoader();
        }
    }

    @Override
    public boolean fetchRewardVideo(Activity context, int position, int adsFrom,
                     String sourceID, ThirdSdkAdAssistant.SdkRewardADListener adListener) {
        boolean isFetching = false;
        // Any other adsFrom returns false and never creates the loader.
        if (adsFrom == 3001) {
            initCallback();
            ThirdSdkAdAssistant.AdSdkConfig config = new ThirdSdkAdAssistant.AdSdkConfig();
            config.setAppid(SigmobRewardAdLoader.getAppId());
            config.setOpen(true);
            config.setPid(sourceID);
            config.setPidType(adsFrom);
            isFetching = sigmobSdk.requestRewardVideo(AppContext.getContext(), config, position, adListener, requestCallback);
        }
        return isFetching;
    }

    @Override
    public String getVersion() {
        return "; \n sigmob : " + SigmobRewardAdLoader.getSdkVersion();
    }

    @Override
    public void release() {
        // The base release runs first; the loader is released only if initCallback has created it.
        super.release();
        if (sigmobSdk != null) {
            sigmobSdk.release();
        }
    }


}
