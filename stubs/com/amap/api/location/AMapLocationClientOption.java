package com.amap.api.location;

import android.location.LocationManager;

/**
 * Stand-in for the AMap location SDK's request options (com.amap.api.location), which no registry
 * serves: only the setters the app calls. The mode picks the platform providers that are asked;
 * the client answers once a start, the single fix that setOnceLocation asks for.
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        /** satellite and network providers */
        Hight_Accuracy,
        /** network provider only */
        Battery_Saving
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean mockEnable = true;
    private boolean needAddress = true;
    private boolean onceLocation;
    private boolean onceLocationLatest;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    /**
     * Stored but read nowhere in this stub; the client answers once per start either way.
     */
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
        this.onceLocationLatest = onceLocationLatest;
        return this;
    }

    String[] providers() {
        return locationMode == AMapLocationMode.Battery_Saving
                ? new String[]{LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    }

    boolean isMockEnable() {
        return mockEnable;
    }

    boolean isNeedAddress() {
        return needAddress;
    }

    boolean isOnceLocationLatest() {
        return onceLocationLatest;
    }
}
