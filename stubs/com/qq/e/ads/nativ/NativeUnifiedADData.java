// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: only the members the app calls.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {
    String getTitle();

    String getDesc();

    String getIconUrl();

    List<String> getImgList();

    String getImgUrl();

    int getAdPatternType();

    boolean isAppAd();

    int getAppStatus();

    int getProgress();

    long getDownloadCount();

    int getAppScore();

    double getAppPrice();

    void negativeFeedback();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews);

    void setNativeAdEventListener(NativeADEventListener listener);

    void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener);

    void resume();

    void destroy();

    void resumeVideo();

    void pauseVideo();
}
