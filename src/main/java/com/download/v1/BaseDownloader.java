/*
 * Tasks start once start has loaded the stored beans. schedule attaches executors to waiting queue
 * items while slots and network allow. Executors report back through onTaskProgress, onTaskFinish
 * and onTaskError, where ended frees the slot and afterTask schedules again. Every status change
 * after queuing goes through setStatus, keeping the bean and its queue item in step. Flags,
 * counters, beans and queue are guarded by the instance monitor. Persistence submits and listener
 * callbacks happen after the lock is released.
 */
package com.download.v1;

import android.content.Context;

import com.download.v1.bean.DownloadObject;
import com.download.v1.bean.DownloadQueueItem;
import com.download.v1.utils.NetworkStatus;
import com.download.v1.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import callback.TaskCallbacks;
import core.DownloadTask;
import download.SortedTaskList;
import downloadtask.TaskComparator;
import persistence.DeleteTasksCommand;
import persistence.DownloadListener;
import persistence.LoadTasksCommand;
import persistence.SaveTasksCommand;
import persistence.TaskQueue;
import persistence.UpdateTasksCommand;
import store.TaskNameProvider;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * The task manager of one bean type: keeps the beans by key and their queue entries, runs up to
 * maxTasks executors made by the queue's factory, stores every change through the persistence
 * commands and tells its listeners.
 *
 * Status codes are those of DownloadObject.setStatusCode: -1 waiting, 0 default, 1 downloading,
 * 2 finished, 3 failed, 4 starting, 5 paused, 7 no network, 8 no wifi, 9 storage full.
 */
public abstract class BaseDownloader<B extends DownloadObject> implements DownloadTaskManager<B>, DownloadTask.TaskListener<B> {

    private static final String TAG = "BaseDownloader";

    /**
     * onEmpty is used when the stored list is null or empty, onLoaded otherwise.
     */
    public interface LoadCallback<B> {
        void onLoaded(List<B> list);

        void onEmpty();
    }

    /**
     * Called only for CREATE, and only when the command's result code is not -1.
     */
    public interface SaveCallback<B> {
        void onSaved(List<B> list);
    }

    public interface DeleteCallback<B> {
        void onDeleted(List<B> list);
    }

    /**
     * Selects which persistence command saveToPersistence submits.
     */
    public enum PersistenceType {
        CREATE, DELETE, UPDATE
    }

    /**
     * Queue of items named by bean key. An item's task field holds the executor running it, and
     * null means none.
     */
    protected SortedTaskList<B> taskList;
    /**
     * Key-to-bean store that every lookup, listing and insert uses, so it must be set before any
     * task call.
     */
    protected TaskNameProvider nameProvider;
    protected Context context;

    /**
     * Runs the load, save, update and delete commands submitted to it.
     */
    private DownloadListener persistence;
    /**
     * Passed to every command to select which stored rows it reads or writes.
     */
    private TaskQueue queue;
    /**
     * Copy-on-write, so listeners can be added or removed while callbacks iterate it outside the
     * lock.
     */
    private final List<com.download.v1.DownloadListener<B>> listeners = new CopyOnWriteArrayList<com.download.v1.DownloadListener<B>>();

    /**
     * initialized is set after the first load completes. loading is true while that load is in
     * flight. running, paused and stopped gate schedule and are reported by the getters.
     */
    private boolean initialized, loading, running, paused, stopped;
    /**
     * mobileAllowed=true lets tasks start on a non-wifi network. autoRetry is off until set.
     */
    private boolean mobileAllowed = true, autoRetry;
    /**
     * maxRetries starts at 0, so an error is not retried even with autoRetry on until
     * setRetryCount raises it. activeCount counts executors currently attached to queue items.
     */
    private int maxRetries, maxTasks = 1, activeCount;

    public BaseDownloader(SortedTaskList<B> taskList) {
        this.taskList = taskList;
    }

    /**
     * A manager whose beans are stored as rows of the given queue kind.
     */
    public BaseDownloader(SortedTaskList<B> taskList, Context context, DownloadListener persistence, TaskQueue queue) {
        // The manager uses the context for network checks in schedule.
        this(taskList);
        this.context = context;
        this.persistence = persistence;
        this.queue = queue;
    }

    /**
     * Hook run by the start call that triggers the first load, just before loading.
     */
    public void init() {
    }

    /**
     * Detaches executors only. Bean statuses, listeners and stored rows stay.
     */
    public void exit() {
        release();
    }

    // ---- persistence hooks; a subclass may store its beans its own way ----

    protected void loadFromPersistence(final LoadCallback<B> callback) {
        persistence.submit(new LoadTasksCommand(queue, new TaskCallbacks.CallbackListener() {
            @Override
            public void onResult(int resultCode, Object data) {
                // The command's data is cast unchecked to the bean list.
                List<B> list = (List<B>) data;
                if (list == null || list.isEmpty()) {
                    callback.onEmpty();
                } else {
                    callback.onLoaded(list);
                }
            }
        }));
    }

    protected boolean saveToPersistence(final List<B> list, PersistenceType type, final SaveCallback<B> callback) {
        // An empty or null list submits nothing and returns false. True only means a command was
        // submitted.
        if (list == null || list.isEmpty()) {
            return false;
        }
        if (type == PersistenceType.CREATE) {
            persistence.submit(new SaveTasksCommand(queue, new TaskCallbacks.CallbackListener() {
                @Override
                public void onResult(int resultCode, Object data) {
                    if (resultCode != -1 && callback != null) {
                        callback.onSaved(list);
                    }
                }
            }, list));
        } else if (type == PersistenceType.DELETE) {
            // Delete and update pass no result listener, so the callback argument applies only to
            // CREATE.
            persistence.submit(new DeleteTasksCommand(queue, list, null));
        } else {
            persistence.submit(new UpdateTasksCommand(queue, list, null));
        }
        return true;
    }

    protected boolean deleteLocalFile(List<B> list, DeleteCallback<B> callback) {
        // Widens the list to DownloadObject for deleteFiles, then reports. It returns true
        // whatever the file deletions did.
        deleteFiles(new ArrayList<DownloadObject>(list));
        if (callback != null) {
            callback.onDeleted(list);
        }
        return true;
    }

    /**
     * Deletes files only. Beans, queue items and stored rows are kept.
     */
    public void clearLocalFiles(List<B> list) {
        deleteLocalFile(list, null);
    }

    /**
     * 17: arg is a percent of the total size to set as done; 21: arg is the update time.
     */
    protected boolean updateItems(List<B> list, int what, Object arg) {
        // With code 17, a bean of totalSize 2000 and arg 25 gets updateProgress(2000 * 25 / 100 =
        // 500). Multiplying first keeps whole-percent precision. Codes other than 17 and 21 change
        // nothing and return false.
        for (DownloadObject db : list) {
            if (what == 17) {
                db.updateProgress(db.totalSize * ((Number) arg).longValue() / 100L);
            } else if (what == 21) {
                db.updateTime = ((Number) arg).longValue();
            }
        }
        return what == 17 || what == 21;
    }

    /**
     * Default hook that handles nothing and reports false.
     */
    protected boolean handleItems(List<B> list, int what) {
        return false;
    }

    /**
     * Sets the needDel flag only. Beans stay in the store and queue, and nothing is persisted.
     */
    protected void markDeleted(List<B> list) {
        for (B bean : list) {
            bean.needDel = 1;
        }
    }

    public boolean isIdle() {
        return taskList.isIdle();
    }

    // ---- the manager ----

    @Override
    public void start() {
        // Inside the lock, the call that finds neither initialized nor loading claims the load by
        // setting loading. A concurrent start then only calls schedule.
        boolean load;
        synchronized (this) {
            running = true;
            paused = false;
            stopped = false;
            load = !initialized && !loading;
            loading |= load;
        }
        // While a load is in flight, schedule returns at its initialized gate. loaded schedules
        // once the load ends.
        if (!load) {
            schedule();
            return;
        }
        init();
        loadFromPersistence(new LoadCallback<B>() {
            @Override
            public void onLoaded(List<B> list) {
                // Beans are inserted under the lock so scheduling and lookups never see a
                // half-filled store.
                synchronized (BaseDownloader.this) {
                    for (B bean : list) {
                        put(bean);
                    }
                }
                loaded(list);
            }

            @Override
            public void onEmpty() {
                loaded(new ArrayList<B>());
            }
        });
    }

    /**
     * Sets initialized before notifying, so the schedule at the end passes its gate. Each listener
     * gets onLoad then onPrepare, and gets an empty list when nothing was stored.
     */
    private void loaded(List<B> list) {
        synchronized (this) {
            loading = false;
            initialized = true;
        }
        DebugLog.d(TAG, "loaded " + list.size() + " tasks");
        for (com.download.v1.DownloadListener<B> l : listeners) {
            l.onLoad(list);
            l.onPrepare();
        }
        schedule();
    }

    /**
     * Every bean not at 2, 1 or 4 is set to waiting, whether it was failed, paused,
     * network-stopped or default. These new statuses are not submitted to persistence here. Only
     * beans that schedule starts are stored, as 1.
     */
    @Override
    public void restart() {
        synchronized (this) {
            for (B bean : beans()) {
                int code = bean.getStatusCode();
                if (code != 2 && code != 1 && code != 4) {
                    setStatus(bean, -1);
                }
            }
        }
        start();
    }

    /**
     * Setting paused first makes any schedule that runs meanwhile, such as from afterTask, return
     * early. pauseAllTasks then stops each runnable task with code 5.
     */
    @Override
    public void pause() {
        synchronized (this) {
            paused = true;
        }
        pauseAllTasks(5);
    }

    /**
     * The manager stays stopped until a start clears both flags.
     */
    @Override
    public void stop() {
        pause();
        synchronized (this) {
            stopped = true;
            running = false;
        }
    }

    /**
     * Stops every executor without touching the beans' states.
     */
    public synchronized void release() {
        // Calls stopTask(false) rather than pauseTask and leaves statuses untouched. Beans left at
        // 1 or 4 therefore still count as runnable, and the next start attaches new executors to
        // them.
        for (DownloadQueueItem<B> item : taskList.sorted(null)) {
            if (item.task != null) {
                item.task.stopTask(false);
                item.task = null;
            }
        }
        activeCount = 0;
        running = false;
    }

    /**
     * Stops the running and waiting tasks with the given status code (5 paused, 8 no wifi...).
     */
    public void pauseAllTasks(int status) {
        // Changes are collected under the lock. Afterwards they are stored in a single UPDATE, and
        // each listener gets onPause per bean then onPauseAll. onPauseAll fires even when nothing
        // was paused.
        List<B> paused = new ArrayList<B>();
        synchronized (this) {
            for (B bean : beans()) {
                int code = bean.getStatusCode();
                if (code == -1 || code == 1 || code == 4) {
                    halt(bean);
                    setStatus(bean, status);
                    paused.add(bean);
                }
            }
        }
        saveToPersistence(paused, PersistenceType.UPDATE, null);
        for (com.download.v1.DownloadListener<B> l : listeners) {
            for (B bean : paused) {
                l.onPause(bean);
            }
            l.onPauseAll();
        }
    }

    /**
     * Read only by the next schedule. Tasks already running on mobile data are not stopped, and no
     * schedule is triggered.
     */
    public synchronized void setMobileAllowed(boolean allowed) {
        mobileAllowed = allowed;
    }

    @Override
    public void setWifiOnly(boolean wifiOnly) {
        setMobileAllowed(!wifiOnly);
    }

    @Override
    public synchronized boolean isWifiOnly() {
        return !mobileAllowed;
    }

    /**
     * Read by onTaskError when it decides whether a failed bean goes back to waiting.
     */
    @Override
    public synchronized void setAutoRetry(boolean autoRetry) {
        this.autoRetry = autoRetry;
    }

    @Override
    public synchronized boolean isAutoRetry() {
        return autoRetry;
    }

    /**
     * Compared against each bean's retryCount, which this class only ever increments.
     */
    @Override
    public synchronized void setRetryCount(int n) {
        maxRetries = n;
    }

    /**
     * Adapts a bean comparator to queue items by looking up each item's bean by name. A null
     * current item stays null, and an unknown name gives the comparator a null bean.
     */
    @Override
    public void setComparator(final TaskComparator<B> comparator) {
        taskList.setComparator(new TaskComparator<DownloadQueueItem<B>>() {
            @Override
            public int compare(DownloadQueueItem<B> o1, DownloadQueueItem<B> o2, DownloadQueueItem<B> current) {
                return comparator.compare(bean(o1.getName()), bean(o2.getName()), current == null ? null : bean(current.getName()));
            }
        });
    }

    @Override
    public synchronized boolean isPaused() {
        return paused;
    }

    /**
     * A manager that was started and then paused reports false.
     */
    @Override
    public synchronized boolean isRunning() {
        return running && !paused;
    }

    @Override
    public synchronized boolean isStopped() {
        return stopped;
    }

    @Override
    public synchronized boolean isInitialized() {
        return initialized;
    }

    @Override
    public synchronized boolean isLoading() {
        return loading;
    }

    /**
     * Builds a full copy of the beans just to test for emptiness.
     */
    @Override
    public boolean isEmpty() {
        return beans().isEmpty();
    }

    /**
     * Null and equal listeners are ignored, so each listener is notified once per event.
     */
    @Override
    public void addListener(com.download.v1.DownloadListener<B> listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(com.download.v1.DownloadListener<B> listener) {
        listeners.remove(listener);
    }

    /**
     * Matches by key only, whatever the task's status.
     */
    @Override
    public boolean containsTask(String videoId) {
        return bean(videoId) != null;
    }

    /**
     * Stores and queues the beans not known yet; each waits for its turn unless finished.
     */
    @Override
    public void addTasks(List<B> tasks) {
        // A key already stored is skipped, including a second bean with the same key in this list,
        // because put runs inside the loop. Finished beans (2) keep their status, and every other
        // bean becomes waiting.
        final List<B> added = new ArrayList<B>();
        synchronized (this) {
            for (B bean : tasks) {
                if (bean != null && bean(bean.getKey()) == null) {
                    if (bean.getStatusCode() != 2) {
                        bean.setStatusCode(-1);
                    }
                    put(bean);
                    added.add(bean);
                }
            }
        }
        // When nothing is new, no row is written, no listener is told and no scheduling happens.
        if (added.isEmpty()) {
            return;
        }
        saveToPersistence(added, PersistenceType.CREATE, new SaveCallback<B>() {
            @Override
            public void onSaved(List<B> list) {
                DebugLog.d(TAG, "saved " + list.size() + " new tasks");
            }
        });
        for (com.download.v1.DownloadListener<B> l : listeners) {
            l.onAdd(added);
        }
        schedule();
    }

    /**
     * The controllers add their tasks through this call.
     */
    @Override
    public boolean hasTasks(List<B> list) {
        // Always returns true, whether or not any bean was new.
        addTasks(list);
        return true;
    }

    /**
     * The stored bean's status wins over the passed copy. A bean with an unknown key is judged by
     * its own status, and the first match returns true.
     */
    @Override
    public synchronized boolean hasTasksWithStatus(List<B> tasks, int status) {
        for (B bean : tasks) {
            B stored = bean(bean.getKey());
            if ((stored == null ? bean : stored).getStatusCode() == status) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized boolean hasTaskWithStatus(int status) {
        return hasTasksWithStatus(beans(), status);
    }

    /**
     * Returns whether the key was known. Unknown keys change nothing.
     */
    @Override
    public boolean setTaskStatusById(int status, String videoId) {
        B bean = bean(videoId);
        if (bean != null) {
            setTaskStatus(bean, status);
        }
        return bean != null;
    }

    /**
     * Sets the field given by code (17 percent, 21 update time) of the tasks to value.
     */
    @Override
    public boolean updateTasks(List<String> videoIds, int code, Object value) {
        // Unknown ids are dropped. It returns false without storing or notifying when none are
        // known or the code is neither 17 nor 21.
        List<B> list = new ArrayList<B>();
        for (String id : videoIds) {
            B bean = bean(id);
            if (bean != null) {
                list.add(bean);
            }
        }
        if (list.isEmpty() || !updateItems(list, code, value)) {
            return false;
        }
        saveToPersistence(list, PersistenceType.UPDATE, null);
        for (com.download.v1.DownloadListener<B> l : listeners) {
            l.onUpdate(list, code);
        }
        return true;
    }

    /**
     * Adds a raw queue item with no bean, no stored row and no scheduling.
     */
    @Override
    public boolean addTask(DownloadQueueItem<B> task) {
        taskList.add(task);
        return true;
    }

    /**
     * Removes only the queue item. The bean, any attached executor and the stored row are left as
     * they are.
     */
    @Override
    public void deleteTask(DownloadQueueItem<B> task) {
        taskList.remove(task.getName());
    }

    /**
     * Removes the tasks, their rows and, when deleteFiles is set, their files.
     */
    @Override
    public boolean removeTasks(List<String> videoIds, boolean deleteFiles) {
        // Under the lock, each known bean's executor is halted and the bean leaves both the store
        // and the queue. A later executor callback therefore finds no item and is ignored.
        List<B> removed = new ArrayList<B>();
        synchronized (this) {
            for (String id : videoIds) {
                B bean = bean(id);
                if (bean != null) {
                    halt(bean);
                    nameProvider.remove(id);
                    taskList.remove(id);
                    removed.add(bean);
                }
            }
        }
        if (removed.isEmpty()) {
            return false;
        }
        saveToPersistence(removed, PersistenceType.DELETE, null);
        if (deleteFiles) {
            deleteLocalFile(removed, null);
        }
        for (com.download.v1.DownloadListener<B> l : listeners) {
            l.onDelete(removed);
        }
        // Schedules so that a slot freed by a removed running task goes to the next waiting one.
        schedule();
        return true;
    }

    @Override
    public boolean removeTask(String videoId, boolean deleteFiles) {
        return removeTasks(Collections.singletonList(videoId), deleteFiles);
    }

    /**
     * Same as removeTasks with the result dropped.
     */
    public void deleteTasksById(ArrayList<String> ids, boolean deleteFiles) {
        removeTasks(ids, deleteFiles);
    }

    /**
     * Deletes each task's file, and the index and parts a video leaves beside it.
     */
    public void deleteFiles(List<DownloadObject> list) {
        // For a path p, both p and p.m3u8 are deleted. A missing file leaves File.delete returning
        // false, which is ignored.
        for (DownloadObject bean : list) {
            File file = new File(bean.getFilePath());
            file.delete();
            new File(file.getPath() + ".m3u8").delete();
        }
    }

    /**
     * Counts waiting beans (-1) as active even when no executor runs, unlike getActiveCount, which
     * counts attached executors.
     */
    @Override
    public synchronized boolean hasActiveTask() {
        for (B bean : beans()) {
            int code = bean.getStatusCode();
            if (code == -1 || code == 1 || code == 4) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized int getActiveCount() {
        return activeCount;
    }

    /**
     * Values below 1 are clamped, so 0 or -3 becomes 1. Raising the limit schedules more tasks at
     * once. Lowering it stops no running task and only holds back new starts until activeCount
     * falls below it.
     */
    @Override
    public void setMaxTasks(int maxTasks) {
        synchronized (this) {
            this.maxTasks = Math.max(1, maxTasks);
        }
        schedule();
    }

    /**
     * Returns a new list each call. The beans in it are the stored objects themselves.
     */
    @Override
    public synchronized List<B> getTasks() {
        return beans();
    }

    /**
     * Only code 3 counts. Beans stopped by no network (7) or full storage (9) are not included.
     */
    @Override
    public synchronized List<B> getFailedTasks() {
        List<B> list = new ArrayList<B>();
        for (B bean : beans()) {
            if (bean.getStatusCode() == 3) {
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Waiting (-1) is not counted as downloading.
     */
    @Override
    public synchronized boolean isTaskDownloading(String videoId) {
        B bean = bean(videoId);
        return bean != null && (bean.getStatusCode() == 1 || bean.getStatusCode() == 4);
    }

    @Override
    public synchronized boolean isTaskFinished(String videoId) {
        B bean = bean(videoId);
        return bean != null && bean.getStatusCode() == 2;
    }

    /**
     * -1, 1 or 4 queue the task to run; 0, 3, 5 and the other pause codes stop it.
     */
    @Override
    public void setTaskStatus(B task, int status) {
        // The stored bean is used, and the argument supplies only its key. Run codes are stored as
        // -1, so setTaskStatus(t, 1) leaves t waiting until schedule finds a free slot and sets it
        // to 1.
        B bean = bean(task.getKey());
        if (bean == null) {
            return;
        }
        boolean run = status == -1 || status == 1 || status == 4;
        synchronized (this) {
            // Resuming one task clears the manager-wide pause, so other waiting tasks may also
            // start in the same schedule.
            if (run) {
                running = true;
                paused = false;
            } else {
                halt(bean);
            }
            setStatus(bean, run ? -1 : status);
        }
        saveToPersistence(Collections.singletonList(bean), PersistenceType.UPDATE, null);
        if (run) {
            schedule();
            return;
        }
        // Every non-run code, including 0 and 3, is announced as onPause. onNoDowningTask follows
        // when no executor is left.
        boolean idle = getActiveCount() == 0;
        for (com.download.v1.DownloadListener<B> l : listeners) {
            l.onPause(bean);
            if (idle) {
                l.onNoDowningTask();
            }
        }
    }

    // ---- scheduling ----

    /**
     * Starts waiting tasks, in queue order, while fewer than maxTasks run and the network allows.
     */
    protected void schedule() {
        // The network state is read before taking the lock. When the manager is not running, is
        // paused or is not loaded, it returns before any listener call.
        List<B> started = new ArrayList<B>();
        NetworkStatus network = NetworkUtils.getNetworkStatus(context);
        boolean blocked = false;
        synchronized (this) {
            if (!running || paused || !initialized) {
                return;
            }
            for (DownloadQueueItem<B> item : taskList.sorted(null)) {
                B bean = bean(item.getName());
                int code = bean == null ? 0 : bean.getStatusCode();
                // Items are skipped when every slot is taken, when an executor is already
                // attached, or when the bean is missing or not runnable (a missing bean counts as
                // code 0). With maxTasks 2, one task running and three waiting, only the first
                // waiting item in queue order starts.
                if (activeCount >= maxTasks || item.task != null || (code != -1 && code != 1 && code != 4)) {
                    continue;
                }
                // The first runnable item found while offline, or on mobile data when mobile is
                // not allowed, ends the whole pass. No later item starts either, and listeners are
                // told which condition blocked it.
                if (network == NetworkStatus.OFF || (network != NetworkStatus.WIFI && !mobileAllowed)) {
                    blocked = true;
                    break;
                }
                DownloadTask<B> task = taskList.createTask(item);
                // An item whose executor cannot be created stays waiting and is retried on the
                // next pass.
                if (task == null) {
                    continue;
                }
                task.setListener(this);
                // The bean is marked 1 and counted before startTask, so a callback arriving at
                // once already sees the slot taken. The monitor is reentrant if that callback runs
                // on this thread.
                setStatus(bean, 1);
                activeCount++;
                started.add(bean);
                task.startTask();
            }
        }
        if (!started.isEmpty()) {
            saveToPersistence(started, PersistenceType.UPDATE, null);
        }
        for (com.download.v1.DownloadListener<B> l : listeners) {
            for (B bean : started) {
                l.onStart(bean);
            }
            if (blocked && network == NetworkStatus.OFF) {
                l.onNoNetwork();
            } else if (blocked) {
                l.onNetworkNotWifi();
            }
        }
    }

    /**
     * Takes no lock and changes no status. Each report submits an UPDATE of the bean and notifies
     * onProgress.
     */
    @Override
    public void onTaskProgress(DownloadTask<B> task) {
        B bean = task.getObject();
        saveToPersistence(Collections.singletonList(bean), PersistenceType.UPDATE, null);
        for (com.download.v1.DownloadListener<B> l : listeners) {
            l.onProgress(bean);
        }
    }

    @Override
    public void onTaskFinish(DownloadTask<B> task) {
        B bean = task.getObject();
        synchronized (this) {
            // A report from an executor no longer attached to the item is dropped, as after halt,
            // release or removal.
            if (!ended(task)) {
                return;
            }
            bean.speed = 0;
            setStatus(bean, 2);
        }
        saveToPersistence(Collections.singletonList(bean), PersistenceType.UPDATE, null);
        for (com.download.v1.DownloadListener<B> l : listeners) {
            l.onComplete(bean);
        }
        afterTask();
    }

    /**
     * The error code goes to the bean's display name, where the listeners read it; -1008 (storage
     * full) is told through onSdCardFull.
     */
    @Override
    public void onTaskError(DownloadTask<B> task, String errorCode, boolean fromRun) {
        B bean = task.getObject();
        boolean full = "-1008".equals(errorCode);
        boolean retry;
        synchronized (this) {
            if (!ended(task)) {
                return;
            }
            bean.speed = 0;
            bean.setDisplayName(errorCode);
            retry = autoRetry && !full && bean.retryCount < maxRetries;
            if (retry) {
                bean.retryCount++;
            }
            setStatus(bean, retry ? -1 : full ? 9 : "-1009".equals(errorCode) ? 7 : 3);
        }
        DebugLog.d(TAG, bean.getKey() + " error " + errorCode);
        saveToPersistence(Collections.singletonList(bean), PersistenceType.UPDATE, null);
        for (com.download.v1.DownloadListener<B> l : listeners) {
            if (full) {
                l.onSdCardFull(bean);
            } else {
                l.onError(bean);
            }
        }
        afterTask();
    }

    /**
     * Callers hold the lock. Only the executor still attached to the item frees the slot, so a
     * halted task's late callback cannot decrement activeCount a second time.
     */
    private boolean ended(DownloadTask<B> task) {
        DownloadQueueItem<B> item = taskList.find(task.getObject().getKey());
        if (item == null || item.task != task) {
            return false;
        }
        item.task = null;
        activeCount--;
        return true;
    }

    /**
     * Scheduling runs first so a freed slot is refilled before the idle check. The idle notice
     * goes out only when nothing started. With no beans at all, allFinished stays true and
     * listeners get onFinishAll.
     */
    private void afterTask() {
        schedule();
        boolean idle, allFinished = true;
        synchronized (this) {
            idle = activeCount == 0;
            for (B bean : beans()) {
                allFinished &= bean.getStatusCode() == 2;
            }
        }
        if (!idle) {
            return;
        }
        for (com.download.v1.DownloadListener<B> l : listeners) {
            if (allFinished) {
                l.onFinishAll();
            } else {
                l.onNoDowningTask();
            }
        }
    }

    // ---- helpers ----

    private void put(B bean) {
        // The bean is stored first so the queue item can be named by the store's key. When add
        // returns an item, it copies the bean's current status.
        nameProvider.put(bean);
        DownloadQueueItem<B> item = taskList.add(nameProvider.getKey(bean));
        if (item != null) {
            item.setStatusCode(bean.getStatusCode());
        }
    }

    /**
     * Unchecked cast. Callers treat null as an unknown key.
     */
    private B bean(String key) {
        return (B) nameProvider.getObject(key);
    }

    /**
     * Builds a fresh list each call, so callers can hold or iterate it apart from the store.
     */
    private List<B> beans() {
        List<B> list = new ArrayList<B>();
        for (Object bean : nameProvider.getAll()) {
            list.add((B) bean);
        }
        return list;
    }

    /**
     * Keeps the bean and its queue item on the same code. A bean with no item is updated alone.
     */
    private void setStatus(B bean, int status) {
        bean.setStatusCode(status);
        DownloadQueueItem<B> item = taskList.find(bean.getKey());
        if (item != null) {
            item.setStatusCode(status);
        }
    }

    /**
     * Stops the bean's executor, if one runs.
     */
    private void halt(B bean) {
        // Uses pauseTask, detaches the executor and frees its slot. ended then ignores that
        // executor's later finish or error report.
        DownloadQueueItem<B> item = taskList.find(bean.getKey());
        if (item != null && item.task != null) {
            item.task.pauseTask();
            item.task = null;
            activeCount--;
        }
    }
}
