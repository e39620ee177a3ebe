/*
 * Contract for a registry that maps download item classes to their task managers and starts or
 * stops them together.
 */
package com.download.v1;

import downloadtask.DownloadItem;

public interface DownloadHub {

	void start();

	void stop();

	<T extends DownloadItem> DownloadTaskManager<T> getTaskManager(Class<T> klass);


	/**
	 * 注册下载器的接口
	 */
	<T extends DownloadItem> boolean registerManager(Class<T> beanClass,
			DownloadTaskManager<T> downloader);

	/**
	 * 判断是否被注册了
	 */
	<T extends DownloadItem> boolean isRegistered(Class<T> klass);

}
