/*
 * Gets a single location fix from the location SDK and publishes it through a shared LocationInfo
 * and an optional callback. start lazily builds the listener, options and client, then restarts
 * the request. Each usable fix is copied field by field into the same LocationInfo object, the
 * client is stopped, and the callback receives that object. Because info is updated in place, a
 * reference taken from getLocationInfo sees later fixes. destroy drops the client, so the next
 * start creates a fresh one that reuses the kept listener and options.
 */
package app.location;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class AmapLocator implements LocationService {

    private boolean debug;

    /**
     * Created once and never replaced; its fields hold defaults until the first fix arrives.
     */
    private LocationInfo info;

    private AMapLocationClient locationClient;

    private AMapLocationListener locationListener;

    private LocationCallback callback;

    private AMapLocationClientOption clientOption;

    public AmapLocator() {
        info = new LocationInfo();
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public LocationInfo getLocationInfo() {
        return info;
    }

    @Override
    public void start(Context context) {
        if (locationListener == null) {
            locationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // An error fix (no position) keeps the last place and is not handed on.
                    if (location.getLocationType() == AMapLocation.LOCATION_TYPE_NONE) {
                        return;
                    }
                    info.setLocationType(location.getLocationType());
                    info.setLocationDetail(location.getLocationDetail());
                    info.setDescription(location.getDescription());
                    info.setLatitude(location.getLatitude());
                    info.setLongitude(location.getLongitude());
                    info.setProvince(location.getProvince());
                    info.setCity(location.getCity());
                    info.setDistrict(location.getDistrict());
                    info.setCityCode(location.getCityCode());
                    info.setAdCode(location.getAdCode());
                    info.setAddress(location.getAddress());
                    info.setCountry(location.getCountry());
                    info.setRoad(location.getRoad());
                    info.setStreet(location.getStreet());
                    info.setStreetNum(location.getStreetNum());
                    info.setAoiName(location.getAoiName());
                    info.setBuildingId(location.getBuildingId());
                    info.setFloor(location.getFloor());
                    info.setAccuracy(location.getAccuracy());
                    info.setGpsAccuracyStatus(location.getGpsAccuracyStatus());
                    info.setTime(location.getTime());

                    if (debug) {
                        Log.d("BBLocation", "===" + location.toStr(1));
                    }
                    // Stopping here ends the request after the first usable fix, in line with the
                    // once-only option.
                    if (locationClient != null) {
                        locationClient.stopLocation();
                    }
                    // The callback field is read when the fix arrives, so setCallback may be
                    // called before or after start.
                    if (callback != null) {
                        callback.onLocation(info);
                    }
                }
            };
        }
        if (clientOption == null) {
            clientOption = new AMapLocationClientOption();
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Overrides the high-accuracy mode set on the line above, so only this last mode stays
            // in the options.
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving); // 网络定位,
            clientOption.setMockEnable(false);
            //是否显示详细地址信息
            clientOption.setNeedAddress(true);
            // 单次定位
            clientOption.setOnceLocation(true);
            clientOption.setOnceLocationLatest(true);
        }
        if (locationClient == null) {
            locationClient = new AMapLocationClient(context);
            locationClient.setLocationListener(locationListener);
            locationClient.setLocationOption(clientOption);
        }
        if (locationClient != null) {
            // Stopping first cancels any request still running, so a repeated start call begins a
            // new request from a stopped state.
            locationClient.stopLocation();
            locationClient.startLocation();
        }
    }

    @Override
    public void stop() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    @Override
    public void destroy() {
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        // Cleared so that a later start builds a new client; the listener and options are kept for
        // it.
        locationClient = null;
    }

    @Override
    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }
}
