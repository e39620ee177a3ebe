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

	void onLoad2(List<B> cards);

	void onAdd2(List<B> cards);

	void onStart2(B task);

	void onPause2(B task);

	void onStop(B task);

	void onError2(B task);

	void onProgress(B task);

	void onComplete2(B task);

	void onDelete2(List<B> items);

	void onUpdate2(List<B> cards, int count);

	void onNoNetwork2();

	void onNetworkWifi2();

	void onNetworkNotWifi2();

	void onMountedSdCard2();

	void onUnmountedSdCard2(boolean switchPoint);

	/**
	 * onPauseAll, onNoDowningTask and onFinishAll2 are where the service may leave the foreground.
	 */
	void onPauseAll();

	void onNoDowningTask();

	void onFinishAll2();

	void onPrepare2();

}
