/*
 * Public mutable fields with no defaults; each stays null until a caller sets it.
 */
package com.download.v1.bean;

/**
 * 已下载 APK 的信息：保存路径、包名、应用名
 */
public class ApkDownloadInfo {

    public String savePath;
    public String packageName;
    public String appName;
}
