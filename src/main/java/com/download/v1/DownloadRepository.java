package com.download.v1;

import com.download.v1.bean.DownloadQueueItem;

import downloadtask.DownloadItem;
import core.DownloadTask;

/**
 * Makes, for a stored video id, the task that downloads it and its queue entry.
 */
public interface DownloadRepository <B extends DownloadItem> {

	DownloadTask<B> createTask(String videoId);

	DownloadQueueItem<B> createQueueItem(String id);
}
