/*
 * Declares the four notifications a download receiver implements; DownloadManager forwards each
 * matching call, argument for argument, to its one registered implementation.
 */
package com.mirovex.commponent.download;

import android.content.Context;

import java.util.List;

import callback.Callback;

/**
 * APK下载回调接口
 */

public interface DownloadCallback extends Callback {

	void notifyPendingList(List<String> pendList);

	void notifyProgress(String apkId, int progress, int totalSize, String filepath, String filename);

	void notifyFinished(String path, boolean addTag);

	void notifyInstall(Context context, String pkgName, String channel, String apkId);
}
