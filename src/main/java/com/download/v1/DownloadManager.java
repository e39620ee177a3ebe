/*
 * Process-wide facade over the download controllers. One eagerly created instance holds the
 * context, a lazily built HTTP client, and the video, short-video and APK controllers taken from
 * DownloadServiceManager. init caches those controllers and binds the remote download service; the
 * store getters fall back to the application context if init has not run. Static helpers append
 * the default suffix to a caller's id and look up tasks, returning file paths and metadata only
 * for finished downloads.
 */
package com.download.v1;

import android.app.Activity;
import android.content.Context;

import core.AppContextHolder;
import app.download.controller.DownloadServiceManager;

import com.mirovex.commponent.download.DownloadStatus;
import com.download.v1.bean.ApkDownloadInfo;
import com.download.v1.bean.DownloadObject;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import video.yixia.tv.lab.logger.DebugLog;

public class DownloadManager {

	/**
	 * Static switch, only read and written through isEnabled and setEnabled here; it is true by
	 * default.
	 */
	private static boolean enabled = true;

	/**
	 * Both timeouts are 30,000 ms, that is 30 seconds, and both are applied in getHttpClient.
	 */
	public static final int CONNECT_TIMEOUT_MS = 30000;
	public static final int READ_TIMEOUT_MS = 30000;

	private Context context;

	public static boolean debugEnabled = false;// 默认为false

	private OkHttpClient httpClient;

	private app.download.controller.VideoDownloadController videoStore;

	private app.download.controller.ShortVideoDownloadController shortVideoStore;

	private app.download.controller.ApkDownloadController apkStore;


	// 是否自动启动下载
	public static boolean autoResume = false;

	// 记录当前的Activity
	private Activity currentActivity = null;

	// 单例模式
	private static DownloadManager instance = new DownloadManager();

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		DownloadManager.enabled = enabled;
	}

	private DownloadManager() {
	}

	/**
	 * 返回了实例对象
	 * 
	 * @return DownloadManager
	 */
	public static DownloadManager getInstance() {
		// The instance is created when the class loads, so this never returns null.
		return instance;
	}

	public static boolean hasShortVideoTask(String videoId) {
		// The default suffix is appended before the lookup, so callers pass the bare id.
		videoId = DownloadObject.appendDefaultSuffix(videoId);
		return DownloadManager.getInstance().getShortVideoStore()
				.findTaskById(videoId) != null;
	}

	public static boolean hasApkTask(String videoId) {
		videoId = DownloadObject.appendDefaultSuffix(videoId);
		// Uses getTaskWithFileCheck, unlike the short-video check, which uses findTaskById.
		return DownloadManager.getInstance().getApkStore()
				.getTaskWithFileCheck(videoId) != null;
	}

    public  void  stopDownloadService(){

        // Passes true to unbindRemoteService, whereas clearing the current activity passes false.
        DownloadServiceManager.getInstance(context).unbindRemoteService(context,true);

    }

	public static DownloadObject getApkTask(String videoId) {
		videoId = DownloadObject.appendDefaultSuffix(videoId);
		return DownloadManager.getInstance().getApkStore()
				.getTaskWithFileCheck(videoId);
	}

	/**
	 * No suffix is appended here; the APK store is searched by URL.
	 */
	public static DownloadObject getApkTaskByUrl(String url) {
        return  DownloadManager.getInstance().getApkStore()
				.findApkTask(url);

	}

	public Context getContext() {
		return context;
	}

	public OkHttpClient getHttpClient() {
		// Built on the first call with a 30 s connect and read timeout and Proxy.NO_PROXY; later
		// calls reuse the same client.
		if (httpClient != null) {
			return httpClient;
		} else {
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			builder.connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
			builder.readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS);
			builder.proxy(Proxy.NO_PROXY);
            httpClient = builder.build();
			return httpClient;
		}
	}

	/**
	 * Returns {filePath, scanCode as text} for a finished long-video task. Otherwise it falls back
	 * to the short-video lookup, which returns null if that also finds nothing finished.
	 */
	public static String[] getVideoDownloadInfo(String videoId) {
		String path = null;
		String taskId = DownloadObject.appendDefaultSuffix(videoId);
		DownloadObject task = DownloadManager.getInstance().getVideoStore()
				.getTaskById(taskId);
		if (task != null && task.status == DownloadStatus.FINISHED) {
			path = task.getFilePath();
		}
		DebugLog.e("TAG", " getDownLoadPathById : "
				+ (task == null ? "null" : task.scanCode) + " path : " + path);

		if (path == null) {
			// The raw videoId is passed on rather than taskId, because getShortVideoDownloadInfo
			// appends the suffix itself.
			return getShortVideoDownloadInfo(videoId);
		} else {
			return new String[] { path, task.scanCode + "" };
		}
	}

	public static String[] getShortVideoDownloadInfo(String videoId) {
		String path = null;
		videoId = DownloadObject.appendDefaultSuffix(videoId);
		DownloadObject task = DownloadManager.getInstance()
				.getShortVideoStore().findTaskById(videoId);
		// A task that exists but is not FINISHED leaves path null, so the method returns null.
		if (task != null && task.status == DownloadStatus.FINISHED) {
			path = task.getFilePath();
		}
		DebugLog.e("TAG", " getDownLoadPathById ShortDown : "
				+ (task == null ? "null" : task.scanCode) + " path : " + path);
		if (path != null) {
			return new String[] { path, task.scanCode + "" };
		}
		return null;
	}

	public static String[] getApkDownloadInfo(String url) {
        // Looks up the APK record by URL in the shared TaskQueue. The result is {savePath,
        // packageName, appName}, or null if no record exists.
        ApkDownloadInfo task = downloadcore.TaskQueue.instance.findApkInfo(url);
		return task == null ? null : new String[] { task.savePath, task.packageName, task.appName };
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
		// Clearing the activity unbinds the remote service with false, while stopDownloadService
		// passes true.
		if (currentActivity == null)
		{
			DownloadServiceManager.getInstance(context).unbindRemoteService(context,false);
		} else {
			// 网络、存储提示框弹在这个 Activity 上
			getVideoStore().registerActivity(currentActivity);
			getShortVideoStore().registerActivity(currentActivity);
			getApkStore().registerActivity(currentActivity);
		}
	}

	/**
	 * Must be called before getContext or stopDownloadService; needNotify is copied into the
	 * static autoResume flag.
	 */
	public void init(Context context, boolean needNotify) {
		// The context is saved first. The task queue is then initialised before the controllers
		// are read and the remote service is bound.
		this.context = context;

		DownloadManager.autoResume = needNotify;

		downloadcore.TaskQueue.getInstance().init(context);


		videoStore = DownloadServiceManager.getInstance(context).videoController;
		shortVideoStore = DownloadServiceManager.getInstance(context).shortVideoController;
		apkStore = DownloadServiceManager.getInstance(context).apkController;

		DownloadServiceManager.getInstance(context).bindRemoteService(context);
	}

	public void init(Context context) {
		// Same as init(context, false), so calling it resets autoResume to false.
		init(context, false);
	}

	public app.download.controller.VideoDownloadController getVideoStore() {
		// Fetched lazily from DownloadServiceManager with the application context when init has
		// not cached it; the short-video and APK getters work the same way.
		if (videoStore == null) {
			videoStore = DownloadServiceManager.getInstance(AppContextHolder.getAppContext()).videoController;
		}
		return videoStore;
	}

	public app.download.controller.ShortVideoDownloadController getShortVideoStore() {
		if (shortVideoStore == null) {
			shortVideoStore = DownloadServiceManager.getInstance(AppContextHolder.getAppContext()).shortVideoController;
		}
		return shortVideoStore;
	}

	public app.download.controller.ApkDownloadController getApkStore() {
		if (apkStore == null) {
			apkStore = DownloadServiceManager.getInstance(AppContextHolder.getAppContext()).apkController;
		}
		return apkStore;
	}
}
