/*
 * Models one ad slot's settings as a bean that Gson maps and DBFlow persists. Each @Expose field
 * is bound to the JSON key in its @SerializedName. _id and needReport carry no @Expose, so a Gson
 * built to require it skips them. Most getters and several setters implement BbAdInfo, and
 * checkAvailable treats the bean as usable only when view_id is non-empty.
 */
package com.mirovex.v1.db.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

import video.yixia.tv.lab.utils.StringUtils;

/**
 * Extending BaseModel lets DBFlow save and load the bean, and Serializable lets it be put into a
 * Bundle.
 */
public class BbAdBean extends BaseModel implements BbAdInfo, Serializable {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("view_id")
    private String view_id;
    @Expose
    @SerializedName("desc")
    private String desc;
    @Expose
    @SerializedName("ads_pid_type")
    private int ads_pid_type;
    @Expose
    @SerializedName("source")
    private int source;
    @Expose
    @SerializedName("ads_master")
    private String ads_master;
    @Expose
    @SerializedName("ads_pid")
    private String ads_pid;
    @Expose
    @SerializedName("ads_pos_id")
    private int ads_pos_id;
    @Expose
    @SerializedName("ads_pos_name")
    private String ads_pos_name;
    @Expose
    @SerializedName("ads_pos_desc")
    private String ads_pos_desc;
    @Expose
    @SerializedName("play_expire_time")
    private String play_expire_time;
    /**
     * A nested JSON object, read into BbAdMonitorInfo, which holds the tracking URL arrays.
     */
    @Expose
    @SerializedName("monitor_info")
    private BbAdMonitorInfo monitor_info;
    @Expose
    @SerializedName("monitoring_times")
    private int monitoring_times;
    /**
     * Starts at 2. Gson creates the bean through its implicit no-argument constructor, so the 2
     * stays when the JSON lacks this key.
     */
    @Expose
    @SerializedName("pre_load_mum")
    private int pre_load_mum = 2;
    @Expose
    @SerializedName("ads_position")
    private int ads_position;
    private int _id;
    /**
     * The only JSON key here in camelCase; the others use snake_case names.
     */
    @Expose
    @SerializedName("viewTime")
    private long viewTime;

    /**
     * Starts false on every new bean; only setNeedReport changes it.
     */
    private boolean needReport = false;

    @Override
    public boolean isNeedReport() {
        return needReport;
    }

    @Override
    public void setNeedReport(boolean needReport) {
        this.needReport = needReport;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getView_id() {
        return view_id;
    }

    public void setView_id(String view_id) {
        this.view_id = view_id;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String getAds_master() {
        return ads_master;
    }

    public void setAds_master(String ads_master) {
        this.ads_master = ads_master;
    }

    @Override
    public String getAds_pid() {
        return ads_pid;
    }

    public void setAds_pid(String ads_pid) {
        this.ads_pid = ads_pid;
    }

    @Override
    public int getAds_pid_type() {
        return ads_pid_type;
    }

    public void setAds_pid_type(int ads_pid_type) {
        this.ads_pid_type = ads_pid_type;
    }

    @Override
    public int getAds_pos_id() {
        return ads_pos_id;
    }

    public void setAds_pos_id(int ads_pos_id) {
        this.ads_pos_id = ads_pos_id;
    }

    @Override
    public String getAds_pos_name() {
        return ads_pos_name;
    }

    public void setAds_pos_name(String ads_pos_name) {
        this.ads_pos_name = ads_pos_name;
    }

    @Override
    public String getAds_pos_desc() {
        return ads_pos_desc;
    }

    public void setAds_pos_desc(String ads_pos_desc) {
        this.ads_pos_desc = ads_pos_desc;
    }

    @Override
    public String getPlay_expire_time() {
        return play_expire_time;
    }

    public void setPlay_expire_time(String play_expire_time) {
        this.play_expire_time = play_expire_time;
    }

    @Override
    public int getSource() {
        return source;
    }

    @Override
    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public BbAdMonitorInfo getMonitor_info() {
        return monitor_info;
    }

    @Override
    public void setMonitor_info(BbAdMonitorInfo monitor_info) {
        this.monitor_info = monitor_info;
    }

    public void setMonitoring_times(int monitoring_times) {
        this.monitoring_times = monitoring_times;
    }

    @Override
    public int getMonitoring_times() {
        return monitoring_times;
    }

    @Override
    public int getPre_load_mum() {
        return pre_load_mum;
    }

    public void setPre_load_mum(int pre_load_mum) {
        this.pre_load_mum = pre_load_mum;
    }

    @Override
    public int getAds_position() {
        return ads_position;
    }

    public void setAds_position(int ads_position) {
        this.ads_position = ads_position;
    }

    public int get_id() {
        return _id;
    }

    /**
     * Takes its value as given; nothing else in this bean assigns _id.
     */
    public void set_id(int id) {
        this._id = id;
    }

    @Override
    public boolean checkAvailable() {
        // Returns true only when view_id holds text, as judged by StringUtils.isEmpty; the other
        // fields play no part in the check.
        return  !StringUtils.isEmpty(view_id);
    }

    /**
     * Its body is empty, so calling it changes no field of this bean.
     */
    @Override
    public void setValidCreativeId() {

    }

    @Override
    public void setViewTime(long viewTime) {
        this.viewTime = viewTime;
    }

    @Override
    public long getViewTime() {
        return viewTime;
    }
}
