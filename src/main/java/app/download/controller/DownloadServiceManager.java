/*
 * Process-wide singleton that owns the video, short-video and APK download controllers and ties
 * them to the download service. bindRemoteService starts and binds the service. On connect it
 * starts the hub and passes each controller its typed task manager, so controllers hold no data
 * before then. A disconnect, or unbindRemoteService with isClose, clears the video controllers and
 * releases the APK one.
 */
package app.download.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.download.v1.DownloadCenterService;
import com.download.v1.DownloadHub;
import com.download.v1.DownloadTaskManager;
import com.download.v1.bean.ApkDownloadObject;
import com.download.v1.bean.ShortVideoObject;
import com.download.v1.bean.VideoDownObject;

import video.yixia.tv.lab.logger.DebugLog;

public class DownloadServiceManager {

	public static final String TAG = "AcosDownload:Mgr";

	private static DownloadServiceManager instance;

	private DownloadHub remoteService;

	private ServiceConnection serviceConnection;
	private Context appContext;

	public VideoDownloadController videoController;
	public ShortVideoDownloadController shortVideoController;
	public ApkDownloadController apkController;

	/**
	 * Double-checked creation; only the first caller's context is used, and later context
	 * arguments are ignored.
	 */
	public static DownloadServiceManager getInstance(Context context) {
		if (instance == null) {
			synchronized (DownloadServiceManager.class) {
				if (instance == null) {
					instance = new DownloadServiceManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Controllers start without task managers and get them only in onServiceConnected.
	 */
	private DownloadServiceManager(Context context) {
		appContext = context.getApplicationContext();
		videoController = new VideoDownloadController(null, appContext);
		shortVideoController = new ShortVideoDownloadController(null, appContext);

        apkController = new ApkDownloadController(null, appContext);
	}

	/**
	 * 绑定远程service--会同时参与开启下载service
	 */
	public void bindRemoteService(Context context) {
		DebugLog.d(TAG, "#start bind remote service++++++++++++++");

		// Returns early as soon as a connection object exists, even before onServiceConnected has
		// fired.
		if (remoteService != null || serviceConnection != null) {
			DebugLog.w(TAG, "bind service already execute!");
			return;
		}

		if (context == null) {
			DebugLog.e(TAG, "param error:context is null!");
			return;
		}
		context = context.getApplicationContext();

		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {

				DebugLog.d(TAG, "onServiceConnected:" + name);
				// Any other binder type leaves every controller uninitialized.
				if (service instanceof DownloadCenterService.LocalBinder) {
					remoteService = ((DownloadCenterService.LocalBinder) service).getService();
					// The hub is started before its task managers are requested.
					remoteService.start();

					//--视频下载-----------------------------------------------------------------
						DownloadTaskManager<VideoDownObject> taskManager = remoteService.getTaskManager(VideoDownObject.class);
						if (taskManager != null) {
							videoController.init(taskManager);
						}
					//-----------------------------------------------------------------


					//--新视频下载-----------------------------------------------------------------
						DownloadTaskManager<ShortVideoObject> taskShortVideoManager = remoteService.getTaskManager(ShortVideoObject.class);
						if (taskShortVideoManager != null) {
							shortVideoController.initController(taskShortVideoManager);
						}
					//-----------------------------------------------------------------

					//--apk下载-----------------------------------------------------------------
						DownloadTaskManager<ApkDownloadObject> taskApkManager = remoteService.getTaskManager(ApkDownloadObject.class);
						if(taskApkManager != null) {
                            apkController.init(taskApkManager);
                        }
					//-----------------------------------------------------------------
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				DebugLog.d(TAG, "download service disconnect");
				// Clearing both fields lets a later bindRemoteService call bind again.
				DownloadServiceManager.this.serviceConnection = null;
				DownloadServiceManager.this.remoteService = null;

				if (videoController != null)
					videoController.clearAllTasks();

				if (shortVideoController != null) {
					shortVideoController.clearAllTasks();
				}

				if(apkController != null) {
					apkController.release();
				}

			}
		};

		try {
			Intent intent = new Intent();
			intent.setClass(context, DownloadCenterService.class);
			// Starting the service as well as binding it keeps it running after unbind, until
			// stopService is called.
			context.startService(intent);
			context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

		} catch (Throwable ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 取消注册远程服务---isClose为true时同时停止下载service
	 */
	public void unbindRemoteService(Context context,boolean isClose) {

		// Unbinding needs both a connection and a context. On an exception the fields keep their
		// values, so the manager still counts as bound.
		if (serviceConnection != null && context != null) {
			try {
				DebugLog.d(TAG, "#start unRegisterRemoteDownloadService");
				context.unbindService(serviceConnection);
				remoteService = null;
				serviceConnection = null;
				DebugLog.d(TAG, "#end unRegisterRemoteDownloadService ");
			} catch (IllegalArgumentException e) {
				DebugLog.e(TAG, "unRegisterRemoteDownloadService error:" + e);
			} catch (Exception e) {
				DebugLog.e(TAG, "unRegisterRemoteDownloadService error:" + e);
			}
		}


		// Clears and releases the controllers even when no binding existed, then stops the
		// service.
		if(isClose){
			DebugLog.d(TAG, "#start close download service");

			if (videoController != null)
				videoController.clearAllTasks();

			if (shortVideoController != null) {
				shortVideoController.clearAllTasks();
			}
			if(apkController != null) {
			    apkController.release();
            }

			try {
				Intent intent = new Intent();
				// The intent is built with the stored application context, but the service is
				// stopped through the caller's context.
				intent.setClass(appContext, DownloadCenterService.class);
				context.stopService(intent);
				DebugLog.d(TAG, "#end close download service");
			} catch (Throwable ex) {
				ex.printStackTrace();
			}

		}

	}



}
