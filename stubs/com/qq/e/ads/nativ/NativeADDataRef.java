// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: only the members the app calls.
package com.qq.e.ads.nativ;

import android.view.View;

import java.util.List;

public interface NativeADDataRef {
    String getTitle();

    String getDesc();

    String getIconUrl();

    List<String> getImgList();

    int getAdPatternType();

    String getImgUrl();

    boolean isAPP();

    double getAPPPrice();

    void onExposured(View view);

    void onClicked(View view);

    int getAPPStatus();

    int getProgress();

    int getAPPScore();

    void negativeFeedback();

    long getDownloadCount();
}
