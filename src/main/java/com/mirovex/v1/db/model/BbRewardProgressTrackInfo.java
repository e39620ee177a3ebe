/*
 * Serializable Gson model pairing a playback time in milliseconds with an array of URLs. Both
 * fields are filled only from JSON, as there are no setters.
 */
package com.mirovex.v1.db.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 激励视频播放进度监测：播放到 millisec 毫秒时请求 url 中的地址
 */
public class BbRewardProgressTrackInfo implements Serializable {

    @Expose
    @SerializedName("url")
    private String[] url;
    @Expose
    @SerializedName("millisec")
    private int millisec;

    public String[] getUrl() {
        return url;
    }

    public int getMillisec() {
        return millisec;
    }
}
