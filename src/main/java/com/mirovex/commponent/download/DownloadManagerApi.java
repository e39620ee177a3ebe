package com.mirovex.commponent.download;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.download.v1.bean.DownloadObject;

import java.util.List;

import service.BaseService;

public interface DownloadManagerApi extends BaseService {
    Fragment createDownloadFragment();

    Fragment createTaskFragment(Handler handler);

    int getStatusCode(String videoId, int playDuration);

    void attachActivity(Activity activity);

    /**
     * The single-task start takes a listener for that task.
     */
    void startTask(Context context, DownloadTask task, DownloadListener listener);

    /**
     * Results come back through callback, typed as a list of DownloadTask, rather than as a return
     * value.
     */
    void addTasks(Context context, boolean notify, List<DownloadTask> urls, IDownloadTaskOptCall<List<DownloadTask>> callback);

    void addTasksAndDelete(Context context, List<DownloadTask> addList, IDownloadTaskOptCall<List<DownloadTask>> callback, boolean isRunning);

    /**
     * Pairs with unregisterCallback, which takes the same IDownloadCall reference.
     */
    void registerCallback(IDownloadCall callback);

    void unregisterCallback(IDownloadCall callback);

    void addTask(Context context, DownloadTask singleTask, DownloadListener listener);

    void registerListener(String url, DownloadListener listener);

    boolean isEnabled();

    /**
     * Takes a DownloadStatus value, such as WAITING or PAUSING, to test one task named by its url.
     */
    boolean isInStatus(String url, DownloadStatus status);

    int getActiveCount();

    boolean isPaused(String videoId);

    String[] getFilePaths(String videoId);

    int getTotalCount();

    String[] getInfos(String name);

    boolean isNetworkAvailable();

    String[] getNames(String videoId);

    void stopAll();

    void pauseAll();

    boolean isInstalled(String videoId);

    int getPendingCount();

    void restoreAll();

    int getLimit();

    boolean isFinished(String apkId);

    void reset();

    boolean isDownloading(String apkId);

    void setApkTasksEnabled(boolean enabled);

    List<DownloadTask> getTaskList();

    DownloadTask getTaskByUrl(String apkId);

    void refresh();

    DownloadTask getTaskByPath(String path);

    DownloadTask getTaskByName(String name);

    /**
     * Status callbacks are set and read per url string, through this method and getStatusCallback.
     */
    void setStatusCallback(String url, ApkDownloadStatusCallback callback);

    void cancel(String apkId);

    ApkDownloadStatusCallback getStatusCallback(String url);

    void pauseTask(DownloadTask task);

    void restartTask(DownloadTask task);

    void retry(String apkUrl);

    DownloadTask toDownloadItem(DownloadObject task);
}
