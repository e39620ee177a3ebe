/*
 * Holds the tracking URL arrays attached to an ad, each mapped by Gson from the JSON key in its
 * @SerializedName. The arrays cover click, impression, download and install steps, deeplink
 * success and failure, and video progress and close events. The bean does no work of its own:
 * callers read the arrays through its getters. It is Serializable, so it can travel inside a
 * serialized BbAdBean.
 */
package com.mirovex.v1.db.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BbAdMonitorInfo implements Serializable {

    /**
     * Each array stays null when its key is absent from the JSON, so a reader must allow for null
     * before looping.
     */
    @Expose
    @SerializedName("click_tracking_url")
    private String[] click_tracking_url;
    @Expose
    @SerializedName("impression_tracking_url")
    private String[] impression_tracking_url;
    @Expose
    @SerializedName("app_start_download_url")
    private String[] app_start_download_url;
    @Expose
    @SerializedName("app_start_install_url")
    private String[] app_start_install_url;
    @Expose
    @SerializedName("app_download_url")
    private String[] app_download_url;
    @Expose
    @SerializedName("app_install_url")
    private String[] app_install_url;
    @Expose
    @SerializedName("deeplink_succ_url")
    private String[] deeplink_succ_url;
    @Expose
    @SerializedName("deeplink_fail_url")
    private String[] deeplink_fail_url;
    /**
     * Starts at 5000. Gson builds this class through its implicit no-argument constructor, so the
     * value survives when the JSON omits the key.
     */
    @Expose
    @SerializedName("deeplink_succ_url_time")
    private int deeplink_succ_url_time=5000;

    /**
     * Gson builds each list element as a BbRewardProgressTrackInfo, using the generic type of this
     * field.
     */
    @Expose
    @SerializedName("v_progress_tracking_event")
    private List<BbRewardProgressTrackInfo> v_progress_tracking_event;
    @Expose
    @SerializedName("v_close_tracking_event")
    private String[] v_close_tracking_event;

    /**
     * Returns the stored array itself, not a copy, so writes to its elements change this object.
     */
    public String[] getClick_tracking_url() {
        return click_tracking_url;
    }

    public int getDeeplink_succ_url_time() {
        return deeplink_succ_url_time;
    }

    /**
     * Stores the value as given, with no range check; zero or a negative number is kept too.
     */
    public void setDeeplink_succ_url_time(int deeplink_succ_url_time) {
        this.deeplink_succ_url_time = deeplink_succ_url_time;
    }

    public String[] getDeeplink_succ_url() {
        return deeplink_succ_url;
    }

    /**
     * Setters keep the caller's array reference, so later changes to that array show through the
     * getters.
     */
    public void setDeeplink_succ_url(String[] deeplink_succ_url) {
        this.deeplink_succ_url = deeplink_succ_url;
    }

    public String[] getDeeplink_fail_url() {
        return deeplink_fail_url;
    }

    public void setDeeplink_fail_url(String[] deeplink_fail_url) {
        this.deeplink_fail_url = deeplink_fail_url;
    }

    public void setClick_tracking_url(String[] click_tracking_url) {
        this.click_tracking_url = click_tracking_url;
    }

    public String[] getImpression_tracking_url() {
        return impression_tracking_url;
    }

    public void setImpression_tracking_url(String[] impression_tracking_url) {
        this.impression_tracking_url = impression_tracking_url;
    }

    public String[] getApp_start_download_url() {
        return app_start_download_url;
    }

    public void setApp_start_download_url(String[] app_start_download_url) {
        this.app_start_download_url = app_start_download_url;
    }

    public String[] getApp_start_install_url() {
        return app_start_install_url;
    }

    public void setApp_start_install_url(String[] app_start_install_url) {
        this.app_start_install_url = app_start_install_url;
    }

    public String[] getApp_download_url() {
        return app_download_url;
    }

    public void setApp_download_url(String[] app_download_url) {
        this.app_download_url = app_download_url;
    }

    public String[] getApp_install_url() {
        return app_install_url;
    }

    public void setApp_install_url(String[] app_install_url) {
        this.app_install_url = app_install_url;
    }

    public String[] getV_close_tracking_event() {
        return v_close_tracking_event;
    }

    public void setV_close_tracking_event(String[] v_close_tracking_event) {
        this.v_close_tracking_event = v_close_tracking_event;
    }

    /**
     * Returns the list reference itself; it stays null when the key was absent.
     */
    public List<BbRewardProgressTrackInfo> getV_progress_tracking_event() {
        return v_progress_tracking_event;
    }

    public void setV_progress_tracking_event(List<BbRewardProgressTrackInfo> v_progress_tracking_event) {
        this.v_progress_tracking_event = v_progress_tracking_event;
    }
}
