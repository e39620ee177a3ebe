/*
 * Keeps one in-memory list of report URLs that have already been sent, so callers can check a URL
 * with hasReported before sending it and record it with addReported afterwards. The static helpers
 * fill placeholder tokens in third-party report URLs with values read at call time: device
 * identifiers, their MD5 forms, network state, server time, app name and location. replaceInArray
 * swaps a tag for a URL in place across an array of strings. The list lives only as long as the
 * process.
 */
package com.mimetec.app.deliver;

import android.text.TextUtils;

import com.mirovex.v1.db.model.BbAdInfo;
import com.mimetec.app.global.AppContext;

import core.DeviceInfo;

import servertime.ServerTime;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import video.yixia.tv.lab.location.CellPhoneInfoHelper;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class ReportUrlManager {
    /**
     * Created on first use by hasReported or addReported. It never holds null, empty or duplicate
     * entries because addReported filters them out.
     */
    private List<String> urls;

    private ReportUrlManager() {

    }

    /**
     * Every caller gets the same instance, so a URL recorded anywhere counts as reported
     * everywhere.
     */
    public static ReportUrlManager getInstance() {
        if (ReportUrlHolder.INSTANCE == null) {
            synchronized (ReportUrlManager.class) {
                if (ReportUrlHolder.INSTANCE == null) {
                    ReportUrlHolder.INSTANCE = new ReportUrlManager();
                }
            }
        }
        return ReportUrlHolder.INSTANCE;
    }

    /**
     * Uses exact string equality, so the same URL with different macro values counts as new.
     * Returns false for null and for URLs never added.
     */
    public boolean hasReported(String url) {
        if (urls == null) {
            urls = new ArrayList<String>();
        }
        return urls.contains(url);
    }

    /**
     * Empties the list but keeps it. Before first use there is no list and nothing happens.
     */
    public void clearReported() {
        if (urls != null) {
            urls.clear();
        }
    }

    /**
     * Null and empty URLs are ignored, and a URL already present is not added again, so each URL
     * is stored once.
     */
    public void addReported(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (urls == null) {
                urls = new ArrayList<String>();
            }
            if (!urls.contains(url)) {
                urls.add(url);
            }
        }
    }

    /**
     * Returns the input unchanged when it is null or empty. Otherwise every occurrence of each
     * token is replaced with a value read now, so two calls can give different timestamps or
     * network types.
     */
    public static String replaceMacros(String thirdPartyUrl) {
        if (!TextUtils.isEmpty(thirdPartyUrl)) {
            // For IMEI, OAID and IMEI3, one token gets the raw value and the other gets its
            // calcMd5 form. __OS1__ and __IMEI1__ are distinct literals that are not matched by
            // __OS__ or __IMEI__. String.replace throws NullPointerException on a null
            // replacement, so each getter used here must return a non-null string.
            thirdPartyUrl = thirdPartyUrl.replace("__OS__", String.valueOf(0)).
                    replace("__OS1__", "ANDROID").
                    replace("__IP__", CommonUtils.getIpAddressString()).
                    replace("__IMEI__", StringUtils.calcMd5(CommonUtils.getAndroidDeviceId(AppContext.getContext()))).
                    replace("__IMEI1__", CommonUtils.getAndroidDeviceId(AppContext.getContext())).
                    replace("__OAID__", StringUtils.calcMd5(DeviceInfo.getOaid())).
                    replace("__OAID1__", DeviceInfo.getOaid()).
                    replace("__IMEI3M__", StringUtils.calcMd5(CommonUtils.getAndroidImei(AppContext.getContext()))).
                    replace("__IMEI3__", CommonUtils.getAndroidImei(AppContext.getContext()));

            // __ANDROIDID1__ gets the raw Android ID and __ANDROIDID__ gets its hash.
            thirdPartyUrl = thirdPartyUrl.replace("__ANDROIDID1__", CommonUtils.getAndroidID(AppContext.getContext())).
                    replace("__ANDROIDID__", StringUtils.calcMd5(CommonUtils.getAndroidID(AppContext.getContext())));
            // Uppercased with a fixed locale, so the hashes below do not depend on the device
            // language.
            String mac = DeviceInfo.getMacAddress(AppContext.getContext()).toUpperCase(Locale.ENGLISH);
            // __MAC__ hashes the MAC with colons removed and __MAC1__ hashes it with colons kept.
            // For example, "ab:cd" becomes "AB:CD", and "ABCD" is the string hashed for __MAC__.
            // __WIFI__ becomes "1" or "0". __LBS__ becomes latitude, longitude and accuracy joined
            // by "x".
            thirdPartyUrl = thirdPartyUrl.replace("__MAC__", StringUtils.calcMd5(mac.replace(":", ""))).
                    replace("__MAC1__", StringUtils.calcMd5(mac)).
                    replace("__TERM__", StringUtils.encoding(DeviceInfo.getDeviceModel())).
                    replace("__TS__", String.valueOf(ServerTime.getTime())).
                    replace("__WIFI__", NetWorkTypeUtils.judgeWifi(AppContext.getContext()) ? "1" : "0").
                    replace("__VERSION__", DeviceInfo.getAppVersionName(AppContext.getContext())).
                    replace("__NET__", NetWorkTypeUtils.getNetWorkType(AppContext.getContext())).
                    replace("__APP__", StringUtils.encoding("波波视频")).
                    replace("__APP2__", StringUtils.encoding(CommonUtils.getAppName(AppContext.getContext()))).
                    replace("__LBS__", CellPhoneInfoHelper.getInstance().getLatitude() + "x" +
                            CellPhoneInfoHelper.getInstance().getLongitude() + "x" +
                            CellPhoneInfoHelper.getInstance().getAccuracy());

        }

        return thirdPartyUrl;
    }

    /**
     * Makes the same substitutions as replaceMacros and also sets __DUP__ to the literal "false".
     * The location token is replaced last.
     */
    public static String replaceMacrosForRecord(String thirdPartyUrl, BbAdInfo adInfo) {

        if (!TextUtils.isEmpty(thirdPartyUrl)) {
            thirdPartyUrl = thirdPartyUrl.replace("__OS__", String.valueOf(0)).
                    replace("__OS1__", "ANDROID").
                    replace("__IP__", CommonUtils.getIpAddressString()).
                    replace("__IMEI__", StringUtils.calcMd5(CommonUtils.getAndroidDeviceId(AppContext.getContext()))).
                    replace("__IMEI1__", CommonUtils.getAndroidDeviceId(AppContext.getContext())).
                    replace("__OAID__", StringUtils.calcMd5(DeviceInfo.getOaid())).
                    replace("__OAID1__", DeviceInfo.getOaid()).
                    replace("__IMEI3M__", StringUtils.calcMd5(CommonUtils.getAndroidImei(AppContext.getContext()))).
                    replace("__IMEI3__", CommonUtils.getAndroidImei(AppContext.getContext()));

            thirdPartyUrl = thirdPartyUrl.replace("__ANDROIDID1__", CommonUtils.getAndroidID(AppContext.getContext())).
                    replace("__ANDROIDID__", StringUtils.calcMd5(CommonUtils.getAndroidID(AppContext.getContext())));
            String mac = DeviceInfo.getMacAddress(AppContext.getContext()).toUpperCase(Locale.ENGLISH);
            thirdPartyUrl = thirdPartyUrl.replace("__MAC__", StringUtils.calcMd5(mac.replace(":", ""))).
                    replace("__MAC1__", StringUtils.calcMd5(mac)).
                    replace("__TERM__", StringUtils.encoding(DeviceInfo.getDeviceModel())).
                    replace("__TS__", String.valueOf(ServerTime.getTime())).
                    replace("__WIFI__", NetWorkTypeUtils.judgeWifi(AppContext.getContext()) ? "1" : "0").
                    replace("__VERSION__", DeviceInfo.getAppVersionName(AppContext.getContext())).
                    replace("__NET__", NetWorkTypeUtils.getNetWorkType(AppContext.getContext())).
                    replace("__APP__", StringUtils.encoding("波波视频")).
                    replace("__APP2__", StringUtils.encoding(CommonUtils.getAppName(AppContext.getContext())));


            thirdPartyUrl = thirdPartyUrl.replace("__DUP__", "false");
            thirdPartyUrl = thirdPartyUrl.replace("__LBS__", CellPhoneInfoHelper.getInstance().getLatitude() + "x" +
                    CellPhoneInfoHelper.getInstance().getLongitude() + "x" +
                    CellPhoneInfoHelper.getInstance().getAccuracy());
        }

        return thirdPartyUrl;
    }

    /**
     * Does nothing unless url, urlTag and the array are all non-empty. It rewrites the array in
     * place and skips null or empty entries, so {"a?u=__U__", null} with tag "__U__" and url "x"
     * becomes {"a?u=x", null}.
     */
    public static void replaceInArray(String[] agents, String urlTag, String url) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(urlTag) && agents != null && agents.length > 0) {
            for (int i = 0; i < agents.length; i++) {
                if (!TextUtils.isEmpty(agents[i])) {
                    agents[i] = agents[i].replace(urlTag, url);
                }
            }
        }
    }

    private static class ReportUrlHolder {
        private static ReportUrlManager INSTANCE = new ReportUrlManager();
    }
}
