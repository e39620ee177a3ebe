/*
 * Manages APK download tasks on top of BaseDownloader, using three collaborators: a SortedTaskList
 * ordered by each object's updateTime, a TaskCreator that turns a task name into an
 * ApkHttpDownloadTask or a queue item, and a DownloadListener that receives load, save, update and
 * delete commands for the APK queue. Objects are looked up by name through nameProvider, which
 * both the comparator and TaskCreator read, and each object is keyed by its own getKey(). Records
 * flagged by markDeleted (needDel = 1) are dropped and deleted by id the next time
 * loadFromPersistence runs. The instance also listens for the Wi-Fi-only preference and pauses
 * tasks when that setting is switched on while the network is up but not Wi-Fi.
 */
package app.download.apk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.download.v1.BaseDownloader;
import com.download.v1.DownloadManager;
import com.download.v1.DownloadRepository;
import com.download.v1.bean.ApkDownloadObject;
import com.download.v1.bean.DownloadObject;
import com.download.v1.bean.DownloadQueueItem;
import com.download.v1.utils.NetworkStatus;
import com.download.v1.utils.NetworkUtils;

import app.download.apk2.ApkHttpDownloadTask;

import persistence.DeleteTasksCommand;
import persistence.DownloadListener;
import persistence.LoadTasksCommand;
import persistence.SaveTasksCommand;
import persistence.TaskQueue;
import persistence.UpdateTasksCommand;

import callback.TaskCallbacks;

import downloadtask.TaskComparator;

import store.TaskNameProvider;

import core.DownloadTask;

import download.SortedTaskList;

import storage.ProgressUtils;

import core.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

public class ApkDownloader extends BaseDownloader<ApkDownloadObject> implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = "ApkDownloader";

    /**
     * Receives every persistence command this class submits, and is also handed to each
     * ApkHttpDownloadTask that TaskCreator builds.
     */
    private DownloadListener persistenceManager;

    public ApkDownloader(Context context, DownloadListener persistenceManager) {

        super(new SortedTaskList<ApkDownloadObject>());

        // Orders queue items newest first by updateTime: it returns -1 when o1's time is greater
        // than or equal to o2's and 1 otherwise, so 200 vs 100 gives -1 and 100 vs 200 gives 1;
        // the third argument is not read.
        this.taskList.setComparator(new TaskComparator<DownloadQueueItem<ApkDownloadObject>>() {
            @Override
            public int compare(DownloadQueueItem<ApkDownloadObject> o1, DownloadQueueItem<ApkDownloadObject> o2, DownloadQueueItem<ApkDownloadObject> taskQueueItem) {
                // nameProvider is read when compare runs, not when the comparator is created; it
                // is assigned later in this constructor, and until then, or when either item is
                // null, -1 is returned.
                if (nameProvider == null || o1 == null || o2 == null) {
                    return -1;
                }
                DownloadObject downloadObject1 = (DownloadObject) nameProvider.getObject(o1.getName());
                DownloadObject downloadObject2 = (DownloadObject) nameProvider.getObject(o2.getName());

                // An item whose name no longer resolves to an object also yields -1.
                if (downloadObject1 == null || downloadObject2 == null) {
                    return -1;
                }

                return downloadObject1.updateTime - downloadObject2.updateTime >= 0 ? -1 : 1;
            }
        });

        this.context = context;
        this.persistenceManager = persistenceManager;
        // TaskCreator builds tasks and queue items by name, resolving each name through
        // nameProvider.
        this.taskList.setTaskFactory(new TaskCreator());

        // Registers this instance with the shared preferences so that onSharedPreferenceChanged
        // sees changes to the Wi-Fi-only setting.
        PreferenceHelper.getInstance().getPreferences().registerOnSharedPreferenceChangeListener(this);

        // Keys each object by its own getKey(), which is the same key loadFromPersistence collects
        // when it deletes records by id.
        this.nameProvider = new TaskNameProvider() {
            @Override
            public String getKey(Object task) {
                return keyOf((ApkDownloadObject) task);
            }

            @Override
            public String getType() {
                return "VIDEO";
            }

            public String keyOf(ApkDownloadObject mBean) {
                return mBean.getKey();
            }
        };
    }

    /**
     * 下载管理器 初始化
     */
    @Override
    public void init() {
    }

    /**
     * 退出下载管理器
     */
    @Override
    public void exit() {
        DebugLog.d(TAG, "VideoDownloader exit");
        release();
    }

    /**
     * 下载
     */
    @Override
    public void start() {
        super.start();
        // notifyState has an empty body in this class, so the state numbers passed here and in
        // stop take effect only through an override.
        notifyState(1);
    }

    /**
     * 暂停
     */
    @Override
    public void pause() {
        super.pause();
    }

    /**
     * 停止
     */
    @Override
    public void stop() {
        super.stop();
        notifyState(2);
    }

    @Override
    protected void loadFromPersistence(final LoadCallback<ApkDownloadObject> callback) {
        // Loading is asynchronous: the callback runs from onResult when the persistence layer
        // answers for the APK queue.
        this.persistenceManager.submit(new LoadTasksCommand(TaskQueue.APK, new TaskCallbacks.CallbackListener() {
            @Override
            public void onResult(int resultCode, Object data) {
                // data is cast to ArrayList, so the result must be an ArrayList or null; that list
                // is edited in place and then passed on.
                List loadData = (ArrayList) data;
                if (!StringUtils.isEmptyList(loadData)) {
                    List<DownloadObject> deleteData = new ArrayList<DownloadObject>();
                    for (DownloadObject db : (List<DownloadObject>) loadData) {
                        // Each record has its status message cleared and its numeric status code
                        // set from its status enum; DEFAULT and STARTING share code 0, and a
                        // status outside these cases keeps its current code.
                        db.statusMessage = "";
                        switch (db.status) {
                            case WAITING:
                                db.setStatusCode(-1);
                                break;
                            case PAUSING:
                                db.setStatusCode(5);
                                break;
                            case PAUSING_NO_NETWORK:
                                db.setStatusCode(7);
                                break;
                            case PAUSING_NO_WIFI:
                                db.setStatusCode(8);
                                break;
                            case PAUSING_SDFULL:
                                db.setStatusCode(9);
                                break;
                            case PAUSING_SDREMOVE:
                                db.setStatusCode(10);
                                break;
                            case DEFAULT:
                            case STARTING:
                                db.setStatusCode(0);
                                break;
                            case DOWNLOADING:
                                db.setStatusCode(1);
                                break;
                            case FINISHED:
                                db.setStatusCode(2);
                                break;
                            case FAILED:
                                db.setStatusCode(3);
                                break;
                        }
                        // Records already marked by markDeleted are gathered here for removal.
                        if (db.needDel == 1) {
                            deleteData.add(db);
                        }
                    }
                    // removeAll returns true only if at least one record was removed, so the
                    // delete by id runs only when some record had needDel set.
                    if (loadData.removeAll(deleteData)) {
                        ArrayList<String> idList = new ArrayList<String>();
                        for (DownloadObject db : deleteData) {
                            idList.add(db.getKey());
                        }
                        ApkDownloader.this.deleteTasksById(idList, true);
                        DebugLog.d(TAG, "to del needDel=1 record succ！delete task total：" + deleteData.size());
                    }
                    // Emptiness was checked before the removal, so if every loaded record was
                    // marked, onLoaded receives an empty list and onEmpty is not called.
                    if (callback != null) {
                        callback.onLoaded(loadData);
                        DebugLog.d(TAG, "loadFromPersistence 加载下载对象的个数：" + loadData.size());
                    }
                } else {
                    // onEmpty is used only when the load result is null or empty.
                    if (callback != null) {
                        callback.onEmpty();
                        DebugLog.d(TAG, "loadFromPersistence loadData is null");
                    }
                }
            }
        }));
    }

    @Override
    protected boolean saveToPersistence(final List<ApkDownloadObject> list, PersistenceType type, final SaveCallback<ApkDownloadObject> callback) {
        // A null or empty list returns false and submits nothing.
        if (list == null || list.size() == 0) {
            return false;
        }

        // The command gets its own list, so later adds or removes on the caller's list do not
        // change what is written; the objects inside the two lists are the same objects.
        final List<ApkDownloadObject> copy = new ArrayList<ApkDownloadObject>();
        copy.addAll(list);

        switch (type) {
            case CREATE:
                this.persistenceManager.submit(new SaveTasksCommand(TaskQueue.APK, new TaskCallbacks.CallbackListener() {
                    @Override
                    public void onResult(int resultCode, Object data) {
                        if (resultCode != -1) {
                            // onSaved gets the caller's original list, not the copy, and only when
                            // resultCode is not -1; callback must not be null for CREATE.
                            callback.onSaved(list);
                            DebugLog.d(TAG, "saveToPersistence>>> success!");
                            if (DebugLog.isDebug()) {//正式版关闭测试代码
                                for (DownloadObject db : copy) {
                                    DebugLog.d(TAG, "name:" + db.displayName + ";status:" + db.getStatusCode());
                                }
                            }
                        }
                    }
                }, copy));
                return true;
            // DELETE and UPDATE pass no callback and ignore the one given, so only CREATE reports
            // back.
            case DELETE:
                this.persistenceManager.submit(new DeleteTasksCommand(TaskQueue.APK, copy, null));
                return true;
            case UPDATE:
                this.persistenceManager.submit(new UpdateTasksCommand(TaskQueue.APK, copy, null));
                return true;
            // Any other type is refused with false.
            default:
                return false;
        }
    }

    @Override
    protected boolean deleteLocalFile(List<ApkDownloadObject> list, DeleteCallback<ApkDownloadObject> callback) {
        // Any exception is caught and printed, and the method returns true either way;
        // callback.onDeleted is skipped if deleteFiles threw.
        try {
            // Copies the objects into a List<DownloadObject> so that deleteFiles receives them
            // under the wider type.
            List<DownloadObject> deleteList = new ArrayList<DownloadObject>();
            deleteList.addAll(list);
            DebugLog.e("BaseDownloader", "deleteLocalFile   delete now");
            deleteFiles(deleteList);
            if (callback != null) {
                callback.onDeleted(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void clearLocalFiles(final List<ApkDownloadObject> list) {
        // Deletes the files with a callback that does nothing.
        deleteLocalFile(list, new DeleteCallback<ApkDownloadObject>() {
            @Override
            public void onDeleted(List<ApkDownloadObject> list) {

            }
        });
    }

    protected void notifyState(int state) {
    }

    @Override
    protected boolean updateItems(List<ApkDownloadObject> list, int what, Object arg) {
        // For what 17, arg is a percentage and progress becomes that share of totalSize under
        // integer division, so totalSize 999 and arg 33 give 32967 / 100 = 329 bytes. For what 21,
        // arg is a Long copied to updateTime, the value the comparator sorts by. The method
        // returns false for every value of what.
        switch (what) {
            case 17:
                for (DownloadObject db : list) {
                    db.updateProgress(db.totalSize * (Integer) arg / 100L);
                }
                break;
            case 21:
                for (DownloadObject db : list) {
                    db.updateTime = (Long) arg;
                }
                break;
        }
        return false;
    }

    @Override
    protected boolean handleItems(List<ApkDownloadObject> list, int what) {
        // For what 16, each item whose status code is not 2 (the code loadFromPersistence gives
        // FINISHED) gets its directory set to the save path for its key and its progress set to
        // zero. The method returns true only if at least one item was reset, and false for any
        // other what.
        boolean isHandled = false;
        switch (what) {
            case 16:
                for (DownloadObject db : list) {
                    if (db.getStatusCode() != 2) {
                        isHandled = true;
                        db.directory = ProgressUtils.getSavePath(context, db.key);
                        db.updateProgress(0L);
                    }
                }
                break;
        }
        return isHandled;
    }

    @Override
    protected void markDeleted(List<ApkDownloadObject> list) {
        // needDel = 1 is the flag loadFromPersistence looks for when it drops and deletes records
        // on the next load.
        for (ApkDownloadObject bean : list) {
            bean.needDel = 1;
        }
    }

    @Override
    public boolean isIdle() {
        return taskList.isIdle();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the Wi-Fi-only key is handled, and its value defaults to false when unset.
        if (TextUtils.equals(key, "setting_only_download_in_wifi")) {
            boolean onlyWifi = PreferenceHelper.getInstance().getBoolean("setting_only_download_in_wifi", false);//默认false
            NetworkStatus status = NetworkUtils.getNetworkStatus(DownloadManager.getInstance().getContext());
            // Acts only while the network is on but not Wi-Fi: mobile downloads are allowed
            // exactly when the setting is off, and turning the setting on pauses all tasks with
            // code 8, the code loadFromPersistence gives PAUSING_NO_WIFI. With Wi-Fi or with no
            // network nothing changes.
            if (NetworkStatus.OFF != status && NetworkStatus.WIFI != status) {
                setMobileAllowed(!onlyWifi);
                if (onlyWifi) {//设置为仅在wifi下下载时 即本次暂停
                    pauseAllTasks(8);
                }
            }
        }
    }

    /**
     * Factory installed on taskList; both methods resolve the name through nameProvider and return
     * null when no object is found.
     */
    public class TaskCreator implements DownloadRepository<ApkDownloadObject> {

        @Override
        public DownloadTask createTask(String name) {
            DownloadTask t = null;
            DebugLog.d(TAG, "createDownloadTask taskId:" + name);
            DownloadObject mBean = (DownloadObject) ApkDownloader.this.nameProvider.getObject(name);
            if (mBean == null) {
                DebugLog.d(TAG, "createDownloadTask mBean is null");
            } else {
                DebugLog.d(TAG, "createDownloadTask downloadWay:" + mBean.downloadWay);
                // Each task gets the context, the object and the same persistence listener this
                // downloader uses.
                t = new ApkHttpDownloadTask(ApkDownloader.this.context, mBean, ApkDownloader.this.persistenceManager);
            }
            return t;
        }

        @Override
        public DownloadQueueItem<ApkDownloadObject> createQueueItem(String name) {
            DownloadObject task = (DownloadObject) ApkDownloader.this.nameProvider.getObject(name);
            if (task == null) {
                DebugLog.d(TAG, "createTaskBean  task ==null");
                return null;
            }
            // The queue item carries the name and the object's current status code.
            return new DownloadQueueItem(name, task.getStatusCode());
        }
    }

}
