// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: only the members the app calls.
package com.qq.e.comm.managers.status;

public class SDKStatus {
    /**
     * A fixed string here; the SDK returns its own version.
     */
    public static String getIntegrationSDKVersion() {
        return "stand-in 1.0";
    }
}
