package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's listener (com.amap.api.location), which no registry serves.
 * Hears each fix, or error fix, that AMapLocationClient hands on.
 */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
