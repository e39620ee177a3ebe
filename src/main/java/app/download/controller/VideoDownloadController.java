/*
 * Runs video downloads on top of a DownloadTaskManager and keeps a cached task list for the UI.
 * InnerDownloadListener receives the manager's callbacks and copies task state into that cache. It
 * forwards each event to an optional UI Handler as a numbered message and to DownloadNotifier as a
 * system notification. Network and storage events stop running tasks with a reason code and can
 * show a dialog through DownloadTipsHelper, which holds the registered Activity weakly. New tasks
 * are built from a DownloadTask and handed to the manager, optionally on a background thread.
 * getTaskList filters the cache by mode only after refreshTaskList has set the static refresh
 * flag.
 */
package app.download.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.download.notify.DownloadNotifier;
import sync.TaskSynchronizer;
import core.PreferenceHelper;
import storage.ProgressUtils;

import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.download.DownloadTask;
import com.download.v1.DownloadListener;
import com.download.v1.DownloadManager;
import com.download.v1.DownloadTaskManager;
import com.download.v1.bean.DownloadObject;
import com.download.v1.bean.VideoDownObject;
import com.download.v1.thread.BackgroundTask;
import com.download.v1.utils.DialogUtils;
import com.example.kgdownload.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 视频离线控制器
 */

public class VideoDownloadController extends BaseDownloadController<VideoDownObject> {
    public static final String TAG = "VideoDownloadController";
    /**
     * Static, so the flag is shared by every controller instance. It is set by refreshTaskList and
     * cleared by the next getTaskList, which is the call that does the mode filtering.
     */
    private static boolean needsRefresh = false;
    /**
     * Optional receiver for UI messages. Every send is null-checked, so events are dropped
     * silently until setUiHandler is called.
     */
    private Handler uiHandler;

    /**
     * Shared across instances. In this file it is only ever reset to 0, which happens on each
     * progress callback.
     */
    public static int retryCount = 0;

    public interface DownloadListCallback {
        void onResult(List<VideoDownObject> tasks);
    }

    /**
     * Shows dialogs for network and storage events on the registered Activity. The Activity is
     * held through a WeakReference, so each method does nothing once it has been collected or was
     * never given.
     */
    public static class DownloadTipsHelper implements NetworkStateCallback {
        private WeakReference<Activity> activityRef;

        public DownloadTipsHelper(Activity activity) {
            if (activity != null) {
                activityRef = new WeakReference<Activity>(activity);
            }
        }

        /**
         * Passing null clears the reference, so later tips are skipped until another Activity is
         * set.
         */
        public void setActivity(Activity activity) {
            if (activity == null) {
                activityRef = null;
            } else {
                activityRef = new WeakReference<Activity>(activity);
            }
        }

        @Override
        public void showMobileNetTip() {
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    // The dialog appears when the wifi-only setting is on, or, with it off, when
                    // DownloadManager is enabled. In both cases the manager is disabled before the
                    // dialog is shown.
                    boolean onlyWifi = PreferenceHelper.getInstance()
                            .getBoolean("setting_only_download_in_wifi", false);
                    if (onlyWifi || (!onlyWifi && DownloadManager.isEnabled())) {
                        DownloadManager.setEnabled(false);
                        // Texts come from the DownloadManager context's resources rather than the
                        // Activity's. The last two arguments are passed as null.
                        DialogUtils.showDialog(
                                activity,
                                DownloadManager.getInstance().getContext().getResources()
                                        .getString(R.string.kg_down_mobile_net_download_tips),
                                DownloadManager.getInstance().getContext().getResources()
                                        .getString(R.string.kg_down_yes),
                                DownloadManager.getInstance().getContext().getResources()
                                        .getString(R.string.kg_down_no), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // "Yes" re-enables auto-running for the video store. "No"
                                        // keeps it off and stops running tasks with the same
                                        // reason 8 that onNetworkNotWifi uses.
                                        DownloadManager.getInstance().getVideoStore().setAutoRunning(true);
                                    }
                                }, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DownloadManager.getInstance().getVideoStore().setAutoRunning(false);
                                        DownloadManager.getInstance().getVideoStore().stopAllRunningTasks(8);
                                    }
                                }, null, null);
                    }
                }
            }
        }

        @Override
        public void showNetworkError() {
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    // Single-button dialog: the click and dismiss listeners are empty, so
                    // acknowledging only closes it.
                    DialogUtils.showDialog(activity,
                            activity.getResources().getString(R.string.kg_down_net_error_tips), activity
                                    .getResources().getString(R.string.kg_down_know), null,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }, null, null, new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                }
                            });
                }
            }
        }

        @Override
        public void showSdcardFull() {
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    // Same single-button form as showNetworkError, but the texts are read from the
                    // DownloadManager context.
                    DialogUtils.showDialog(activity, DownloadManager.getInstance().getContext()
                            .getResources()
                            .getString(R.string.kg_down_sdcard_is_full_error_tips), DownloadManager
                            .getInstance().getContext().getResources()
                            .getString(R.string.kg_down_know), null, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }, null, null, new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                }
            }
        }

        /**
         * Intentionally empty, so a wifi event shows no dialog and restarts nothing from here.
         */
        @Override
        public void onWifiConnected() {
        }

    }

    /**
     * Receives the task manager's callbacks. It keeps taskList in step with the manager and fans
     * each event out to the UI handler, the notifier and the tips helper.
     */
    private class InnerDownloadListener implements DownloadListener<VideoDownObject> {

        /**
         * Finds the cached copy with indexOf, which relies on VideoDownObject equality, and copies
         * the new state into it so existing references see the update. A task that is not in the
         * cache is ignored entirely, with no UI message. Message 4613 carries the task in obj and
         * the code in arg1; every caller in this file passes 0.
         */
        private void notifyStatus(VideoDownObject task, int errorCode) {
            int pos = taskList.indexOf(task);
            if (pos != -1) {
                taskList.get(pos).copyFrom(task);

                DebugLog.e(TAG, " InnerListener : " + (uiHandler != null) + " downloadStatus == "
                        + task.status);

                if (uiHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = 4613;
                    msg.obj = task;
                    msg.arg1 = errorCode;
                    uiHandler.sendMessage(msg);
                }

            }
        }

        private void refreshTaskList() {
            // Replaces the cache with the manager's full list. The raised flag makes the next
            // getTaskList drop tasks whose mode is not 1, 2 or 4. Message 4614 tells the UI the
            // list changed.
            taskList = taskManager.getTasks();
            needsRefresh = true;
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(4614);
            }
        }

        @Override
        public void onLoad(List<VideoDownObject> tasks) {
            refreshTaskList();
            // Posts 4609 on the base class's handler, not on uiHandler, with the loaded list as
            // obj. Unlike uiHandler, that handler is not null-checked.
            Message msg = handler.obtainMessage(4609, null);
            msg.obj = tasks;
            msg.sendToTarget();
        }

        @Override
        public void onStart(VideoDownObject task) {
            DebugLog.d(TAG, "onStart status == " + task.status.ordinal());
            notifyStatus(task, 0);
            // Unlike onPause and onProgress, a start shows the progress notification rather than a
            // status one.
            DownloadNotifier.getInstance(context).showProgress(task);
        }

        @Override
        public void onPause(VideoDownObject task) {
            DebugLog.d(TAG, "onStart status == " + task.status.ordinal());
            notifyStatus(task, 0);
            DownloadNotifier.getInstance(context).showStatus(task);
        }

        @Override
        public void onNoDowningTask() {
        }

        @Override
        public void onProgress(VideoDownObject task) {
            if (task != null) {
                // Any progress resets the shared retry counter.
                retryCount = 0;
                DebugLog.d(TAG, "onDownloading status == " + task.status.ordinal());
                notifyStatus(task, 0);
                DownloadNotifier.getInstance(context).showStatus(task);
            }
        }

        @Override
        public void onPauseAll() {
            DebugLog.d(TAG, "onPauseAll == ");
            refreshTaskList();
        }

        @Override
        public void onAdd(List<VideoDownObject> videos) {
            if (taskManager != null) {
                refreshTaskList();
                // Same 4609 message as onLoad, but without a payload.
                Message msg = handler.obtainMessage(4609, null);
                msg.sendToTarget();
            }
        }

        @Override
        public void onUpdate(List<VideoDownObject> videos, int what) {
            DebugLog.d(TAG, "onUpdate key:" + what);
            if (videos != null) {
                DebugLog.d(TAG, "onUpdate:" + videos.size());
            }
            if (taskManager != null) {
                refreshTaskList();
            }
        }

        @Override
        public void onDelete(List<VideoDownObject> videos) {
            DebugLog.e(TAG, " ==>>onDelete " + (taskManager == null) + " uiHandler NUll : "
                    + (uiHandler != null));
            if (taskManager != null) {
                refreshTaskList();
                if (uiHandler != null) {
                    uiHandler.sendEmptyMessage(4616);
                }
                // Cancels the progress notification after the list refresh and the 4616 message.
                DownloadNotifier.getInstance(context).cancelProgress();
            }
        }

        @Override
        public void onComplete(VideoDownObject task) {
            DebugLog.d(TAG, task.fileName + "onComplete");
            // A completed download is reported with the fixed result "200". onError reports
            // task.displayName as the result code instead.
            com.mirovex.commponent.download.DownloadManager.getInstance().notifyProgress(task.videoId, task.retryCount,
                    task.priorityLevel, task.title, "200");
            // The order matters here: the cache is updated, then the progress notification is
            // removed before the completion notification is shown.
            notifyStatus(task, 0);
            DownloadNotifier.getInstance(context).cancelProgress();
            DownloadNotifier.getInstance(context).showComplete(task);
        }

        @Override
        public void onError(VideoDownObject task) {
            DebugLog.d(TAG, task.fileName + "on error" + task.displayName);
            // displayName carries the error code for this callback. It is reported to the
            // component manager, but notifyStatus still sends 0 as arg1.
            String errorCode = task.displayName;

            com.mirovex.commponent.download.DownloadManager.getInstance().notifyProgress(task.videoId, task.retryCount,
                    task.priorityLevel, task.title, errorCode);
            notifyStatus(task, 0);
        }

        // Called when the SD card is full
        @Override
        public void onSdCardFull(VideoDownObject task) {
            DebugLog.d(TAG, "onSDFull");
            if (taskManager != null) {
                DebugLog.d(TAG, "onNetworkWifi>>>hasTaskRunning");
                if (uiHandler != null) {
                    Message msg = Message.obtain();
                    // 4619 is sent whenever a manager exists, even when task is null.
                    msg.what = 4619;
                    uiHandler.sendMessage(msg);
                }
                if (task != null) {
                    // Auto-running is turned off before the stop so that stopped tasks are not
                    // restarted straight away. The same order is used in onNoNetwork and
                    // onNetworkNotWifi.
                    setAutoRunning(false);
                    stopAllRunningTasks(9);
                    // The error code "-1008" is written after the stop. refreshTaskList then
                    // reloads the list from the manager.
                    task.displayName = "-1008";
                    refreshTaskList();
                }
                if (tipsHelper != null) {
                    tipsHelper.showSdcardFull();
                }
            }
        }

        @Override
        public void onFinishAll() {
        }

        @Override
        public void onNoNetwork() {
            DebugLog.d(TAG, "onNoNetwork");
            // Only acts when at least one cached task is unfinished, so an idle controller shows
            // no error dialog. Reason 7 marks a network loss, and the UI gets 4620.
            if (taskManager != null && getUnfinishedTaskCount() > 0) {
                setAutoRunning(false);
                stopAllRunningTasks(7);
                if (uiHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = 4620;
                    uiHandler.sendMessage(msg);
                }
                if (tipsHelper != null) {
                    tipsHelper.showNetworkError();
                }
            }

        }

        @Override
        public void onNetworkNotWifi() {
            DebugLog.d(TAG, "onNetworkNotWifi");
            // Same guard as onNoNetwork, with reason 8 and message 4618. showMobileNetTip may then
            // disable DownloadManager and ask the user whether to continue.
            if (taskManager != null && getUnfinishedTaskCount() > 0) {
                setAutoRunning(false);
                stopAllRunningTasks(8);
                if (uiHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = 4618;
                    uiHandler.sendMessage(msg);
                }

                if (tipsHelper != null) {
                    tipsHelper.showMobileNetTip();
                }

            }

        }

        @Override
        public void onNetworkWifi() {
            DebugLog.d(TAG, "onNetworkWifi");
            // Only informs the UI with 4617 and the tips helper. Nothing here restarts the tasks
            // stopped by the other network callbacks.
            if (taskManager != null) {
                DebugLog.d(TAG, "onNetworkWifi>>>hasTaskRunning");
                if (uiHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = 4617;
                    uiHandler.sendMessage(msg);
                }
                if (tipsHelper != null) {
                    tipsHelper.onWifiConnected();
                }
            }
        }

        @Override
        public void onUnmountedSdCard(boolean sdCardRemoved) {
            // Shows the storage-removed notification only when the card was actually removed and
            // work is pending. Every other case clears the network notification instead.
            if (sdCardRemoved && getUnfinishedTaskCount() > 0) {
                DownloadNotifier.getInstance(context).showStorageRemoved();
            } else {
                DownloadNotifier.getInstance(context).cancelNetwork();
            }
        }

        @Override
        public void onMountedSdCard() {
            DownloadNotifier.getInstance(context).cancelNetwork();
        }

        @Override
        public void onPrepare() {
            DebugLog.d(TAG, "onPrepare");
            // Reloads the list before starting, so the base class's startDownloadTask sees the
            // manager's current tasks. It is called with no specific task.
            refreshTaskList();
            startDownloadTask(null, context, false, true);
        }

    }

    public VideoDownloadController(DownloadTaskManager<VideoDownObject> manager, Context context) {
        super(context, manager);
        // Field initializers run after super returns and before this line, so taskSynchronizer is
        // already created here.
        taskSynchronizer.init();
    }

    @Override
    public void init(DownloadTaskManager<VideoDownObject> manager) {
        DebugLog.d(TAG, "#start init VideoDownloadController");
        taskManager = manager;
        // The listener is attached here, so no callbacks arrive before init. Manager-level
        // wifi-only is switched off; the wifi-only preference is read only in showMobileNetTip.
        listener = new InnerDownloadListener();
        taskManager.addListener(listener);
        taskManager.setWifiOnly(false);
        DebugLog.d(TAG, "#end init VideoDownloadController");
    }

    /**
     * This passes the progress value to the task manager through updateTasks with action code 17
     * for a single task id. An empty or null id does nothing.
     */
    public void updateTaskProgress(String id, int progress) {
        if (!TextUtils.isEmpty(id)) {
            // The four log lines are written only in debug builds.
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "updateDownloadTaskProgress++++++++");
                DebugLog.w(TAG, "taskId=" + id);
                DebugLog.w(TAG, "newProgress=" + progress);
                DebugLog.w(TAG, "updateDownloadTaskProgress++++++++");
            }
            if (taskManager != null) {
                List<String> tasks = new ArrayList<String>();
                tasks.add(id);
                taskManager.updateTasks(tasks, 17, Integer.valueOf(progress));
            }
        }
    }

    /**
     * Maps a DownloadTask onto a new VideoDownObject. It hands the object to the manager and
     * returns it as a one-element list. With no manager it binds the remote service and returns
     * null, so callers must handle null.
     */
    public List<VideoDownObject> addDownloadTask(Context context,
            DownloadTask task) {

        VideoDownObject downloadTask = new VideoDownObject(task.downloadUrl, "01");
        downloadTask.alias = task.appName;
        // title holds the download URL. extra keeps iconUrl as given, while url turns a missing
        // icon into "".
        downloadTask.title = task.downloadUrl;
        downloadTask.extra = task.iconUrl;
        downloadTask.url = TextUtils.isEmpty(task.iconUrl) ? "" : task.iconUrl;
        // Example: with versionName "a.mp4" both fileName and customFileName become "a.mp4". With
        // versionName empty, both fall back to the download URL.
        downloadTask.fileName = TextUtils.isEmpty(task.versionName) ? task.downloadUrl
                : task.versionName;
        // An empty channel falls back to ProgressUtils' default directory for the controller's own
        // context, not the context parameter.
        downloadTask.directory = TextUtils.isEmpty(task.channel) ? ProgressUtils.getDownloadDir(this.context)
                : task.channel;
        downloadTask.pausedReason = DownloadObject.PausedReason.MANUALLY;
        downloadTask.displayType = DownloadObject.DisplayType.SINGLE_EPISODE;
        downloadTask.mode = 1;
        downloadTask.customFileName = TextUtils.isEmpty(task.versionName) ? downloadTask.fileName
                : task.versionName;
        // An empty apkId keeps the headers value the constructor set.
        downloadTask.headers = TextUtils.isEmpty(task.apkId) ? downloadTask.headers : task.apkId;

        downloadTask.createTime = System.currentTimeMillis();
        // A disabled task starts with errorCode 1, an enabled one with 0.
        downloadTask.errorCode = task.enabled ? 0 : 1;
        downloadTask.token = task.sourceName;
        downloadTask.referer = task.extraInfo;

        downloadTask.retryCount = task.retryCount;
        // priorityLevel takes the task's maxRetry value, and onComplete and onError later report
        // it back.
        downloadTask.priorityLevel = task.maxRetry;
        downloadTask.setStatusCode(0);
        List<VideoDownObject> ret = new ArrayList<VideoDownObject>();
        ret.add(downloadTask);

        if (taskManager != null) {
            DebugLog.d(TAG, "addDownloadTaskForBatch is start!");
            taskManager.hasTasks(ret);
            return ret;
        } else {
            DownloadServiceManager.getInstance(this.context).bindRemoteService(context);
            return null;
        }

    }

    public void addDownloadTaskAsync(Context context,
            final DownloadTask task, final com.mirovex.commponent.download.DownloadListener callback) {
        // Falls back to DownloadManager's context when null is passed. Otherwise it uses the
        // application context, so the background work holds no Activity.
        final Context appContext = (context == null ? DownloadManager
                .getInstance().getContext() : context.getApplicationContext());

        new BackgroundTask<Void, Void, List<VideoDownObject>>() {

            @Override
            public boolean isParallel() {
                return true;
            }

            @Override
            public List<VideoDownObject> doInBackground(Void[] params) {
                return addDownloadTask(appContext, task);
            }

            @Override
            public void onPostExecute(List<VideoDownObject> result) {
                // The result can be null when no task manager was available.
                if (callback != null) {
                    callback.onResult(result);
                }
            }

        }.execute(new Void[0]);

    }

    public void setUiHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    /**
     * Stays null until registerActivity. Every tip call checks it, so dialogs are skipped before
     * registration.
     */
    private DownloadTipsHelper tipsHelper;

    private TaskSynchronizer taskSynchronizer = new TaskSynchronizer();

    public void registerActivity(Activity activity) {
        DebugLog.d(TAG, "registerIEnvironmentCall:" + activity);
        // Reuses one helper and only swaps its Activity, so the listener always reaches the latest
        // registered one. Passing null clears it.
        if (tipsHelper == null) {
            tipsHelper = new DownloadTipsHelper(activity);
        } else {
            tipsHelper.setActivity(activity);
        }
    }

    /**
     * Does nothing. The helper keeps its weak reference until registerActivity is called again.
     */
    public void unregisterActivity(Activity activity) {
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    @Override
    public DownloadObject getTaskById(String id) {
        DownloadObject video = null;
        // Scans the unfiltered cache to the end and keeps the last match, so with duplicate keys
        // the later entry wins. It returns null when nothing matches.
        for (int i = 0; i < taskList.size(); i++) {
            video = taskList.get(i).getKey().equals(id) ? taskList.get(i) : video;
        }
        return video;
    }

    public void removeDownloadTasks(List<DownloadObject> tasks, boolean deleteFiles) {
        // Same as the async form with no completion callback. The deletion still happens on a
        // background thread.
        removeDownloadTasksAsync(tasks, null, deleteFiles);
    }

    public void removeDownloadTasksAsync(final List<DownloadObject> tasks, final DownloadTipListener callback,
            final boolean deleteFiles) {
        // tasks must be non-null, since its size is read before any work starts.
        DebugLog.d(TAG, "VideoDownloadController-->removeDownloadTaskAsync : " + tasks.size());

        new BackgroundTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void[] params) {
                List<VideoDownObject> removeList = new ArrayList<VideoDownObject>();
                for (DownloadObject task : tasks) {
                    // Every element must be a VideoDownObject, or the cast throws on the
                    // background thread.
                    removeList.add((VideoDownObject) task);
                }
                DebugLog.d(TAG, "VideoDownloadController-->: " + removeList.size());
                // deleteTasks runs off the main thread. The callback fires on post-execute, after
                // it returns.
                deleteTasks(removeList, deleteFiles);
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (callback != null) {
                    callback.onTipShown();
                }
            }
        }.execute(new Void[0]);
    }

    public List<DownloadObject> getUnfinishedTasks() {
        List<DownloadObject> tasks = new ArrayList<DownloadObject>();

        // Works on the mode-filtered list, so tasks with other modes are never counted. Any status
        // other than FINISHED counts as unfinished, including paused and failed tasks.
        List<VideoDownObject> downloadList = getTaskList();
        for (int i = 0; i < downloadList.size(); i++) {
            if (downloadList.get(i).status != DownloadStatus.FINISHED) {
                tasks.add(downloadList.get(i));
            }
        }

        return tasks;
    }

    public List<DownloadObject> getFinishedTasks() {
        List<DownloadObject> tasks = new ArrayList<DownloadObject>();
        List<VideoDownObject> downloadList = getTaskList();

        // Same filtered source as getUnfinishedTasks, keeping only FINISHED tasks. The log line
        // runs for every task.
        for (VideoDownObject task : downloadList) {
            DebugLog.e(TAG, task.getDisplayName() + "getFinishedDownloadList ： " + (task instanceof VideoDownObject));
            if (task.status == DownloadStatus.FINISHED) {
                tasks.add(task);
            }
        }

        return tasks;

    }

    public List<VideoDownObject> getTaskList() {
        if (needsRefresh) {
            // keep only tasks whose mode is 1, 4 or 2
            ArrayList<VideoDownObject> copy = new ArrayList<VideoDownObject>();
            // Iterates a snapshot, so the filtering is not disturbed if taskList is replaced
            // meanwhile. Example: cached modes [1, 3, 2] give [1, 2].
            for (VideoDownObject video : new ArrayList<VideoDownObject>(this.taskList)) {
                if (video.mode != 1) {
                    if (video.mode != 4) {
                        if (video.mode != 2) {
                            continue;
                        }
                    }
                }
                copy.add(video);
            }
            needsRefresh = false;
            this.taskList = copy;
            // The returned list is the cache itself, not a copy, so callers share it with the
            // listener.
            return this.taskList;
        } else {
            return this.taskList;
        }
    }

    public int getUnfinishedTaskCount() {
        // Builds a new filtered list on every call, so each network callback pays one pass over
        // the cache.
        return getUnfinishedTasks().size();
    }

    @Override
    public void clearAllTasks() {
        // The listener is removed before pause(), so any callbacks the pause triggers no longer
        // refresh the cache. The UI gets 4614 for the now-empty list.
        if (taskManager != null) {
            taskManager.removeListener(listener);
            taskList.clear();
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(4614);
            }
            taskManager.pause();
        }
    }

    public void setTaskStatus(VideoDownObject task, int status) {
        DebugLog.d(TAG, "setTaskStatus");
        if (taskManager != null) {
            // Ignored when no task manager is set.
            taskManager.setTaskStatus(task, status);
        }
    }

    /**
     * Called on the main-thread post-execute step once a removal has finished.
     */
    public static interface DownloadTipListener {
        void onTipShown();
    }

}
