/*
 * Handles package install and uninstall broadcasts and the action broadcasts sent by APK download
 * notifications. Package events first refresh the installed-app list. The presence of a
 * "downApkId" extra then decides the branch. Without it, the package name from the intent data is
 * used to finish or clear that package's download: the task is removed, its notification updated
 * and the saved file deleted in the background. With it, the task is looked up by id; pause,
 * resume and restart all go through one status-driven toggle, and install hands the saved file to
 * the installer.
 */
package com.download.v1.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.mirovex.commponent.download.DownloadManager;
import com.download.v1.bean.ApkDownloadObject;
import com.download.v1.bean.DownloadObject;
import com.example.kgdownload.R;

import java.io.File;

import app.download.notify.ApkDownloadNotifier;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;
import video.yixia.tv.lab.thread.ThreadPools;

/**
 * 描述：apk下载相关的系统广播接收器<br><br>
 * 功能：app安装删除、APK下载中通知栏的点击和下载的控制<br><br>
 */

public class ApkDownloadReceiver extends BroadcastReceiver {

    public static final String TAG = "ApkDownloadReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {

        String action = intent.getAction();
        // Runs before the branch below, so the installed-app list is refreshed for every package
        // event whether or not a download task matches.
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            AppUtils.initInstalledApp(context);
        }

        // Package broadcasts carry no "downApkId" extra and notification actions do, so this one
        // extra routes the intent to one of the two branches.
        if (TextUtils.isEmpty(intent.getStringExtra("downApkId"))) {
            // apk的安装和删除功能
            String packageName = intent.getData().getSchemeSpecificPart();
            if (!TextUtils.isEmpty(packageName)) {
                // The id argument is empty or null on this branch; only the package name and
                // action identify the event.
                DownloadManager.getInstance().notifyInstall(context, packageName, intent.getStringExtra("downApkId"), action);
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) { // 安装app的回调
                    DebugLog.i(TAG, "onReceive 安装应用 packageName = " + packageName);
                    // APK tasks are found here by package name through the URL lookup, so a task
                    // only matches if it was stored under that package name.
                    final DownloadObject downloadObject = com.download.v1.DownloadManager.getApkTaskByUrl(packageName);
                    if (downloadObject != null) {
                        // The installed notification is posted before removeTask so it still has
                        // the task object to read from.
                        ApkDownloadNotifier.getInstance(context).notifyInstalled((ApkDownloadObject) downloadObject);
                        com.download.v1.DownloadManager.getInstance().getApkStore().removeTask(downloadObject, true);
                        // The path is read into a final local before the task is removed, because
                        // the Runnable runs later on a pool thread.
                        final String downloadPath = downloadObject.getFilePath();
                        // 安装完成后在后台删除已下载的apk文件
                        ThreadPools.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        File savedFile = new File(downloadPath);
                                        if (savedFile.exists()) {
                                            // The result of delete is not checked; exceptions are
                                            // only printed, so a leftover file is not reported.
                                            savedFile.delete();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    } else {
                        // No matching task means there is nothing to remove or delete, but a
                        // completion notification for the package may still be showing.
                        ApkDownloadNotifier.getInstance(context).cancelCompleteNotification(packageName);
                    }
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) { // 卸载app的回调
                    DebugLog.i(TAG, "onReceive 卸载应用 packageName = " + packageName);
                    ApkDownloadNotifier.getInstance(context).cancelCompleteNotification(packageName);
                }
            }
        } else {
            // apk下载管理的通知栏的点击操作和下载的控制功能
            final String apkId = intent.getStringExtra("downApkId");
            // The package name is null here because notification actions identify the download by
            // id alone.
            DownloadManager.getInstance().notifyInstall(context, null, apkId, action);
            final DownloadObject apkResInfo = com.download.v1.DownloadManager.getApkTask(apkId);
            // An id with no stored task is ignored, so a stale notification button does nothing.
            if (apkResInfo != null) {
                if ("tv.yixia.bobo.APK_DOWNLOAD_PAUSE".equals(action)) { // 如果下载操作是暂停
                    DebugLog.i(TAG, "onReceive 暂停下载 apkId = " + apkId);
                    // Pause, resume and restart all call the same handler; the task's current
                    // status, not the action, decides what happens. For example, a PAUSE arriving
                    // while the status is PAUSING starts the download again.
                    handleDownloadClick(context, apkResInfo);
                } else if ("tv.yixia.bobo.APK_DOWNLOAD_RESUME".equals(action)) { // 如果下载操作是恢复
                    DebugLog.i(TAG, "onReceive 继续下载 apkId = " + apkId);
                    handleDownloadClick(context, apkResInfo);
                } else if ("tv.yixia.bobo.APK_DOWNLOAD_RESTART".equals(action)) { // 如果下载操作是重新下载
                    DebugLog.i(TAG, "onReceive 重新下载 apkId = " + apkId);
                    handleDownloadClick(context, apkResInfo);
                } else if ("tv.yixia.bobo.APK_DOWNLOAD_INSTALL".equals(action)) { // 点击安装
                    AppUtils.install(context, apkResInfo.getFilePath());
                }
            }
        }
    }

    /**
     * 处理下载暂停和开始的逻辑
     *
     * @return 下载速度
     */
    private String handleDownloadClick(Context context, DownloadObject apkResInfo) {
        // A task without a status is only logged; it is neither paused nor started.
        if (apkResInfo.status == null) {
            DebugLog.e("ApkDownloadReceiver", " clickStateImg STATUS NULL ERROR");
        } else {
            switch (apkResInfo.status) {
                // Any active state, including one not yet started (STARTING, DEFAULT), is paused.
                case STARTING:
                case DEFAULT:
                case DOWNLOADING:
                    com.download.v1.DownloadManager.getInstance().getApkStore().pauseTask((ApkDownloadObject) apkResInfo);
                    break;
                // Queued, paused (by the user or by network or storage problems) and failed tasks
                // are started again, but only after the two checks below pass.
                case WAITING:
                case PAUSING_NO_NETWORK:
                case PAUSING_NO_WIFI:
                case PAUSING_SDFULL:
                case PAUSING_SDREMOVE:
                case PAUSING:// 手动暂停下，点击开始
                case FAILED: // 下载失败后点击重试
                    // 如果无可用网络：
                    // 点击开始不做任何处理，并且提示
                    NetworkStatus netStatus = NetworkUtils.getNetworkStatus(context);
                    // With no network the click only shows a toast, and the task keeps its current
                    // status.
                    if (NetworkStatus.OFF == netStatus) {
                        Toast.makeText(context, R.string.kg_down_net_error_tips, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // 如果SD卡空间不足：
                    // 点击开始不做任何处理，并且提示
                    boolean sdCardIsFulled = apkResInfo.isStorageFull();
                    // Storage is checked through the task itself, so a full card leaves the task
                    // paused and only shows a toast.
                    if (sdCardIsFulled) {
                        Toast.makeText(context, R.string.kg_down_sdcard_is_full_error_tips, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    com.download.v1.DownloadManager.getInstance().getApkStore().startTask((ApkDownloadObject) apkResInfo);
                    break;// 开始下载
            }
        }
        // The returned speed is a fixed string and does not reflect the task.
        return "0 B/s";
    }
}
