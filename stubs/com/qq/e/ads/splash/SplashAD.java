// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: only the members the app calls.
// Fetches on a later turn of the main looper (an empty or non-numeric position id fails through onNoAD), shows the
// splash in the container, ticks each second and is dismissed when the time is up or the skip view is clicked.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import adstandin.AdScreen;

public class SplashAD {
    private final Activity activity;
    private final View skipView;
    private final String posId;
    private final SplashADListener listener;
    private long left;
    private boolean over;

    /**
     * appId and fetchDelay are ignored here; the SDK uses fetchDelay as the longest wait for the
     * fetch.
     */
    public SplashAD(Activity activity, View skipView, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipView = skipView;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        AdScreen.post(() -> {
            String error = AdScreen.loadError(posId, true);
            if (error != null) {
                listener.onNoAD(new AdError(5004, error));
                return;
            }
            container.removeAllViews();
            container.addView(AdScreen.body(activity, "开屏广告 " + posId, v -> listener.onADClicked()));
            if (skipView != null) {
                skipView.setOnClickListener(v -> dismiss());
            }
            listener.onADPresent();
            listener.onADExposure();
            left = AdScreen.splashMillis;
            tick(container);
        });
    }

    private void tick(final View view) {
        if (over) {
            return;
        }
        if (left <= 0) {
            dismiss();
            return;
        }
        listener.onADTick(left);
        left -= 1000;
        view.postDelayed(() -> tick(view), 1000);
    }

    private void dismiss() {
        if (!over) {
            over = true;
            listener.onADDismissed();
        }
    }
}
