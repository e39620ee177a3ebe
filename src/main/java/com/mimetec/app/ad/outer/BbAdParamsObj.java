/*
 * Carries the settings of one ad request: the ad position, the kind of ad to show, the event name
 * and raw JSON it came from, and per-source placement ids in plain, d-prefixed and full-screen
 * variants. build fills these from a JSON string. buildFeedTaskBanner and buildIndexActionButton
 * assign fixed ids to the four plain id fields. Each of these returns this, so it can be chained
 * after a constructor. RewardVideoAdManager reads posId to load ads and showAdType to pick how
 * each loaded ad is shown.
 */
package com.mimetec.app.ad.outer;

import java.io.Serializable;

import org.json.JSONObject;

public class BbAdParamsObj implements Serializable {
    /**
     * These are the showAdType codes. In RewardVideoAdManager.showNextAd only Reward and
     * Interaction lead to a show call; with any other value every candidate counts as failed.
     */
    public static final int ParamsAdType_Reward = 1000;//普通的激励视频
    public static final int ParamsAdType_FullScreen = 1001;//全屏视频
    public static final int ParamsAdType_Interaction = 1002;//插播广告
    public static final int ParamsAdType_ExpressNativeAd = 1003;//信息流

    public static final String PARAMS_BbAdParamsObj = "BbAdParamsObj";
    private int fromHashCode;
    private int fromSource;
    private int showAdType;//广告类型
    private String what;//需要执行的事件
    private String jsonParams;//参数
    /**
     * The constructors set this, but build overwrites it from the JSON.
     */
    private int posId;//这次需要获取的广告位置
    private int taskId;
    private String gdtPid;
    private String ttPid;
    private String sigmobPid;
    private String baiduPid;

    private String dGdtPid;
    private String dTtPid;
    private String dSigmobPid;
    private String dBaiduPid;

    private String ttFullPid;
    private String sigmobFullPid;

    private String dTtFullPid;
    private String dSigmobFullPid;

    private String statisticParams;//统计参数

    /**
     * showAdType stays 0 here, which matches none of the ParamsAdType codes until setShowAdType is
     * called.
     */
    public BbAdParamsObj(int posId) {
        this.posId = posId;
    }

    public BbAdParamsObj(int posId, int showAdType) {
        this.posId = posId;
        this.showAdType = showAdType;
    }

    public int getFromSource() {
        return fromSource;
    }

    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
    }

    public int getShowAdType() {
        return showAdType;
    }

    public void setShowAdType(int showAdType) {
        this.showAdType = showAdType;
    }

    public String getGdtPid() {
        return gdtPid;
    }

    public void setGdtPid(String gdtPid) {
        this.gdtPid = gdtPid;
    }

    public String getTtPid() {
        return ttPid;
    }

    public void setTtPid(String ttPid) {
        this.ttPid = ttPid;
    }

    public String getSigmobPid() {
        return sigmobPid;
    }

    public void setSigmobPid(String sigmobPid) {
        this.sigmobPid = sigmobPid;
    }

    public String getBaiduPid() {
        return baiduPid;
    }

    public void setBaiduPid(String baiduPid) {
        this.baiduPid = baiduPid;
    }


    public String getJsonParams() {
        return jsonParams;
    }

    public void setJsonParams(String jsonParams) {
        this.jsonParams = jsonParams;
    }

    public void setStatisticParams(String statisticParams) {
        this.statisticParams = statisticParams;
    }

    public String getStatisticParams() {
        return statisticParams;
    }

    public String getWhat() {
        return what;
    }

    public void setWhat(String what) {
        this.what = what;
    }

    public int getFromHashCode() {
        return fromHashCode;
    }

    public void setFromHashCode(int fromHashCode) {
        this.fromHashCode = fromHashCode;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getdGdtPid() {
        return dGdtPid;
    }

    public void setdGdtPid(String dGdtPid) {
        this.dGdtPid = dGdtPid;
    }

    public String getdTtPid() {
        return dTtPid;
    }

    public void setdTtPid(String dTtPid) {
        this.dTtPid = dTtPid;
    }

    public String getdSigmobPid() {
        return dSigmobPid;
    }

    public void setdSigmobPid(String dSigmobPid) {
        this.dSigmobPid = dSigmobPid;
    }

    public String getdBaiduPid() {
        return dBaiduPid;
    }

    public void setdBaiduPid(String dBaiduPid) {
        this.dBaiduPid = dBaiduPid;
    }

    public String getdTtFullPid() {
        return dTtFullPid;
    }

    public void setdTtFullPid(String dTtFullPid) {
        this.dTtFullPid = dTtFullPid;
    }

    public String getTtFullPid() {
        return ttFullPid;
    }

    public void setTtFullPid(String ttFullPid) {
        this.ttFullPid = ttFullPid;
    }

    public String getSigmobFullPid() {
        return sigmobFullPid;
    }

    public void setSigmobFullPid(String sigmobFullPid) {
        this.sigmobFullPid = sigmobFullPid;
    }

    public String getdSigmobFullPid() {
        return dSigmobFullPid;
    }

    public void setdSigmobFullPid(String dSigmobFullPid) {
        this.dSigmobFullPid = dSigmobFullPid;
    }

    public int getPosId() {
        return posId;
    }

    public void setPosId(int posId) {
        this.posId = posId;
    }

    /**
     * Stores what and the raw params first, then copies each known key out of the JSON. optString
     * gives an empty string for a missing key and optInt gives 0, so each field below is replaced
     * whether or not its key is present.
     */
    public BbAdParamsObj build(String what, String params) {
        setWhat(what);
        setJsonParams(params);
        try {
            // If params cannot be parsed, this throws before any field below is set. The catch
            // prints it and this is returned with only what and jsonParams changed.
            JSONObject jsonObject = new JSONObject(params);
            setFromSource(jsonObject.optInt("fromSource"));
            setGdtPid(jsonObject.optString("gdtPid"));
            setTtPid(jsonObject.optString("ttPid"));
            setSigmobPid(jsonObject.optString("sigmobPid"));
            setBaiduPid(jsonObject.optString("baiduPid"));

            setdGdtPid(jsonObject.optString("dGdtPid"));
            setdTtPid(jsonObject.optString("dTtPid"));
            setdSigmobPid(jsonObject.optString("dSigmobPid"));
            setdBaiduPid(jsonObject.optString("dBaiduPid"));

            setTtFullPid(jsonObject.optString("ttFullPid"));
            setSigmobFullPid(jsonObject.optString("sigmobFullPid"));

            setdTtFullPid(jsonObject.optString("dTtFullPid"));
            setdSigmobFullPid(jsonObject.optString("dSigmobFullPid"));

            // posId is replaced even when the key is absent. For example, new BbAdParamsObj(5)
            // built with {"taskId":3} ends with posId 0.
            setPosId(jsonObject.optInt("posId"));
            // Unlike posId, taskId falls back to its current value, so with taskId 7 and no key it
            // stays 7.
            setTaskId(jsonObject.optInt("taskId", taskId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Overwrites only the four plain ids and leaves the d-prefixed and full-screen ids as they
     * are. recordMode true picks the _1 set and false picks the _2 set, while baiduPid is the same
     * either way.
     */
    public BbAdParamsObj buildFeedTaskBanner(boolean recordMode){
        ttPid = recordMode?"TT_PID_1":"TT_PID_2";
        gdtPid = recordMode?"GDT_PID_1":"GDT_PID_2";
        sigmobPid = recordMode?"SIGMOB_PID_1":"SIGMOB_PID_2";
        baiduPid = "BAIDU_PID";
        return this;
    }

    /**
     * Sets the same four fields as buildFeedTaskBanner, using the _3 set for three of them and the
     * shared baiduPid value.
     */
    public BbAdParamsObj buildIndexActionButton(){
        ttPid = "TT_PID_3";
        gdtPid = "GDT_PID_3";
        sigmobPid = "SIGMOB_PID_3";
        baiduPid = "BAIDU_PID";
        return this;
    }
}
