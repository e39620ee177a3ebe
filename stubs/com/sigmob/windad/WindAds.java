// Stand-in for the Sigmob ad SDK (com.sigmob.windad), which no registry serves: only the members the app calls.
package com.sigmob.windad;

import android.content.Context;

public class WindAds {
    private static final WindAds SHARED = new WindAds();
    private WindAdOptions options;

    public static WindAds sharedAds() {
        return SHARED;
    }

    public static String getVersion() {
        // A fixed text here, unlike the SDK, which returns its real version.
        return "stand-in 1.0";
    }

    public void setDebugEnable(boolean debug) {
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        this.options = options;
        return true;
    }

    /** True once started with an app id. */
    public boolean isStarted() {
        return options != null && options.appId != null && !options.appId.isEmpty();
    }
}
