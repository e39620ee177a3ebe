/*
 * A mutable holder for one location result. A locator copies each field from the SDK's fix into
 * it, and readers query the fields through plain getters. One instance is reused across fixes, so
 * its values change in place whenever a newer fix is copied in; a reader that needs a stable
 * snapshot has to copy the fields itself. Before any fix, numbers are 0 and strings are null.
 */
package app.location;

// 封装地址信息，定位SDK
public class LocationInfo {

    /**
     * Stays 0 until a fix is stored; AmapLocator returns before copying when the SDK reports no
     * position, so that type never lands here from that path.
     */
    private int locationType;// 获取当前定位类型
    /**
     * Both coordinates read 0.0 before the first fix, which by value looks like a real point at
     * 0,0; check time or locationType to tell the two apart.
     */
    private double latitude;// 获取纬度
    private double longitude;// 获取经度
    private String address;//地址信息
    private String country;//国家
    private String province;//省

    private String city;//城市
    private String street;//街道
    private String streetNum;//街道号

    private String cityCode;//城市编码
    private String adCode;//地区编码

    private String aoiName;//获取当前定位点的AOI信息
    private String buildingId;//获取当前室内定位的建筑物Id
    private String floor;//获取当前室内定位的楼层
    private int gpsAccuracyStatus;//获取GPS的当前状态
    /**
     * AmapLocator does not set this field, so on that path it stays 0 unless another caller sets
     * it.
     */
    private int fixType;
    /**
     * Copied as given; its unit and meaning follow the SDK fix it came from.
     */
    private float accuracy;//获取定位精度
    private String district;  // 区

    /**
     * Stays 0 until the first fix; after that it holds the fix time reported by the SDK.
     */
    private long time; // 时间

    private String road; // 道路信息

    /**
     * locationDetail and description are copied together from each fix, so both describe the same
     * result.
     */
    private String locationDetail;//定位信息描述

    private String description;//获取当前位置描述信息


    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getAoiName() {
        return aoiName;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public int getGpsAccuracyStatus() {
        return gpsAccuracyStatus;
    }

    public void setGpsAccuracyStatus(int gpsAccuracyStatus) {
        this.gpsAccuracyStatus = gpsAccuracyStatus;
    }

    public int getFixType() {
        return fixType;
    }

    public void setFixType(int fixType) {
        this.fixType = fixType;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public void setLocationDetail(String locationDetail) {
        this.locationDetail = locationDetail;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
