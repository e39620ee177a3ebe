/*
 * Adapts one native ad from the ad SDK to the app's common ad-bean type: text, images, pattern and
 * app-download data are read from the wrapped ad object on each call, and impression, click and
 * feedback events are passed back to it. The wrapped ad is fixed at construction, while adSource
 * is only stored for callers to set and read back. Title and description are normalised so that
 * the shorter text serves as title and the longer one as description.
 */
package app.ad;

import android.text.TextUtils;
import android.view.View;

import com.lanveto.ad.AbsThridSdkAdBean;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.List;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * GDT 原生广告
 */
public class GdtNativeAdBean extends AbsThridSdkAdBean {
    NativeADDataRef nativeAd;

    int adSource;

    public GdtNativeAdBean(NativeADDataRef nativeAd, String pid) {

        super(pid);
        this.nativeAd = nativeAd;
    }

    @Override
    public void setAdSource(int adSource) {
        this.adSource = adSource;
    }

    @Override
    public int getAdSource() {
        return this.adSource;
    }

    /**
     * Returns the shorter of title and description when both are non-empty, otherwise whichever
     * one is non-empty. Example: a 12-character title and a 5-character description give the
     * description; equal lengths give the title.
     */
    @Override
    public String getTitle() {
        String str = "";
        if (!TextUtils.isEmpty(nativeAd.getTitle())
                && !TextUtils.isEmpty(nativeAd.getDesc())) {
            str = nativeAd.getTitle().length() > nativeAd.getDesc().length() ? nativeAd
                    .getDesc() : nativeAd.getTitle();
        } else {
            str = TextUtils.isEmpty(nativeAd.getTitle()) ? nativeAd.getDesc()
                    : nativeAd.getTitle();
        }
        return str;
    }

    /**
     * Mirror of getTitle: the longer text when both are present, and the description on equal
     * lengths. When only one text exists, both methods return that same text; when both are empty,
     * this returns the title.
     */
    @Override
    public String getDesc() {
        String str = "";
        if (!TextUtils.isEmpty(nativeAd.getTitle())
                && !TextUtils.isEmpty(nativeAd.getDesc())) {
            str = nativeAd.getTitle().length() > nativeAd.getDesc().length() ? nativeAd
                    .getTitle() : nativeAd.getDesc();
        } else {
            str = TextUtils.isEmpty(nativeAd.getDesc()) ? nativeAd.getTitle()
                    : nativeAd.getDesc();
        }
        return str;
    }

    @Override
    public String getIconUrl() {
        return nativeAd.getIconUrl();
    }

    @Override
    public List<String> getMultiPicUrls() {
        return nativeAd.getImgList();
    }

    /**
     * Maps the SDK pattern code to the app's code: 1 becomes 2, 2 becomes 4, 3 stays 3, and any
     * other value falls back to 1.
     */
    @Override
    public int getAdPatternType() {
        int adType = 1;
        switch (nativeAd.getAdPatternType()) {
            case 1:
                adType = 2;
                break;
            case 2:
                adType = 4;
                break;
            case 3:
                adType = 3;
                break;
        }
        return adType;
    }

    @Override
    public String getImageUrl() {
        return nativeAd.getImgUrl();
    }

    /**
     * App-install ads open the download flow; every other ad opens a web view.
     */
    @Override
    public int getJumpType() {
        if (nativeAd.isAPP()) {
            return AdJumpDownload;
        } else {
            return AdJumpWebView;
        }
    }

    /**
     * Only the shown view reaches the SDK exposure report; in debug mode the app price is logged
     * first.
     */
    @Override
    public void recordImpression(View showView, int jumpType, int hideJumpButton, long downTime, long upTime) {
        if (DebugLog.isDebug()) {
            DebugLog.i("GdtVideoAdBean", "getAppPrice : " + nativeAd.getAPPPrice());
        }
        nativeAd.onExposured(showView);
    }

    /**
     * Both click overloads pass only the view to the SDK click handler.
     */
    @Override
    public void handleClick(View jumpView, int jumpType, int hideJumpButton, int middleBtnCount, int leftBtnWidth) {
        nativeAd.onClicked(jumpView);
    }

    @Override
    public void handleClick(View jumpView, int jumpType) {
        nativeAd.onClicked(jumpView);
    }

    @Override
    public int getSdkAdType() {
        return SDK_AD_TYPE_GDT;
    }

    @Override
    public int getAppStatus() {
        return nativeAd.getAPPStatus();
    }

    @Override
    public int getProgress() {
        return nativeAd.getProgress();
    }

    @Override
    public int getAppScore() {
        return nativeAd.getAPPScore();
    }

    @Override
    public void negativeFeedback() {
        nativeAd.negativeFeedback();
    }

    @Override
    public long getDownloadCount() {
        return nativeAd.getDownloadCount();
    }

}
