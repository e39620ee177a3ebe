/*
 * Pairs a named entry with a status code, an optional callback and a task reference for a
 * DownloadItem type. Callers set each part directly or through setters.
 */
package com.download.v1.bean;

import downloadtask.DownloadItem;

/**
 * 下载队列管理
 */

public class DownloadQueueItem<B extends DownloadItem> {

    public DownloadQueueItem(String name, int statusCode) {
        this.statusCode = statusCode;
        this.name = name;
    }

    private download.DownloadCallback<B> listener;
    /**
     * Starts at -1 until a caller assigns a position.
     */
    public int index = -1;

    public core.DownloadTask<B> task;
    private String name;
    private int statusCode;

    public String getName() {
        return name;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    /**
     * Only stores the code, unlike DownloadObject.setStatusCode, which also maps it to a status.
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setListener(download.DownloadCallback<B> listener) {
        this.listener = listener;
    }

    public download.DownloadCallback<B> getListener() {
        return this.listener;
    }

}
