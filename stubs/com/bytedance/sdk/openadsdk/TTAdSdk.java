// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: only the members the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager manager;

    /**
     * The config is ignored here, unlike in the Pangle SDK.
     */
    public static synchronized TTAdManager init(Context context, TTAdConfig config) {
        if (manager == null) {
            manager = new TTAdManager() {
                @Override
                public TTAdNative createAdNative(Context ctx) {
                    return new StandInAdNative(ctx);
                }

                @Override
                public String getSDKVersion() {
                    return "stand-in 1.0";
                }
            };
        }
        return manager;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
