/*
 * Implements DownloadManagerApi by forwarding each call to one of three stores held by the
 * DownloadManager singleton: the video store, the short-video store and the APK store. Results go
 * back as DownloadTask objects built by ApkDownloadController.toTaskInfo. Incoming DownloadTask
 * lists are turned into ShortVideoObject records before the store removes them. Progress from the
 * short-video store reaches IDownloadCall listeners through handler wrappers kept in
 * callbackWrappers, and the most recently registered wrapper becomes that store's UI handler.
 * Calls that reach a store without a null check expect DownloadManager to have been initialised,
 * as DownLoadAppLike.onAppCreate does.
 */
package tv.yixia.download;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;

import com.mirovex.commponent.download.ApkDownloadStatusCallback;
import com.mirovex.commponent.download.DownloadListener;
import com.mirovex.commponent.download.DownloadManagerApi;
import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.download.DownloadTask;
import com.mirovex.commponent.download.IDownloadCall;
import com.mirovex.commponent.download.IDownloadTaskOptCall;
import core.AppContextHolder;
import com.download.v1.DownloadManager;
import com.download.v1.bean.ApkDownloadObject;
import com.download.v1.bean.DownloadObject;
import com.download.v1.bean.ShortVideoObject;

import storage.ProgressUtils;

import app.download.controller.ApkDownloadController;
import app.download.controller.ShortVideoDownloadController;
import app.download.controller.VideoDownloadController;

import downloadcore.TaskQueue;

import app.download.notify.ApkDownloadNotifier;
import app.download.notify.DownloadNotifier;

import app.download.ui.DownFinishFragment;
import app.download.ui.DownloadManagerFragment;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.CollectionUtil;
import video.yixia.tv.lab.utils.LeakGuardHandlerWrapper;

public class DownloadProvider implements DownloadManagerApi {

    public Fragment createDownloadFragment() {
        return new DownloadManagerFragment();
    }

    /**
     * The given handler is handed to the finished-downloads fragment through setResultHandler;
     * nothing is kept here.
     */
    public Fragment createTaskFragment(Handler handler) {
        DownFinishFragment fragment = new DownFinishFragment();
        fragment.setResultHandler(handler);
        return fragment;
    }

    @Override
    public void attachActivity(Activity activity) {
        DownloadManager.getInstance().setCurrentActivity(activity);
    }

    @Override
    public boolean isEnabled() {
        // Returns ProgressUtils.isSDFull for the manager's context as is; no other condition is
        // checked.
        return ProgressUtils.isSDFull(DownloadManager.getInstance().getContext());
    }

    @Override
    public boolean isPaused(String info) {
        // True exactly when the video store holds a task under the id formed by
        // appendDefaultSuffix(info); the task's status is not consulted.
        return DownloadManager.getInstance().getVideoStore().getTaskById(DownloadObject.appendDefaultSuffix(info)) != null ? true : false;
    }

    @Override
    public int getActiveCount() {
        // Counts unfinished video-store tasks, or 0 when the store is absent; getTotalCount below
        // does the same for finished tasks.
        return DownloadManager.getInstance().getVideoStore() != null ? DownloadManager.getInstance().getVideoStore().getUnfinishedTasks().size() : 0;
    }

    @Override
    public int getTotalCount() {
        return DownloadManager.getInstance().getVideoStore() != null ? DownloadManager.getInstance().getVideoStore().getFinishedTasks().size() : 0;
    }

    @Override
    public boolean isNetworkAvailable() {
        // Also false when the video store is missing.
        return DownloadManager.getInstance().getVideoStore() != null ? DownloadManager.getInstance().getVideoStore().isNetworkAvailable() : false;
    }

    @Override
    public void stopAll() {
        DownloadNotifier.getInstance(AppContextHolder.getAppContext()).cancelAll();
    }

    @Override
    public int getStatusCode(String info, int playDuration) {
        DownloadObject task = DownloadManager.getInstance().getVideoStore().getTaskById(DownloadObject.appendDefaultSuffix(info));
        if (task != null) {
            DebugLog.e("TAG", " updataLocalePlayDuration : " + task.getDisplayName() + " == " + playDuration);
            // The play duration is written into the task's scanCode field before updateStatus runs
            // on that task, and the code it returns is passed back unchanged whether or not a
            // refresh message is sent.
            task.scanCode = playDuration;
            int code = TaskQueue.statusUpdater.updateStatus(task);
            VideoDownloadController store = DownloadManager.getInstance().getVideoStore();
            // A missing store or handler only skips the refresh message; the status code is still
            // returned.
            if (store == null) {
                return code;
            }
            Handler handler = store.getUiHandler();
            if (handler == null) {
                return code;
            }
            // 通知界面刷新
            handler.sendEmptyMessage(4614);
            return code;
        }
        // 0 when no video task matches the suffixed id.
        return 0;
    }

    @Override
    public String[] getFilePaths(String videoId) {
        return DownloadManager.getVideoDownloadInfo(videoId);
    }

    @Override
    public String[] getInfos(String name) {
        return DownloadManager.getApkDownloadInfo(name);
    }

    @Override
    public void startTask(Context context, DownloadTask task, DownloadListener listener) {
        if (DownloadManager.getInstance().getVideoStore() != null) {
            DownloadManager.getInstance().getVideoStore().addDownloadTaskAsync(context, task, new DownloadListener() {
                @Override
                public void onResult(Object taskList) {
                    if (taskList == null) {
                        return;
                    }
                    if (!(taskList instanceof List)) {
                        return;
                    }
                    List<DownloadTask> downloadList = new ArrayList<DownloadTask>();
                    // Each element is cast to DownloadObject, so the store must deliver only such
                    // objects or the cast throws inside the callback.
                    for (Object task : (List) taskList) {
                        downloadList.add(toDownloadItem((DownloadObject) task));
                    }
                    if (CollectionUtil.empty(downloadList)) {
                        return;
                    }
                    if (listener == null) {
                        return;
                    }
                    listener.onResult(downloadList);
                }
            });
        }
    }

    public void addTasks(Context context, boolean notify, List<DownloadTask> urls, final IDownloadTaskOptCall<List<DownloadTask>> callback) {
        // Once the tasks are ready the callback receives null and true; the ready ShortVideoObject
        // list itself is not forwarded.
        DownloadManager.getInstance().getShortVideoStore().addTasksAsync(context, urls, notify, new ShortVideoDownloadController.OnTasksReadyListener() {
            @Override
            public void onTasksReady(List<ShortVideoObject> tasks) {
                if (callback != null)
                    callback.onAddCall(null, true);
            }
        });
    }

    @Override
    public String[] getNames(String url) {
        // Returns null for an empty url, an unknown task, a task not yet FINISHED or a finished
        // task with no file path. Otherwise it returns the file path and scanCode as text.
        // Example: a finished task at "/x/a.mp4" with scanCode 30 yields {"/x/a.mp4", "30"}.
        String[] strs = null;
        if (!TextUtils.isEmpty(url)) {
            DownloadObject task = DownloadManager.getInstance().getShortVideoStore().findTaskById(DownloadObject.appendDefaultSuffix(url));
            String filePath = null;
            if (task == null) {
                filePath = null;
            } else if (task.status == DownloadStatus.FINISHED) {
                filePath = task.getFilePath();
            }
            if (filePath != null) {
                strs = new String[]{filePath, task.scanCode + ""};
            }
        }
        return strs;
    }

    @Override
    public void refresh() {
        DownloadManager.getInstance().getShortVideoStore().refreshTasks();
    }

    @Override
    public void retry(String task) {
        // Removes the short-video task under the given string as is, without appendDefaultSuffix,
        // unlike the lookups around it.
        DownloadManager.getInstance().getShortVideoStore().removeTaskById(task);
    }

    @Override
    public boolean isInstalled(String item) {
        // True when any short-video task exists under the suffixed id, whatever its status.
        DownloadObject task = DownloadManager.getInstance().getShortVideoStore().findTaskById(DownloadObject.appendDefaultSuffix(item));
        return task != null ? true : false;
    }

    @Override
    public void pauseAll() {
        DownloadManager.getInstance().getShortVideoStore().pauseAll();
    }

    public void addTasksAndDelete(Context context, List<DownloadTask> addList, final IDownloadTaskOptCall<List<DownloadTask>> callback, boolean isRunning) {
        // Builds ShortVideoObject records from addList and asks the short-video store to remove
        // them. If none could be built, because the list is null or every entry yields null,
        // nothing is removed and the callback is never called. isRunning is passed straight to
        // removeTasksAsync.
        List<DownloadObject> addTasks = buildDownloadObjects(context, addList);
        if (addTasks != null) {
            DownloadManager.getInstance().getShortVideoStore().removeTasksAsync(addTasks, new ShortVideoDownloadController.OnRemoveCompleteListener() {
                @Override
                public void onRemoveComplete() {
                    if (callback != null)
                        callback.onDeleteCall(addList, true);
                }
            }, isRunning);
        }
    }

    /**
     * Wrappers keyed by the callback's hashCode; the array is created lazily on first
     * registration.
     */
    private SparseArrayCompat<LeakGuardHandlerWrapper> callbackWrappers;

    public void registerCallback(final IDownloadCall callback) {
        if (callback != null) {
            if (callbackWrappers == null) {
                callbackWrappers = new SparseArrayCompat<>();
            }
            // Keying by hashCode means registering the same callback twice does nothing. A
            // different callback with an equal hash also finds the existing wrapper and is not
            // registered.
            LeakGuardHandlerWrapper wrapper = callbackWrappers.get(callback.hashCode());
            if (wrapper == null) {
                wrapper = new LeakGuardHandlerWrapper(callback) {
                    @Override
                    public void handleMessage(Message msg) {
                        // Messages 4613 and 4614 are handled identically; other what values are
                        // ignored.
                        switch (msg.what) {
                            case 4613:
                                handleDownloadMessage(msg);
                                break;
                            case 4614:
                                handleDownloadMessage(msg);
                                break;
                        }
                    }

                    private void handleDownloadMessage(Message msg) {
                        // Only messages carrying a DownloadObject in obj are acted on, and only
                        // when dispatchDownloadTask accepts that task's video id.
                        if (msg.obj != null) {
                            DownloadObject task = (DownloadObject) msg.obj;
                            if (callback != null && callback.dispatchDownloadTask(task.getVideoId())) {
                                // DEFAULT, DOWNLOADING and STARTING report progress, FINISHED
                                // reports the file path, and the failure and pausing states report
                                // an error. Any other status sends nothing.
                                switch (task.status) {
                                    case DEFAULT:
                                    case DOWNLOADING:
                                        callback.onDownloadProgress(task.getVideoId(), task.progress);
                                        break;
                                    case STARTING:
                                        callback.onDownloadProgress(task.getVideoId(), task.progress);
                                        break;
                                    case FINISHED:
                                        callback.onDownloadFinish(task.getVideoId(), task.getFilePath());
                                        break;
                                    case FAILED:
                                    case PAUSING_NO_NETWORK:
                                    case PAUSING_NO_WIFI:
                                    case PAUSING_SDFULL:
                                    case PAUSING_SDREMOVE:
                                        callback.onDownloadErr(task.getVideoId());
                                        break;
                                }
                            }
                        }
                    }
                };
                // The store keeps a single UI handler, so this replaces whichever wrapper was set
                // before. Earlier wrappers stay in callbackWrappers but are no longer the store's
                // handler.
                DownloadManager.getInstance().getShortVideoStore().setUiHandler(wrapper);
                // 立即刷新一次当前状态
                wrapper.sendEmptyMessage(4614);
                callbackWrappers.put(callback.hashCode(), wrapper);
            }
        }
    }

    public void unregisterCallback(IDownloadCall callback) {
        if (callback != null && callbackWrappers != null) {
            // Removing the entry lets the callback register again later. The store's handler is
            // cleared only if it is still this wrapper, so unregistering an older callback leaves
            // a newer one in place.
            LeakGuardHandlerWrapper wrapper = callbackWrappers.get(callback.hashCode());
            if (wrapper != null) {
                callbackWrappers.remove(callback.hashCode());
                if (wrapper.equals(DownloadManager.getInstance().getShortVideoStore().getUiHandler())) {
                    DownloadManager.getInstance().getShortVideoStore().setUiHandler(null);
                }
            }
        }
    }

    @Override
    public int getPendingCount() {
        // 0 when the short-video store is absent.
        return DownloadManager.getInstance().getShortVideoStore() != null ? DownloadManager.getInstance().getShortVideoStore().getPendingCount() : 0;
    }

    @Override
    public boolean isFinished(String task) {
        // Delegates to the static DownloadManager.hasShortVideoTask check on the id as given.
        if (DownloadManager.hasShortVideoTask(task)) {
            return true;
        }
        return false;
    }


    @Override
    public void restoreAll() {
        if (DownloadManager.getInstance().getShortVideoStore() != null) {
            // restoreAll starts the short-video manager again after pauseAll; a missing store makes
            // it do nothing.
            DownloadManager.getInstance().getShortVideoStore().restoreAllTasks();
        }
    }

    @Override
    public void addTask(Context context, DownloadTask singleTask, DownloadListener listener) {
        // Applies the same result filtering as startTask, but against the APK store and without a
        // null check on that store.
        DownloadManager.getInstance().getApkStore().addTask(context, singleTask, new DownloadListener() {
            @Override
            public void onResult(Object taskList) {
                if (taskList == null) {
                    return;
                }
                if (!(taskList instanceof List)) {
                    return;
                }
                List<DownloadTask> downloadList = new ArrayList<DownloadTask>();
                for (Object task : (List) taskList) {
                    downloadList.add(toDownloadItem((DownloadObject) task));
                }
                if (CollectionUtil.empty(downloadList)) {
                    return;
                }
                if (listener == null) {
                    return;
                }
                listener.onResult(downloadList);
            }
        });
    }

    @Override
    public void registerListener(String url, final DownloadListener listener) {
        if (DownloadManager.getInstance().getApkStore() != null) {
            // Looks up the APK task for url and passes it, in a one-element list, to the store's
            // removeTasksAsync with the given listener and true. A missing task still goes into
            // the list as null.
            DownloadObject task = DownloadManager.getApkTask(url);
            List<DownloadObject> addTasks = new ArrayList<DownloadObject>();
            addTasks.add(task);
            DownloadManager.getInstance().getApkStore().removeTasksAsync(addTasks, listener, true);
        }
    }

    @Override
    public int getLimit() {
        // Counts unfinished APK tasks, or 0 without an APK store.
        return DownloadManager.getInstance().getApkStore() != null ? DownloadManager.getInstance().getApkStore().getUnfinishedTasks().size() : 0;
    }

    @Override
    public boolean isDownloading(String task) {
        if (DownloadManager.hasApkTask(task)) {
            return true;
        }
        return false;
    }

    @Override
    public void setApkTasksEnabled(boolean enabled) {
        if (DownloadManager.getInstance().getApkStore() != null) {
            // Skipped when the APK store is absent.
            DownloadManager.getInstance().getApkStore().setTasksEnabled(enabled);
        }
    }

    @Override
    public void reset() {
        // Cancels every notification of ApkDownloadNotifier, whereas stopAll cancels those of
        // DownloadNotifier.
        ApkDownloadNotifier.getInstance(AppContextHolder.getAppContext()).cancelAll();
    }

    @Override
    public List<DownloadTask> getTaskList() {
        // A null list from the store yields null; otherwise each ApkDownloadObject is converted,
        // in order, into a new list.
        List<ApkDownloadObject> taskList = DownloadManager.getInstance().getApkStore().getAllTasks();
        if (taskList != null) {
            List<DownloadTask> apps = new ArrayList<>();
            for (ApkDownloadObject task : taskList) {
                apps.add(toDownloadItem(task));
            }
            return apps;
        }
        return null;
    }

    @Override
    public DownloadTask getTaskByUrl(String url) {
        DownloadObject task = DownloadManager.getInstance().getApkStore().findTaskById(url);
        return toDownloadItem(task);
    }

    @Override
    public DownloadTask getTaskByPath(String url) {
        DownloadObject task = DownloadManager.getInstance().getApkStore().findApkTask(url);
        return toDownloadItem(task);
    }

    @Override
    public DownloadTask getTaskByName(String url) {
        DownloadObject task = DownloadManager.getInstance().getApkStore().getTaskWithFileCheck(DownloadObject.appendDefaultSuffix(url));
        return toDownloadItem(task);
    }

    @Override
    public boolean isInStatus(String url, DownloadStatus status) {
        // Assigns the given status to the matching task and returns true; false means no task was
        // found and nothing changed.
        DownloadObject task = DownloadManager.getInstance().getApkStore().findApkTask(url);
        if (task != null) {
            task.status = status;
            return true;
        }
        return false;
    }

    public void setStatusCallback(String url, ApkDownloadStatusCallback callback) {
        // The APK store holds status callbacks per url; cancel removes the one for url and
        // getStatusCallback reads it back.
        DownloadManager.getInstance().getApkStore().registerCallback(url, callback);
    }

    @Override
    public void cancel(String url) {
        DownloadManager.getInstance().getApkStore().unregisterCallback(url);
    }

    public ApkDownloadStatusCallback getStatusCallback(String url) {
        return DownloadManager.getInstance().getApkStore().getCallback(url);
    }

    @Override
    public void pauseTask(DownloadTask task) {
        // Pause and restart both look the task up by the suffixed download url with a file check
        // and act only when one is found; the found object is cast to ApkDownloadObject.
        String downloadUrl = DownloadObject.appendDefaultSuffix(task.downloadUrl);
        DownloadObject object = DownloadManager.getInstance().getApkStore().getTaskWithFileCheck(downloadUrl);
        if (object != null) {
            DownloadManager.getInstance().getApkStore().pauseTask((ApkDownloadObject) object);
        }
    }

    @Override
    public void restartTask(DownloadTask task) {
        String downloadUrl = DownloadObject.appendDefaultSuffix(task.downloadUrl);
        DownloadObject object = DownloadManager.getInstance().getApkStore().getTaskWithFileCheck(downloadUrl);
        if (object != null) {
            DownloadManager.getInstance().getApkStore().restartTask((ApkDownloadObject) object);
        }
    }

    /**
     * 将 DownloadTask 列表转换为下载对象，无有效项时返回 null
     */
    private List<DownloadObject> buildDownloadObjects(Context context, List<DownloadTask> urls) {
        // The index starts at 1 and counts every entry, including ones skipped as null. Example:
        // for [a, null, b] with the clock at T, a gets createTime T+1 and b gets T+3. A null
        // context makes every entry null, so the method returns null.
        if (urls != null) {
            int addTaskSize = 0;
            List<DownloadObject> addList = new ArrayList<>();
            for (DownloadTask appInfo : urls) {
                addTaskSize++;
                DownloadObject appItem = buildDownloadObject(context, appInfo, addTaskSize);
                if (appItem != null) {
                    addList.add(appItem);
                }
            }
            if (addList.size() > 0) {
                return addList;
            }
        }
        return null;
    }

    private DownloadObject buildDownloadObject(Context context, DownloadTask appItem, int index) {
        if (context == null || appItem == null) {
            return null;
        }
        // DownloadTask fields land in ShortVideoObject fields under other names: appName to alias,
        // packageName to title, iconUrl to extra and md5 to url. The status code is set to 0 at
        // the end.
        ShortVideoObject task = new ShortVideoObject(appItem.downloadUrl, "01");
        task.alias = appItem.appName;
        task.title = appItem.packageName;
        task.extra = appItem.iconUrl;
        task.url = TextUtils.isEmpty(appItem.md5) ? "" : appItem.md5;
        // When versionName is empty the download url becomes the file name, and customFileName
        // copies fileName either way, so both always match. Example: an empty versionName with
        // downloadUrl "u" gives "u" for both.
        task.fileName = TextUtils.isEmpty(appItem.versionName) ? appItem.downloadUrl : appItem.versionName;
        // An empty channel falls back to ProgressUtils' default directory, and an empty apkId
        // keeps whatever headers the constructor set.
        task.directory = TextUtils.isEmpty(appItem.channel) ? ProgressUtils.getDefaultDirectory(context) : appItem.channel;
        task.pausedReason = DownloadObject.PausedReason.MANUALLY;
        task.displayType = DownloadObject.DisplayType.SINGLE_EPISODE;
        task.mode = 1;
        task.customFileName = TextUtils.isEmpty(appItem.versionName) ? task.fileName : appItem.versionName;
        task.headers = TextUtils.isEmpty(appItem.apkId) ? task.headers : appItem.apkId;
        // 加上序号，保证同一批任务的创建时间各不相同
        task.createTime = System.currentTimeMillis() + index;
        task.updateTime = task.createTime;
        // errorCode is 0 for an enabled task and 1 otherwise.
        task.errorCode = appItem.enabled ? 0 : 1;
        task.token = appItem.sourceName;
        task.referer = appItem.extraInfo;
        task.setStatusCode(0);
        return task;
    }


    public DownloadTask toDownloadItem(DownloadObject task) {
        // Used for results from both the video and APK stores. Whether null input is accepted
        // depends on ApkDownloadController.toTaskInfo.
        return ApkDownloadController.toTaskInfo(task);
    }
}
