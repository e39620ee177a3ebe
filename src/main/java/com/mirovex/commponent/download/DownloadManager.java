/*
 * One shared instance relays each download notification to the callback field inherited from
 * CallbackHolder, and drops it when no callback is set.
 */
package com.mirovex.commponent.download;

import android.content.Context;

import java.util.List;

import callback.CallbackHolder;

/**
 * APK下载事件分发器
 * 将下载事件转发给已设置的回调
 */
public class DownloadManager extends CallbackHolder<DownloadCallback> {
	private DownloadManager() {}
	
	/**
	 * The nested class's static field is assigned when the class is first loaded, which happens on
	 * the first getInstance call.
	 */
	private static class SingletonHolder {
		/** 多线程下保证单例的写法 */
		static DownloadManager instance = new DownloadManager();
	}
	
	/** 获取单例对象 */
	public static DownloadManager getInstance() {
		// Class loading already assigned the field, so the locked re-check creates an instance
		// only if the field was set to null.
		if (SingletonHolder.instance == null) {
			synchronized (DownloadManager.class) {
				if (null == SingletonHolder.instance) {
					SingletonHolder.instance = new DownloadManager();
				}
			}
		}
		return SingletonHolder.instance;
	}

	public void notifyPendingList(List<String> pendList) {
		if (callback != null)
			callback.notifyPendingList(pendList);
	}

	public void notifyProgress(String apkId, int progress, int totalSize, String filepath, String filename) {
		if (callback != null)
			callback.notifyProgress(apkId, progress, totalSize, filepath, filename);
	}

	public void notifyFinished(String path, boolean addTag) {
		if (callback != null)
			callback.notifyFinished(path, addTag);
	}

	public void notifyInstall(Context context, String pkgName, String channel, String apkId) {
		if (callback != null)
			callback.notifyInstall(context, pkgName, channel, apkId);
	}
}
