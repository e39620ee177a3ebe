/*
 * Plain mutable holder for one downloadable game resource: name, type, integer version, MD5 string
 * and download URL. No setter validates its input.
 */
package com.mimetec.app.model;

/**
 * 游戏额外资源（如代码包 cha）的下载信息
 */
public class GameExtraData {
    private String name;
    private String type;
    /**
     * Stays 0 until setVersion is called.
     */
    private int version;
    private String md5;
    private String downloadUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
