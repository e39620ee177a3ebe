package com.download.v1.bean;

import downloadtask.DownloadItem;

/**
 * 下载队列管理
 */

public class DownloadQueueItem<B extends DownloadItem> {

    public DownloadQueueItem(String name, int priority) {
        this.priority = priority;
        this.name = name;
    }

    private download.DownloadCallback<B> listener;
    /**
     * Stays -1 until a position is assigned.
     */
    public int index = -1;

    public core.DownloadTask<B> queue;
    private String name;
    private int priority;

    public String getName() {
        return name;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setListener(download.DownloadCallback<B> listener) {
        this.listener = listener;
    }

    public download.DownloadCallback<B> getListener() {
        return this.listener;
    }

}
