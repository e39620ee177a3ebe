package com.download.v1;

import downloadtask.DownloadItem;

import java.util.List;

/**
 *可以被listener监听的对象都是
 * B extends  DownloadItem，是实体对象
 * 都是DownloadItem的子类
 * 比如ShortVideoObject， ApkDownloadObject， VideoDownObject
 */
public interface DownloadListener<B extends DownloadItem> {

	void onLoad(List<B> cards);

	void onAdd(List<B> cards);

	void onStart(B task);

	void onPause(B task);

	void onProgress(B task);

	void onError(B task);

	void onSdCardFull(B task);

	void onComplete(B task);

	void onDelete(List<B> items);

	void onUpdate(List<B> cards, int what);

	void onNoNetwork();

	void onNetworkWifi();

	void onNetworkNotWifi();

	void onMountedSdCard();

	void onUnmountedSdCard(boolean switchPoint);

	/**
	 * onPauseAll, onNoDowningTask and onFinishAll are where the service may leave the foreground.
	 */
	void onPauseAll();

	void onNoDowningTask();

	void onFinishAll();

	void onPrepare();

}
