/*
 * Sends an ad's third-party monitoring URLs at points in its life: impression, click, download
 * start and end, install start and end, deeplink success or failure, and video close. Each method
 * reads one URL array from the ad's monitor info and passes every URL, together with the ad's
 * monitoring times, to the inherited sendTracking or sendTrackingWithType. Impression, click,
 * deeplink and close URLs first go through ReportUrlManager.replaceMacrosForRecord, while download
 * and install URLs are sent as given. A null ad, null monitor info, or a null or empty array sends
 * nothing.
 */
package com.mimetec.app.deliver;

import com.mirovex.v1.db.model.BbAdInfo;

public class MonitorDeliver extends BaseDeliver {
    private MonitorDeliver() {

    }

    /**
     * Returns the one shared instance kept in the holder class. The reporting methods below are
     * all static and do not use it.
     */
    public static MonitorDeliver getInstance() {
        if (MonitorDeliverHolder.INSTANCE == null) {
            synchronized (MonitorDeliver.class) {
                if (MonitorDeliverHolder.INSTANCE == null) {
                    MonitorDeliverHolder.INSTANCE = new MonitorDeliver();
                }
            }
        }
        return MonitorDeliverHolder.INSTANCE;
    }

    private static class MonitorDeliverHolder {
        private static MonitorDeliver INSTANCE = new MonitorDeliver();
    }

    /**
     * 广告曝光监听
     **/
    public static void reportImpressionTracking(BbAdInfo adInfo) {
        // Returns at once when there is no ad or no monitor info, so the loop below can read
        // adInfo without another check.
        if (adInfo == null || adInfo.getMonitor_info() == null) return;

        String[] impressionUrls = adInfo.getMonitor_info().getImpression_tracking_url();
        if (impressionUrls != null && impressionUrls.length > 0) {
            for (String impressionUrl : impressionUrls) {
                // Each URL is sent on its own, so an array of three URLs makes three calls, all
                // with the same monitoring times.
                sendTracking(ReportUrlManager.replaceMacrosForRecord(impressionUrl, adInfo), adInfo.getMonitoring_times());
            }
        }
    }

    /**
     * 广告点击上报
     **/
    public static void reportClickTracking(BbAdInfo adInfo) {
        if (adInfo == null || adInfo.getMonitor_info() == null) return;

        String[] clickUrls = adInfo.getMonitor_info().getClick_tracking_url();
        if (clickUrls != null && clickUrls.length > 0) {
            for (String clickUrl : clickUrls) {
                sendTracking(ReportUrlManager.replaceMacrosForRecord(clickUrl, adInfo), adInfo.getMonitoring_times());
            }
        }
    }


    /**
     * 应用开始下载上报
     **/
    public static void reportAppStartDownload(BbAdInfo adInfo) {
        // The ternary leaves the array null when adInfo or its monitor info is missing. The loop
        // then never runs, so adInfo.getMonitoring_times() is reached only with a non-null ad.
        String[] app_start_download_urls = (adInfo == null || adInfo.getMonitor_info() == null) ? null : adInfo.getMonitor_info().getApp_start_download_url();
        if (app_start_download_urls != null && app_start_download_urls.length > 0) {
            for (String app_start_url : app_start_download_urls) {
                // The URL is sent without macro replacement. The arguments 9 and -100 are the same
                // fixed values used by every sendTrackingWithType call in this class.
                sendTrackingWithType(app_start_url, 9, adInfo.getMonitoring_times(),
                        -100);
            }
        }
    }

    /**
     * 应用下载结束后, 需要监听的url
     **/
    public static void reportAppDownload(BbAdInfo adInfo) {
        String[] app_download_urls = (adInfo == null || adInfo.getMonitor_info() == null) ? null : adInfo.getMonitor_info().getApp_download_url();
        if (app_download_urls != null && app_download_urls.length > 0) {
            for (String app_download_url : app_download_urls) {
                // Same flow as the download-start report, also without macro replacement.
                sendTrackingWithType(app_download_url, 9, adInfo.getMonitoring_times(),
                        -100);
            }
        }
    }

    /**
     * 开始安装
     **/
    public static void reportAppStartInstall(BbAdInfo adInfo) {
        String[] app_start_install_urls = (adInfo == null || adInfo.getMonitor_info() == null) ? null : adInfo.getMonitor_info().getApp_start_install_url();
        if (app_start_install_urls != null && app_start_install_urls.length > 0) {
            for (String installUrl : app_start_install_urls) {
                // Install-start URLs, like download URLs, are passed on unchanged.
                sendTrackingWithType(installUrl, 9, adInfo.getMonitoring_times(),
                        -100);
            }
        }
    }

    /**
     * 安装完成
     **/
    public static void reportAppInstall(BbAdInfo adInfo) {
        String[] app_install_urls = (adInfo == null || adInfo.getMonitor_info() == null) ? null : adInfo.getMonitor_info().getApp_install_url();
        if (app_install_urls != null && app_install_urls.length > 0) {
            for (String installUrl : app_install_urls) {
                // Install-finish URLs are also sent unchanged, one call per URL.
                sendTrackingWithType(installUrl, 9, adInfo.getMonitoring_times(),
                        -100);
            }
        }
    }

    /**
     * DeeplinkSuccess Url进行监控上报
     **/
    public static void reportDeeplinkSuccess(BbAdInfo adInfo) {
        String[] deeplink_succ_url = (adInfo == null || adInfo.getMonitor_info() == null) ? null : adInfo.getMonitor_info().getDeeplink_succ_url();
        if (deeplink_succ_url != null && deeplink_succ_url.length > 0) {
            for (String deeplinkUrl : deeplink_succ_url) {
                // Deeplink URLs have their macros filled from the ad before sending, unlike
                // download and install URLs.
                sendTrackingWithType(ReportUrlManager.replaceMacrosForRecord(deeplinkUrl, adInfo), 9, adInfo.getMonitoring_times(),
                        -100);
            }
        }
    }

    /**
     * DeeplinkFail Url进行监控上报
     **/
    public static void reportDeeplinkFail(BbAdInfo adInfo) {
        String[] deeplink_fail_url = (adInfo == null || adInfo.getMonitor_info() == null) ? null : adInfo.getMonitor_info().getDeeplink_fail_url();
        if (deeplink_fail_url != null && deeplink_fail_url.length > 0) {
            for (String deeplinkUrl : deeplink_fail_url) {
                // Failure URLs get the same macro replacement as success URLs before sending.
                sendTrackingWithType(ReportUrlManager.replaceMacrosForRecord(deeplinkUrl, adInfo), 9, adInfo.getMonitoring_times(),
                        -100);
            }
        }
    }

    /**
     * 视频关闭
     **/
    public static void reportVCloseTracking(BbAdInfo adInfo) {
        String[] v_close_tracking_events = (adInfo == null || adInfo.getMonitor_info() == null) ? null : adInfo.getMonitor_info().getV_close_tracking_event();
        if (v_close_tracking_events != null && v_close_tracking_events.length > 0) {
            for (String closeUrl : v_close_tracking_events) {
                // Close events also get macro replacement, then go out with the same 9 and -100
                // arguments.
                sendTrackingWithType(ReportUrlManager.replaceMacrosForRecord(closeUrl, adInfo), 9, adInfo.getMonitoring_times(),
                        -100);
            }
        }
    }
}
