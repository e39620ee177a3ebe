/*
 * Wraps a DownloadTaskManager for short-video downloads. It turns DownloadTask requests into
 * ShortVideoObject entries, hands them to the manager, and trims the list to ten by creation time.
 * The inner listener mirrors manager events into the inherited taskList, either by patching one
 * entry or by reloading the whole list, and posts Handler messages to an optional UI handler. Each
 * reload sets the static needsRefresh flag, which getTasks reads once to filter the list by mode.
 * initController must run to attach the listener, and registerActivity supplies the activity that
 * NetworkDialogHelper uses for its dialogs.
 */
package app.download.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.download.DownloadTask;
import com.download.v1.DownloadListener;
import com.download.v1.DownloadManager;
import com.download.v1.DownloadTaskManager;
import com.download.v1.bean.DownloadObject;
import com.download.v1.bean.ShortVideoObject;
import com.download.v1.thread.BackgroundTask;
import com.download.v1.utils.DialogUtils;
import com.example.kgdownload.R;

import core.AppContextHolder;
import core.PreferenceHelper;
import sync.TaskSynchronizer;
import storage.ProgressUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.CollectionUtil;
import video.yixia.tv.lab.utils.IntentUtils;

/**
 * Download controller
 */
public class ShortVideoDownloadController extends BaseDownloadController<ShortVideoObject> {
    public static final String TAG = "ShortVideoDownloadController";
    /**
     * Static, so it is shared by every instance. Each reload of taskList from the manager sets it,
     * and getTasks clears it after filtering.
     */
    private static boolean needsRefresh = false;
    /**
     * Reset to 0 on each progress callback; nothing in this class reads it.
     */
    public static int progressTick = 0;
    // maximum number of tasks
    private static final int MAX_TASK_COUNT = 10;

    /**
     * Optional: every send checks for null, so messages are dropped until setUiHandler supplies a
     * handler.
     */
    private Handler uiHandler;

    private TaskSynchronizer taskSynchronizer = new TaskSynchronizer();
    /**
     * Created by the first registerActivity call; until then the network and storage dialogs are
     * skipped.
     */
    private NetworkDialogHelper networkDialogHelper;

    /**
     * Passes the context and manager to the base class and initializes the synchronizer; the
     * listener is not attached here but in initController.
     */
    public ShortVideoDownloadController(DownloadTaskManager<ShortVideoObject> taskCore, Context appContext) {
        super(appContext, taskCore);
        taskSynchronizer.init();
    }

    /**
     * Replaces the manager, registers a fresh ShortVideoListener on it and turns off wifi-only
     * mode; the listener is kept in the field so clearAllTasks can detach it later.
     */
    public void initController(DownloadTaskManager<ShortVideoObject> taskCore) {
        DebugLog.d(TAG, "#start init VideoDownloadController");
        this.taskManager = taskCore;
        this.listener = new ShortVideoListener();
        this.taskManager.addListener(listener);
        this.taskManager.setWifiOnly(false);
        DebugLog.d(TAG, "#end init VideoDownloadController");
    }

    /**
     * The time is handed to the manager through updateTasks with code 21 (update time) for this
     * one task key; an empty id does nothing.
     */
    public void updateTaskTime(String taskId, long time) {
        if (!TextUtils.isEmpty(taskId)) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "updateDownloadTaskProgress++++++++");
                DebugLog.w(TAG, "taskId=" + taskId);
                DebugLog.w(TAG, "endTime=" + time);
                DebugLog.w(TAG, "updateDownloadTaskProgress++++++++");
            }
            if (taskManager != null) {
                // The manager's update call takes a list of keys, so the single id is wrapped in a
                // one-element list.
                List<String> taskKeyList = new ArrayList<String>();
                taskKeyList.add(taskId);
                taskManager.updateTasks(taskKeyList, 21, Long.valueOf(time));
            }
        }
    }

    /**
     * Adds the batch, then keeps at most MAX_TASK_COUNT tasks by removing those that sort first.
     * With newDownTop true the sort is by ascending createTime, so the oldest go; with false it is
     * descending, so the newest go. Example: with 12 tasks, removeTaskSize is 12 - 10 = 2, and the
     * first two after sorting are deleted along with their files. The result is whatever addTasks
     * returned, which may be null.
     */
    private List<ShortVideoObject> addTasksAndTrim(Context context, List<DownloadTask> aliasList, boolean newDownTop) {
        List<ShortVideoObject> downloadList = addTasks(context, aliasList);
        // Sorting a copy leaves the order of the shared taskList untouched.
        List<DownloadObject> sortDownLoadList = new ArrayList<DownloadObject>(taskList);
        DebugLog.e(TAG, " sortDownLoadTask current down size: " + sortDownLoadList);
        if (sortDownLoadList.size() > MAX_TASK_COUNT) {
            if (newDownTop) {
                Collections.sort(sortDownLoadList, new DownloadObject.CreateTimeAscComparator());
            } else {
                Collections.sort(sortDownLoadList, new DownloadObject.CreateTimeDescComparator());
            }

            // all of excess videos need to be removed
            int removeTaskSize = sortDownLoadList.size() - MAX_TASK_COUNT;
            List<DownloadObject> removeTaskList = new ArrayList<DownloadObject>();
            for (int i = 0; i < removeTaskSize; i++) {
                removeTaskList.add(sortDownLoadList.get(i));
            }
            if (!removeTaskList.isEmpty()) {
                // Passing true deletes the files too, the same as a removal by id.
                removeTasks(removeTaskList, true);
            }
        }

        return downloadList;
    }

    /**
     * Builds one ShortVideoObject per DownloadTask, copying the task's fields into download
     * fields, and submits them to the manager as one batch.
     */
    public List<ShortVideoObject> addTasks(Context context, List<DownloadTask> downloadList) {
        int deviation = 0;
        ArrayList<ShortVideoObject> objects = new ArrayList<ShortVideoObject>();
        for (DownloadTask task : downloadList) {
            // The counter adds 1, 2, 3… ms to createTime, so tasks in one batch get distinct,
            // increasing creation times and the time-based sort in addTasksAndTrim keeps their
            // input order. Example: at time T, three tasks get T+1, T+2 and T+3.
            deviation++;
            ShortVideoObject data = new ShortVideoObject(task.downloadUrl, "01");
            data.alias = task.appName;
            data.title = task.downloadUrl;
            data.extra = task.downloadUrl;
            data.url = TextUtils.isEmpty(task.iconUrl) ? "" : task.iconUrl;
            // An empty channel falls back to the default download directory.
            data.directory = TextUtils.isEmpty(task.channel) ? ProgressUtils
                    .getDownloadDir(context) : task.channel;
            data.pausedReason = DownloadObject.PausedReason.MANUALLY;
            data.displayType = DownloadObject.DisplayType.SINGLE_EPISODE;
            data.mode = 1;
            // An empty versionName falls back to the download URL as the file name.
            data.fileName = TextUtils.isEmpty(task.versionName) ? task.downloadUrl : task.versionName;
            data.customFileName = TextUtils.isEmpty(task.versionName) ? data.fileName
                    : task.versionName;
            // An empty apkId keeps whatever headers value the constructor set.
            data.headers = TextUtils.isEmpty(task.apkId) ? data.headers
                    : task.apkId;
            data.createTime = System.currentTimeMillis() + deviation;
            data.updateTime = data.createTime;
            // A disabled task gets errorCode 1; an enabled one gets 0.
            data.errorCode = task.enabled ? 0 : 1;
            data.token = task.sourceName;
            data.referer = task.extraInfo;
            data.setStatusCode(0);
            objects.add(data);
        }

        // Returns null when the input is empty or there is no manager. With no manager it only
        // binds the remote service, so the tasks are not queued; callers, including the
        // onTasksReady listener, must handle null.
        if (!CollectionUtil.empty(objects)) {
            if (taskManager != null) {
                DebugLog.d(TAG, "addDownloadTaskForBatch is start!");
                taskManager.addTasks(objects);
            } else {
                DownloadServiceManager.getInstance(this.context).bindRemoteService(context);
                objects = null;
            }
        } else {
            objects = null;
        }
        return objects;
    }

    public void restoreAllTasks() {
        if (taskManager != null) {
            // Hands control to the manager's start; without a manager it does nothing.
            taskManager.start();
        }
    }

    /**
     * Reloads the list from the manager and tells the UI handler (4614).
     */
    public void refreshTasks() {
        if (taskManager != null) {
            // Also sets needsRefresh, so the next getTasks call filters the new list by mode.
            taskList = taskManager.getTasks();
            needsRefresh = true;
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(4614);
            }
        }
    }

    /**
     * Counts only tasks that are not FINISHED, through getTaskCount.
     */
    public int getPendingCount() {
        return getTaskCount();
    }

    /**
     * Runs addTasksAndTrim on a pool thread and delivers its result, possibly null, to the
     * listener in onPostExecute. A null context falls back to DownloadManager's context; otherwise
     * the application context is used, so the background work does not hold an Activity.
     */
    public void addTasksAsync(final Context context, final List<DownloadTask> downloadList, final boolean newDownTop, final OnTasksReadyListener listener) {
        final Context ctx = (context == null) ? DownloadManager.getInstance().getContext() : context.getApplicationContext();
        (new BackgroundTask<Void, Void, List<ShortVideoObject>>() {

            @Override
            public boolean useThreadPool() {
                return true;
            }

            @Override
            public List<ShortVideoObject> doInBackground(Void[] params) {
                return addTasksAndTrim(ctx, downloadList, newDownTop);
            }

            @Override
            public void onPostExecute(List<ShortVideoObject> result) {
                if (listener != null) {
                    listener.onTasksReady(result);
                }
            }

        }).execute();
    }

    public void setUiHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    /**
     * Scans taskList linearly and compares keys with equals. The loop keeps going after a match,
     * so the last matching entry wins; it returns null when none matches.
     */
    public DownloadObject findTaskById(String key) {
        DownloadObject result = null;
        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).getKey().equals(key)) {
                result = taskList.get(i);
            }
        }
        return result;
    }

    /**
     * Fire-and-forget form of removeTasksAsync with no completion callback.
     */
    public void removeTasks(List<DownloadObject> tasks, boolean deleteFiles) {
        removeTasksAsync(tasks, null, deleteFiles);
    }

    /**
     * tasks.size() is read on the caller's thread, so a null list fails before any background work
     * starts. Every element must be a ShortVideoObject, or the cast inside doInBackground fails.
     */
    public void removeTasksAsync(final List<DownloadObject> tasks, final OnRemoveCompleteListener listener, final boolean deleteFiles) {
        DebugLog.d(TAG, "VideoDownloadController-->removeDownloadTaskAsync : " + tasks.size());
        (new BackgroundTask<Void, Void, Void>() {

            @Override
            public Void doInBackground(Void[] params) {
                List<ShortVideoObject> vodList = new ArrayList<ShortVideoObject>();
                for (DownloadObject task : tasks) {
                    vodList.add((ShortVideoObject) task);
                }
                DebugLog.d(TAG, "VideoDownloadController-->: " + vodList.size());
                // The base-class delete runs on the background thread; when deleteFiles is true
                // the files are removed too.
                deleteTasks(vodList, deleteFiles);
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // The completion callback is optional and runs after the delete has returned.
                super.onPostExecute(result);
                if (listener != null)
                    listener.onRemoveComplete();
            }

        }).execute();

    }

    /**
     * Goes through getTasks, so a pending refresh is filtered before the FINISHED check.
     */
    public List<DownloadObject> getUnfinishedTasks() {
        List<DownloadObject> list = new ArrayList<DownloadObject>();
        List<ShortVideoObject> tasks = getTasks();
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).status != DownloadStatus.FINISHED) {
                list.add(tasks.get(i));
            }
        }
        return list;
    }

    /**
     * Same source as getUnfinishedTasks, keeping only tasks whose status is FINISHED.
     */
    public List<DownloadObject> getFinishedTasks() {
        List<DownloadObject> list = new ArrayList<DownloadObject>();
        List<ShortVideoObject> tasks = getTasks();
        for (ShortVideoObject task : tasks) {
            DebugLog.e(TAG, task.getDisplayName() + "getFinishedDownloadList ： "
                    + (task instanceof ShortVideoObject));
            if (task.status == DownloadStatus.FINISHED) {
                list.add(task);
            }
        }
        return list;
    }

    /**
     * When needsRefresh is set, keeps only tasks whose mode is 1, 2 or 4, replaces taskList with
     * that filtered list and clears the flag; otherwise it returns taskList unchanged. Example:
     * modes 1, 3 and 2 leave two tasks. Tasks from addTasks have mode 1, so they always pass. The
     * live list is returned, not a copy.
     */
    public List<ShortVideoObject> getTasks() {
        List<ShortVideoObject> result = null;
        ArrayList<ShortVideoObject> filtered = null;
        if (needsRefresh) {
            filtered = new ArrayList<ShortVideoObject>();
            // Iterating over a copy keeps the loop independent of any reassignment of taskList.
            ArrayList<ShortVideoObject> snapshot = new ArrayList<ShortVideoObject>(taskList);
            for (ShortVideoObject task : snapshot) {
                if ((task.mode == 1) || (task.mode == 4) || (task.mode == 2)) {
                    filtered.add(task);
                }
            }
            needsRefresh = false;
            taskList = filtered;
            result = taskList;
        } else {
            result = taskList;
        }
        return result;
    }

    public int getTaskCount() {
        return getUnfinishedTasks().size();
    }

    /**
     * Unlike getTaskCount, this counts finished tasks too; any exception yields 0 instead of
     * propagating.
     */
    public int getTaskCountSafely() {
        int taskCount = 0;
        try {
            taskCount = getTasks().size();
        } catch (Exception e) {
        }
        return taskCount;
    }

    /**
     * appendDefaultSuffix turns the raw id into the stored key form before the lookup. The matched
     * task is removed in the background with its files, and an unknown id does nothing.
     */
    public void removeTaskById(String id) {
        String keyId = DownloadObject.appendDefaultSuffix(id);
        DownloadObject downloadObject = findTaskById(keyId);
        if (downloadObject != null) {
            ArrayList<DownloadObject> list = new ArrayList<DownloadObject>();
            list.add(downloadObject);
            removeTasksAsync(list, null, true);
        }
    }

    /**
     * Called on completion by removeTasksAsync when a listener is passed.
     */
    public static interface OnRemoveCompleteListener {
        public void onRemoveComplete();
    }

    /**
     * Receives the objects created by addTasksAsync, or null when nothing was queued.
     */
    public static interface OnTasksReadyListener {
        public void onTasksReady(List<ShortVideoObject> list);
    }

    /**
     * Detaches the listener first, so later manager events cannot refill the cleared list. It then
     * notifies the UI with 4614 and pauses the manager; initController is needed to attach a
     * listener again.
     */
    public void clearAllTasks() {
        if (taskManager != null) {
            taskManager.removeListener(listener);
            taskList.clear();
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(4614);
            }
            taskManager.pause();
        }
    }

    public void setTaskStatus(ShortVideoObject downloadObject, int status) {
        DebugLog.d(TAG, "setTaskStatus");
        if (taskManager != null) {
            // Forwards to the manager; with no manager the call is ignored.
            taskManager.setTaskStatus(downloadObject, status);
        }
    }

    /**
     * The first call creates the dialog helper; later calls only swap the weakly held activity it
     * uses.
     */
    public void registerActivity(Activity activity) {
        DebugLog.d(TAG, "registerIEnvironmentCall:" + activity);
        if (networkDialogHelper == null) {
            networkDialogHelper = new NetworkDialogHelper(activity);
        } else {
            networkDialogHelper.setActivity(activity);
        }
    }

    public void unregisterActivity(Activity activity) {

    }

    /**
     * Per-task events go through notifyTaskChanged, which patches one entry in place, and
     * list-level events go through reloadTasks, which replaces the whole list.
     */
    private class ShortVideoListener implements DownloadListener<ShortVideoObject> {

        /**
         * Finds the task with indexOf, so it depends on ShortVideoObject equality, and copies the
         * new state into the existing instance so references held by the UI stay current. A task
         * missing from taskList is ignored and no message is sent. Every caller here passes 0 as
         * the status, carried in arg1.
         */
        private void notifyTaskChanged(ShortVideoObject task, int downloadStatus) {
            int index = taskList.indexOf(task);
            if (index != -1) {
                taskList.get(index).copyFrom(task);
                DebugLog.w(TAG, " InnerListener : " + (uiHandler != null)
                        + " downloadStatus == " + task.status);
                if (uiHandler != null) {
                    Message message = Message.obtain();
                    message.what = 4613;
                    message.obj = task;
                    message.arg1 = downloadStatus;
                    uiHandler.sendMessage(message);
                }
            }
        }

        /**
         * Dereferences taskManager directly; onLoad and onPrepare call it without the null check
         * the other callbacks make.
         */
        private void reloadTasks() {
            taskList = taskManager.getTasks();
            needsRefresh = true;
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(4614);
            }
        }

        @Override
        public void onSdCardFull(ShortVideoObject task) {
            DebugLog.d(TAG, "onSDFull");
            if (taskManager != null) {
                DebugLog.d(TAG, "onNetworkWifi>>>hasTaskRunning");
                if (uiHandler != null) {
                    Message message = Message.obtain();
                    message.what = 4619;
                    uiHandler.sendMessage(message);
                }

                if (task != null) {
                    setAutoRunning(false);
                    stopAllRunningTasks(9);
                    task.displayName = "-1008";
                    reloadTasks();
                }

                if (networkDialogHelper != null) {
                    networkDialogHelper.showSdcardFull();
                }
            }
        }

        @Override
        public void onUpdate(List<ShortVideoObject> changedTasks, int what) {
            DebugLog.d(TAG, "onUpdate key:" + what);
            if (changedTasks != null) {
                DebugLog.d(TAG, "onUpdate:" + changedTasks.size());
            }

            if (taskManager != null) {
                reloadTasks();
            }
        }

        @Override
        public void onAdd(List<ShortVideoObject> addedTasks) {
            if (taskManager != null) {
                reloadTasks();
                // This message goes to the inherited handler, not to uiHandler, and carries no
                // payload.
                handler.obtainMessage(4609, null).sendToTarget();
            }
        }

        @Override
        public void onLoad(List<ShortVideoObject> tasks) {
            reloadTasks();
            // Unlike onAdd, the loaded list is attached as the message object.
            Message message = handler.obtainMessage(4609, null);
            message.obj = tasks;
            message.sendToTarget();
        }

        @Override
        public void onDelete(List<ShortVideoObject> deletedTasks) {
            DebugLog.e(TAG, " ==>>onDelete " + (taskManager == null) + " uiHandler NUll : " + (uiHandler != null));
            if (taskManager != null) {
                reloadTasks();
                if (uiHandler != null) {
                    // Deletions notify the UI with 4616 after the reload.
                    uiHandler.sendEmptyMessage(4616);
                }
            }
        }

        @Override
        public void onStart(ShortVideoObject downloadObject) {
            DebugLog.d(TAG, "onStart status == " + downloadObject.status.ordinal());
            notifyTaskChanged(downloadObject, 0);
        }

        @Override
        public void onPause(ShortVideoObject downloadObject) {
            DebugLog.d(TAG, "onStart status == " + downloadObject.status.ordinal());
            notifyTaskChanged(downloadObject, 0);
        }

        @Override
        public void onPauseAll() {
            DebugLog.d(TAG, "onPauseAll == ");
            reloadTasks();
        }

        @Override
        public void onNoDowningTask() {

        }

        @Override
        public void onFinishAll() {

        }

        @Override
        public void onProgress(ShortVideoObject downloadObject) {
            if (downloadObject != null) {
                progressTick = 0;
                DebugLog.d(TAG, "onDownloading status == " + downloadObject.status
                        .ordinal());
                notifyTaskChanged(downloadObject, 0);
            }
        }

        @Override
        public void onComplete(ShortVideoObject downloadObject) {

            DebugLog.e(TAG, downloadObject.fileName + "onComplete " + downloadObject.getFilePath());
            String rootPath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).getPath();
            if (downloadObject.getFilePath().contains(rootPath)) {
                IntentUtils.sendMediaScanFile(AppContextHolder.getContext(), downloadObject.getFilePath());
            }

            notifyTaskChanged(downloadObject, 0);
        }

        @Override
        public void onError(ShortVideoObject downloadObject) {
            DebugLog.d(TAG, downloadObject.fileName + "on error" + downloadObject
                    .displayName);
            notifyTaskChanged(downloadObject, 0);
        }

        @Override
        public void onMountedSdCard() {

        }

        @Override
        public void onUnmountedSdCard(boolean isRemoving) {

        }

        @Override
        public void onPrepare() {
            DebugLog.d(TAG, "onPrepare");
            reloadTasks();
            startDownloadTask(null, context, false, false);
        }

        @Override
        public void onNoNetwork() {
            DebugLog.d(TAG, "onNoNetwork");
            if ((taskManager != null) && (getTaskCount() > 0)) {
                setAutoRunning(false);
                stopAllRunningTasks(7);
                if (uiHandler != null) {
                    Message message = Message.obtain();
                    message.what = 4620;
                    uiHandler.sendMessage(message);
                }

                if (networkDialogHelper != null) {
                    networkDialogHelper.showNetworkError();
                }

            }
        }

        @Override
        public void onNetworkNotWifi() {
            DebugLog.d(TAG, "onNetworkNotWifi");
            if ((taskManager != null) && (getTaskCount() > 0)) {
                if (networkDialogHelper != null) {
                    networkDialogHelper.showMobileNetTip();
                }
            }
        }

        @Override
        public void onNetworkWifi() {
            DebugLog.d(TAG, "onNetworkWifi");
            if (taskManager != null) {
                DebugLog.d(TAG, "onNetworkWifi>>>hasTaskRunning");
                if (uiHandler != null) {
                    Message message = Message.obtain();
                    message.what = 4617;
                    uiHandler.sendMessage(message);
                }
                if (networkDialogHelper != null) {
                    networkDialogHelper.onWifiConnected();
                }
            }
        }
    }

    /**
     * Holds the activity through a WeakReference, so the controller does not keep it alive. Each
     * show method does nothing when no activity is set or it has been collected.
     */
    public static class NetworkDialogHelper implements NetworkStateCallback {

        private WeakReference<Activity> activityRef;

        /**
         * A null activity leaves the reference null, so every dialog is skipped.
         */
        public NetworkDialogHelper(Activity activity) {
            if (activity != null) {
                activityRef = new WeakReference<Activity>(activity);
            }
        }

        public void setActivity(Activity activity) {
            if (activity == null) {
                activityRef = null;
            } else {
                activityRef = new WeakReference<Activity>(activity);
            }
        }

        @Override
        public void onWifiConnected() {
        }

        @Override
        public void showNetworkError() {
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    DialogUtils.showDialog(activity, activity
                                    .getResources().getString(R.string.kg_down_net_error_tips),
                            activity.getResources()
                                    .getString(R.string.kg_down_know), null,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }

                            }, null, null,
                            new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                }

                            });
                }
            }
        }

        @Override
        public void showMobileNetTip() {
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    // The condition reduces to onlyWifi || isEnabled(). With wifi-only set, the
                    // tip shows on every call. Otherwise setEnabled(false) below makes it show
                    // once, until something enables it again.
                    boolean onlyWifi = PreferenceHelper.getInstance().getBoolean(
                            "setting_only_download_in_wifi", false);

                    /**
                     * Show the tip when downloading is limited to wifi,
                     * or when the one-time mobile network tip is still pending.
                     */

                    if (onlyWifi
                            || ((!onlyWifi) && (DownloadManager.isEnabled()))) {
                        /**
                         * Mark the tip as shown, so it is only shown once
                         * while the network is mobile.
                         */
                        DownloadManager.setEnabled(false);
                        // The text comes from DownloadManager's context, while the activity only
                        // hosts the dialog.
                        DialogUtils.showDialog(activity, DownloadManager.getInstance()
                                        .getContext().getResources()
                                        .getString(
                                                R.string.kg_down_mobile_net_download_tips),
                                DownloadManager.getInstance().getContext().getResources()
                                        .getString(R.string.kg_down_yes),
                                DownloadManager.getInstance().getContext().getResources()
                                        .getString(R.string.kg_down_no),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Yes resumes automatic downloading on the manager's
                                        // short-video store.
                                        DownloadManager.getInstance().getShortVideoStore()
                                                .setAutoRunning(true);
                                    }

                                },
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // No stops automatic downloading, then stops running tasks
                                        // with code 8.
                                        DownloadManager.getInstance().getShortVideoStore()
                                                .setAutoRunning(false);
                                        DownloadManager.getInstance().getShortVideoStore()
                                                .stopAllRunningTasks(8);
                                    }

                                }, null, null);
                    }
                }
            }
        }

        @Override
        public void showSdcardFull() {
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    DialogUtils.showDialog(activity, DownloadManager.getInstance()
                                    .getContext().getResources()
                                    .getString(R.string.kg_down_sdcard_is_full_error_tips),
                            DownloadManager.getInstance().getContext().getResources()
                                    .getString(R.string.kg_down_know), null,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }

                            }, null, null,
                            new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                }

                            });
                }
            }
        }
    }
}
