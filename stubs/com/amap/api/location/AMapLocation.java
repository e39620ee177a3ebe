/*
 * Wraps a platform Location as an AMap fix, typed by its provider, with address parts from a
 * Geocoder Address, or builds a positionless error fix that holds its reason.
 */
package com.amap.api.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

/**
 * Stand-in for the AMap location SDK's fix (com.amap.api.location), which no registry serves: a
 * platform Location plus the address parts of its reverse geocoding. An error fix has location type
 * LOCATION_TYPE_NONE and its reason in the location detail.
 */
public class AMapLocation extends Location {

    public static final int LOCATION_TYPE_NONE = 0;
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_NETWORK = 2;

    public static final int GPS_ACCURACY_UNKNOWN = -1;
    public static final int GPS_ACCURACY_GOOD = 1;

    private int locationType;
    private String locationDetail;
    private String description;
    private String country;
    private String province;
    private String city;
    private String district;
    private String cityCode;
    private String adCode;
    private String address;
    private String road;
    private String street;
    private String streetNum;
    private String aoiName;
    private String buildingId;
    private String floor;
    private int gpsAccuracyStatus = GPS_ACCURACY_UNKNOWN;

    /** A fix of the platform's provider. */
    AMapLocation(Location fix) {
        super(fix);
        boolean gps = LocationManager.GPS_PROVIDER.equals(fix.getProvider());
        locationType = gps ? LOCATION_TYPE_GPS : LOCATION_TYPE_NETWORK;
        locationDetail = "provider " + fix.getProvider();
        if (gps && fix.hasAccuracy()) {
            gpsAccuracyStatus = GPS_ACCURACY_GOOD;
        }
    }

    /** An error fix: no position, the reason in the detail. */
    AMapLocation(String reason) {
        super("");
        locationType = LOCATION_TYPE_NONE;
        locationDetail = reason;
        setTime(System.currentTimeMillis());
    }

    void setAddress(Address a) {
        address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
        description = a.getFeatureName();
        country = a.getCountryName();
        province = a.getAdminArea();
        city = a.getLocality();
        district = a.getSubLocality();
        // The postal code fills adCode, unlike AMap, whose adCode is an administrative area code.
        adCode = a.getPostalCode();
        road = a.getThoroughfare();
        // Road and street share the thoroughfare; cityCode, buildingId and floor stay null.
        street = a.getThoroughfare();
        streetNum = a.getSubThoroughfare();
        aoiName = a.getPremises();
    }

    public int getLocationType() {
        return locationType;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public String getDescription() {
        return description;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public String getRoad() {
        return road;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getAoiName() {
        return aoiName;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public String getFloor() {
        return floor;
    }

    public int getGpsAccuracyStatus() {
        return gpsAccuracyStatus;
    }

    /** One line with the fix; the level is not told apart here. */
    public String toStr(int level) {
        return "type=" + locationType + " lat=" + getLatitude() + " lng=" + getLongitude()
                + " accuracy=" + getAccuracy() + " time=" + getTime() + " address=" + address
                + " detail=" + locationDetail;
    }
}
