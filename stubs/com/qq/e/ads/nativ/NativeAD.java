// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: only the members the app calls.
// Loads on a later turn of the main looper; an empty or non-numeric position id fails through onNoAD.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import adstandin.AdScreen;

public class NativeAD {
    private final String posId;
    private final NativeAdListener listener;

    /**
     * Context and appId are dropped in this stub; the GDT SDK uses them to set up its ad requests.
     */
    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Ignores the browser type, whereas the GDT SDK uses it to choose where ad clicks open.
     */
    public void setBrowserType(BrowserType type) {
    }

    public void loadAD(final int count) {
        AdScreen.post(() -> {
            String error = AdScreen.loadError(posId, true);
            if (error != null) {
                listener.onNoAD(new AdError(5004, error));
                return;
            }
            List<NativeADDataRef> ads = new ArrayList<>();
            for (int i = 1; i <= count; i++) {
                ads.add(new Data(posId, i));
            }
            listener.onADLoaded(ads);
        });
    }

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> ads);

        void onNoAD(AdError error);

        void onADStatusChanged(NativeADDataRef ad);

        void onADError(NativeADDataRef ad, AdError error);
    }

    private static class Data implements NativeADDataRef {
        private final String posId;
        private final int index;

        Data(String posId, int index) {
            this.posId = posId;
            this.index = index;
        }

        public String getTitle() {
            return "广告 " + posId + " #" + index;
        }

        public String getDesc() {
            return "广点通广告位 " + posId + " 的第 " + index + " 条广告";
        }

        public String getIconUrl() {
            return null;
        }

        public List<String> getImgList() {
            return new ArrayList<>();
        }

        public int getAdPatternType() {
            return 1;
        }

        public String getImgUrl() {
            return null;
        }

        public boolean isAPP() {
            return false;
        }

        public double getAPPPrice() {
            return 0;
        }

        /**
         * onExposured and onClicked do nothing here, while the GDT SDK reports each exposure and
         * click.
         */
        public void onExposured(View view) {
        }

        public void onClicked(View view) {
        }

        public int getAPPStatus() {
            return 0;
        }

        public int getProgress() {
            return 0;
        }

        public int getAPPScore() {
            return 0;
        }

        public void negativeFeedback() {
        }

        public long getDownloadCount() {
            return 0;
        }
    }
}
