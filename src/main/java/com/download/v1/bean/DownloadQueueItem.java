package com.download.v1.bean;

import da.HttpCall;

/**
 * 下载队列管理
 */

public class DownloadQueueItem<B extends HttpCall> {

    public DownloadQueueItem(String name, int priority) {
        this.priority = priority;
        this.name = name;
    }

    private download.DownloadListener<B> listener;
    /**
     * Stays -1 until a position is assigned.
     */
    public int index = -1;

    public dd.DownloadTask<B> queue;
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

    public void setListener(download.DownloadListener<B> listener) {
        this.listener = listener;
    }

    public download.DownloadListener<B> getListener() {
        return this.listener;
    }

}
