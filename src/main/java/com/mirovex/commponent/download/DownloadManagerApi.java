package com.mirovex.commponent.download;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import service.BaseService;

/**
 * Service contract for the download engine. Tasks are identified by string keys passed as the
 * first argument.
 */
public interface DownloadManagerApi extends BaseService {
    int getStatusCode(String param1, int param2);

    void attachActivity(Activity param1);

    /**
     * The single-task start takes a listener for that task; startTasks and startTasksOrdered take
     * a list plus a flag whose meaning depends on the implementation.
     */
    void startTask(Context param1, DownloadTask param2, DownloadListener param3);

    void startTasks(Context param1, List<DownloadTask> param2, DownloadListener param3, boolean param4);

    void startTasksOrdered(Context param1, boolean param2, List<DownloadTask> param3, DownloadListener param4);

    void addTask(DownloadTask param1);

    void removeTask(String param1);

    /**
     * Callbacks and listeners are both registered under a string key; the unregister methods take
     * the same key.
     */
    void registerCallback(String param1, DownloadConstants param2);

    void registerListener(String param1, DownloadListener param2);

    void setAutoInstall(boolean param1);

    boolean isEnabled();

    boolean isInStatus(String param1, DownloadStatus param2);

    int getActiveCount();

    DownloadConstants getCallback(String param1);

    void resumeTask(Context param1, DownloadTask param2, DownloadListener param3);

    void resumeTasks(Context param1, List<DownloadTask> param2, DownloadListener param3, boolean param4);

    void updateTask(DownloadTask param1);

    void unregisterCallback(String param1, DownloadConstants param2);

    void setAllowMobile(boolean param1);

    /**
     * Raw List types here and in getFinishedTasks give no element type, so callers must cast
     * elements themselves.
     */
    List getAllTasks();

    void saveTask(DownloadTask param1);

    boolean isPaused(String param1);

    void unregisterListener(String param1, DownloadConstants param2);

    List getFinishedTasks();

    String[] getFilePaths(String param1);

    int getTotalCount();

    String[] getInfos(String param1);

    boolean isNetworkAvailable();

    String[] getNames(String param1);

    void stopAll();

    DownloadTask getTaskById(String param1);

    boolean isBusy();

    DownloadTask findTask(String param1);

    void pauseAll();

    boolean isInstalled(String param1);

    int getPendingCount();

    /**
     * The parameter names of this and the later methods do not always match what they look up, for
     * example getTaskByUrl(apkId). Callers should check the implementation.
     */
    void cleanupFile(String url);

    void restoreAll();

    DownloadConstants getCallbackByName(String apkId);

    int getLimit();

    boolean isFinished(String apkId);

    void reset();

    boolean isDownloading(String apkId);

    List<DownloadTask> getTaskList();

    DownloadTask getTaskByUrl(String apkId);

    void refresh();

    DownloadTask getTaskByPath(String path);

    DownloadTask getTaskByName(String name);

    void cancel(String apkId);

    DownloadConstants getListener(String apkId);

    void retry(String apkUrl);

    void deleteTask(DownloadTask task);
}
