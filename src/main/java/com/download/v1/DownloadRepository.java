package com.download.v1;

import com.download.v1.bean.DownloadQueueItem;

import downloadtask.DownloadItem;
import core.DownloadTask;

/**
 * Lookup by video id for stored tasks and their queue entries.
 */
public interface DownloadRepository <B extends DownloadItem> {

	DownloadTask<B> findTask(String videoId);

	DownloadQueueItem<B> findTaskBean(String id);
}
