package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

/**
 * Stand-in for the AMap location SDK's client (com.amap.api.location), which no registry serves.
 * Each startLocation answers once, on a later turn of the main looper: the freshest last-known fix
 * of the platform providers that the option's mode allows, with the address parts from the
 * platform Geocoder when the option asks for them. Without a fix or permission the listener hears
 * an error fix (AMapLocation.LOCATION_TYPE_NONE, the reason in its location detail).
 */
public class AMapLocationClient {

    private static final String TAG = "AMapLocationClient";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final Runnable answer = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = locate();
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Answers once per call whatever setOnceLocation says; the AMap SDK keeps locating at its
     * interval unless onceLocation is set.
     */
    public void startLocation() {
        handler.removeCallbacks(answer);
        handler.post(answer);
    }

    public void stopLocation() {
        handler.removeCallbacks(answer);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    @SuppressWarnings("deprecation")
    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : option.providers()) {
                // Only the cached last-known fix is read and no fresh one is requested, unlike the
                // AMap SDK.
                Location fix = manager.getLastKnownLocation(provider);
                if (fix == null || (!option.isMockEnable() && fix.isFromMockProvider())) {
                    continue;
                }
                if (best == null || fix.getTime() > best.getTime()) {
                    best = fix;
                }
                if (!option.isOnceLocationLatest()) {
                    break;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation("no location permission");
        }
        if (best == null) {
            return new AMapLocation("no location provider has a fix");
        }
        AMapLocation location = new AMapLocation(best);
        if (option.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(
                        best.getLatitude(), best.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    location.setAddress(found.get(0));
                }
            } catch (Exception e) {
                Log.w(TAG, "no address for the fix", e);
            }
        }
        return location;
    }
}
