/*
 * Reads the device's last known location and GSM location area code from system services, and
 * returns 0 when the needed location permission is missing or the read fails. Each coordinate
 * getter repeats the private lookup, so latitude and longitude read in separate calls can come
 * from different fixes if a newer one arrives between them. The lookup picks the newest fix across
 * enabled providers. The two code getters always return an empty string.
 */
package video.yixia.tv.lab.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import core.AppContextHolder;

/**
 * 基站与位置信息，在有定位权限时从系统读取；读不到时为 0 或空串。
 */
public class CellPhoneInfoHelper {

    /**
     * Eagerly created single instance; it holds no state, so every getter queries the system
     * again.
     */
    private static final CellPhoneInfoHelper sInstance = new CellPhoneInfoHelper();

    public static CellPhoneInfoHelper getInstance() {
        return sInstance;
    }

    private static boolean granted(Context context, String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** 系统最近一次定位 */
    private Location lastLocation() {
        Context context = AppContextHolder.getContext();
        // Either coarse or fine permission is enough for the last-known fix; with neither, null
        // comes back and callers report 0.
        if (!granted(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                && !granted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return null;
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            // Scans only enabled providers and keeps the fix with the largest timestamp; e.g. a
            // gps fix at time 1000 and a network fix at 1500 yield the network fix.
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best;
        } catch (Exception e) {
            // Any exception, such as a null service or a SecurityException, yields null instead of
            // reaching the caller.
            return null;
        }
    }

    public double getLatitude() {
        Location location = lastLocation();
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        Location location = lastLocation();
        return location == null ? 0 : location.getLongitude();
    }

    public float getAccuracy() {
        Location location = lastLocation();
        return location == null ? 0 : location.getAccuracy();
    }

    /** GSM 基站的位置区码 */
    public int getLac() {
        Context context = AppContextHolder.getContext();
        // Unlike the location lookup, the cell code needs fine location permission; coarse alone
        // gives 0.
        if (!granted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return 0;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Object cell = tm.getCellLocation();
            // A non-GSM cell location, such as CDMA, or a null one both give 0.
            return cell instanceof GsmCellLocation ? ((GsmCellLocation) cell).getLac() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /** 城市编码由地图定位服务给出，系统定位没有 */
    public String getCityCode() {
        return "";
    }

    /** 区县编码由地图定位服务给出，系统定位没有 */
    public String getAdCode() {
        return "";
    }
}
