/*
 * Runs the download engine as an Android service. onCreate builds one shared config, a hub and
 * three task managers for videos, short videos and APKs, registers each manager under its item
 * class, and then starts the hub. Bound clients get the hub through LocalBinder. One listener is
 * attached to all three managers and drives the foreground state. A task start enters the
 * foreground and takes a Wi-Fi lock. Pause-all, no-downloading and finish-all events leave the
 * foreground only once no manager reports an active task, and onDestroy stops the hub and leaves
 * the foreground.
 */
package com.download.v1;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import app.download.apk.ApkDownloader;
import downloader.ShortVideoDownloader;
import downloader.VideoDownloader;
import downloadtask.DownloadItem;

import com.download.v1.bean.ApkDownloadObject;
import com.download.v1.bean.ShortVideoObject;
import com.download.v1.bean.VideoDownObject;

import java.util.List;

import video.yixia.tv.lab.logger.DebugLog;

public class DownloadCenterService extends Service {
    private static final String TAG = DownloadCenterService.class.getSimpleName();

	/**
	 * Set in onCreate and returned by every LocalBinder; it is null until onCreate has run.
	 */
	private DownloadHub downloadHub;
    private DownloadTaskManager<VideoDownObject> videoTaskManager;
    private DownloadTaskManager<ShortVideoObject> shortVideoTaskManager;
    private DownloadTaskManager<ApkDownloadObject> apkTaskManager;

    /**
     * Created non-reference-counted in onCreate, so one release frees it however many times
     * onStart acquired it. It stays null if the Wi-Fi service is unavailable or creating the lock
     * throws.
     */
    private WifiManager.WifiLock wifiLock;

    private DownloadListenerImpl listener;

    /**
     * ProguardService uses the same id, so both startForeground calls refer to the same
     * notification.
     */
    private final static int NOTIFICATION_ID = 0x3e9;

    private downloadcore.DownloadConfig config;

    /**
     * Shared by all three managers, so each callback can come from any of them. Only onStart,
     * onPauseAll, onNoDowningTask and onFinishAll change the service state; the other callbacks
     * only log or do nothing.
     */
    private class DownloadListenerImpl implements DownloadListener {

        @Override
        public void onSdCardFull(DownloadItem task) {

        }

        @Override
        public void onLoad(List list) {
            DebugLog.d(TAG, "DownloadCenterService>>>onLoad()");
        }

        @Override
        public void onAdd(List list) {
            DebugLog.d(TAG, "DownloadCenterService>>>onAdd()");
        }

        @Override
        public void onStart(DownloadItem task){
            DebugLog.d(TAG, "DownloadCenterService>>>onStart()");
            if(task!=null){
                // Every start re-enters the foreground, and the Wi-Fi lock is acquired even when
                // the task asks for no notification.
                enterForeground((task).isShowNotification());
            }
        }

        @Override
        public void onPause(DownloadItem task){
            DebugLog.d(TAG, "DownloadCenterService>>>onPause()");
        }

        @Override
        public void onProgress(DownloadItem task){
        }

        @Override
        public void onComplete(DownloadItem task){
            DebugLog.d(TAG, "DownloadCenterService>>>onComplete()");
        }

        @Override
        public void onError(DownloadItem task) {
            DebugLog.d(TAG, "DownloadCenterService>>>onError()");
        }

        @Override
        public void onDelete(List list) {
            DebugLog.d(TAG, "DownloadCenterService>>>onDelete()");
        }

        @Override
        public void onUpdate(List list, int what) {
            DebugLog.d(TAG, "DownloadCenterService>>>onUpdate()");
        }

        @Override
        public void onPauseAll() {
            DebugLog.d(TAG, "DownloadCenterService>>>onPauseAll");
            // An active task of any of the three managers keeps the service in the foreground.
            if (hasActiveTask()) {
                DebugLog.d(TAG, "APK or Video has Task Running!");
            } else {
                exitForeground();
            }
        }

        @Override
        public void onNoDowningTask() {
            DebugLog.d(TAG, "DownloadCenterService>>>onNoDowningTask");
            if (hasActiveTask()) {
                DebugLog.d(TAG, "APK or Video has Task Running!!");
            } else {
                // Runs when no task is downloading, unless a manager still reports an active
                // task.
                exitForeground();
            }
        }

        @Override
        public void onFinishAll() {
            DebugLog.d(TAG, "DownloadCenterService>>>onFinishAll()");
            if (hasActiveTask()) {
                DebugLog.d(TAG, "Video has Task Running!");
            } else {
                exitForeground();
            }
        }

        @Override
        public void onNoNetwork() {
            DebugLog.d(TAG, "DownloadCenterService>>>onNoNetwork()");
        }

        @Override
        public void onNetworkNotWifi() {
            DebugLog.d(TAG, "DownloadCenterService>>>onNetworkNotWifi()");
        }

        @Override
        public void onNetworkWifi() {
            DebugLog.d(TAG, "DownloadCenterService>>>onNetworkWifi()");
        }

        @Override
        public void onMountedSdCard() {
            DebugLog.d(TAG, "DownloadCenterService>>>onMountedSdCard()");
        }

        @Override
        public void onUnmountedSdCard(boolean isInternal) {
            DebugLog.d(TAG, "DownloadCenterService>>>onUnmountedSdCard()");
        }

        @Override
        public void onPrepare() {

            DebugLog.d(TAG, "DownloadCenterService>>>onPrepare()");
        }

    }

    /**
     * Reads the three managers assigned in onCreate, so it must not run before onCreate. It is
     * true as soon as any one of them reports an active task.
     */
    private boolean hasActiveTask() {
        return videoTaskManager.hasActiveTask() || shortVideoTaskManager.hasActiveTask() || apkTaskManager.hasActiveTask();
    }

    /**
     * Started by enterForeground on API 18 and later. Within one onStartCommand it enters the
     * foreground with the shared notification id and an empty Notification, removes it again with
     * stopForeground(true), and stops itself.
     */
    public static class ProguardService extends Service {

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(NOTIFICATION_ID, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }


    }

    @Override
    public void onCreate() {
        DebugLog.d(TAG, "onCreate()..");
        // A failure here is caught and printed, so the service still starts, only without a Wi-Fi
        // lock.
        try {
            WifiManager wifiManager = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                wifiLock = wifiManager.createWifiLock("acos_bb_download");
                wifiLock.setReferenceCounted(false);
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        // The task queue is initialised before the config and the managers are built.
        downloadcore.TaskQueue.getInstance().init(this);

        config = new downloadcore.DownloadConfig();
        config.init();

        downloadHub = new DownloadHubImpl(this);

        // register listener
        listener = new DownloadListenerImpl();

        // 创建下载TaskManager
        videoTaskManager = new VideoDownloader(this,config);
        // Each manager gets the same listener instance, so the foreground decisions see events
        // from all three.
        videoTaskManager.addListener(listener);

        shortVideoTaskManager = new ShortVideoDownloader(this,config);
        shortVideoTaskManager.addListener(listener);

        apkTaskManager = new ApkDownloader(this, config);
        apkTaskManager.addListener(listener);

        // 注册下载TaskManager
        downloadHub.registerManager(VideoDownObject.class, videoTaskManager);
        // Each item class is mapped to its own manager; the boolean returned by registerManager is
        // ignored.
        downloadHub.registerManager(ShortVideoObject.class, shortVideoTaskManager);
        downloadHub.registerManager(ApkDownloadObject.class, apkTaskManager);

        // 启动DownloadHub，启动视频、碎视频、APK下载管理
        downloadHub.start();
    }

	@Override
	public void onDestroy() {
        DebugLog.d(TAG, "onDestroy()..");

		// The hub is stopped first; then the service leaves the foreground and the Wi-Fi lock is
		// released.
		downloadHub.stop();
        exitForeground();
	}

	@Override
	public IBinder onBind(Intent intent) {
        DebugLog.d(TAG, "DownloadCenterService-->onBind!");
		// A new binder is made for each bind, but every binder hands out the same hub.
		return new LocalBinder();
	}

    public class LocalBinder extends Binder {

		/**
		 * Returns the hub built in onCreate, not the service instance.
		 */
		public DownloadHub getService() {
			return downloadHub;
		}
	}

    /**
     * Takes the Wi-Fi lock first. Then, if a notification is wanted, it puts the service in the
     * foreground with an empty Notification under NOTIFICATION_ID.
     */
    private void enterForeground(boolean needShowNotification) {

        if (wifiLock != null) {
            DebugLog.d(TAG, "获取wifi锁");
            wifiLock.acquire();
        }
        if (needShowNotification) {
            // Below API 18, startForeground is called directly. From API 18 on, ProguardService is
            // started first with the same id, and any exception from either call is printed and
            // swallowed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                startForeground(NOTIFICATION_ID, new Notification());
            } else {

                try {
                    startService(new Intent(this, ProguardService.class));
                    startForeground(NOTIFICATION_ID, new Notification());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
	}

	/**
	 * stopForeground(true) also removes the notification. The lock release is guarded because the
	 * lock may never have been created.
	 */
	private void exitForeground() {
		stopForeground(true);
        if (wifiLock != null) {
            DebugLog.d(TAG, "释放wifi锁");
            wifiLock.release();
        }
	}


}
