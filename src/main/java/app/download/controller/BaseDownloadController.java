/*
 * Base class for the download controllers. Each call is forwarded to the shared
 * DownloadTaskManager as a status code on tasks, and each call returns without action while no
 * manager is set. Resuming and pausing use codes -1 and 5. Auto-running switches wifi-only mode
 * and moves tasks stopped by network or storage back to waiting.
 */
package app.download.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.download.v1.DownloadListener;
import com.download.v1.DownloadTaskManager;
import com.download.v1.bean.DownloadObject;
import com.download.v1.utils.NetworkStatus;
import com.download.v1.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 三个下载控制器的公共部分：持有任务管理器、监听器、任务缓存和 context
 * 状态码同 DownloadObject.setStatusCode：-1 等待，1 下载中，4 开始，5 暂停，7 无网络，8 非 wifi，9 存储满
 */
public abstract class BaseDownloadController<T extends DownloadObject> {

    protected DownloadTaskManager<T> taskManager;

    protected DownloadListener<T> listener;

    /**
     * Local cache of tasks that getTaskById searches. clearAllTasks empties it, but the shown
     * methods never add to it.
     */
    protected List<T> taskList = new ArrayList<T>();

    protected Context context;

    /**
     * 加载、添加后的 4609 消息投到这里（主线程）
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    public BaseDownloadController(Context context, DownloadTaskManager<T> taskManager) {
        this.context = context;
        this.taskManager = taskManager;
    }

    /**
     * Swaps the manager without moving the registered listener to the new one.
     */
    public void init(DownloadTaskManager<T> taskManager) {
        this.taskManager = taskManager;
    }

    /**
     * Scans the whole cache and keeps the last item whose key matches. With duplicate keys the
     * later one wins, and it returns null when nothing matches.
     */
    public DownloadObject getTaskById(String id) {
        DownloadObject task = null;
        for (T item : taskList) {
            task = item.getKey().equals(id) ? item : task;
        }
        return task;
    }

    /**
     * Detaches the listener before pausing, so this controller gets no pause callbacks from the
     * manager.
     */
    public void clearAllTasks() {
        if (taskManager != null) {
            taskManager.removeListener(listener);
            taskList.clear();
            taskManager.pause();
        }
    }

    /**
     * 是否允许自动（含移动网络下）下载；允许时恢复因网络、存储而停下的任务
     */
    public void setAutoRunning(boolean autoRunning) {
        // For example, setAutoRunning(true) sets wifi-only to false and moves tasks at 7 (no
        // network), 8 (no wifi) or 9 (storage full) to -1 so they can be started again. False only
        // turns wifi-only on and leaves statuses as they are.
        if (taskManager == null) {
            return;
        }
        taskManager.setWifiOnly(!autoRunning);
        if (autoRunning) {
            for (T task : taskManager.getTasks()) {
                int code = task.getStatusCode();
                if (code == 7 || code == 8 || code == 9) {
                    taskManager.setTaskStatus(task, -1);
                }
            }
        }
    }

    /**
     * 以 code 停下所有等待和下载中的任务
     */
    public void stopAllRunningTasks(int code) {
        // Only the codes -1, 1 and 4 are affected. Finished, failed and already paused tasks keep
        // their code.
        if (taskManager == null) {
            return;
        }
        for (T task : taskManager.getTasks()) {
            int status = task.getStatusCode();
            if (status == -1 || status == 1 || status == 4) {
                taskManager.setTaskStatus(task, code);
            }
        }
    }

    /**
     * 加载完成后开始下载：有 task 时只开始它，否则 autoStart 时开始全部等待中的任务
     */
    public void startDownloadTask(T task, Context context, boolean restart, boolean autoStart) {
        // The task takes precedence over the flags, and restart takes precedence over autoStart.
        // With no task and both flags false, nothing happens.
        if (taskManager == null) {
            return;
        }
        if (task != null) {
            startTask(task);
        } else if (restart) {
            taskManager.restart();
        } else if (autoStart) {
            taskManager.start();
        }
    }

    /**
     * Collects the keys because the manager removes tasks by key.
     */
    public void deleteTasks(List<T> tasks, boolean deleteFiles) {
        if (taskManager == null) {
            return;
        }
        List<String> keys = new ArrayList<String>();
        for (T task : tasks) {
            keys.add(task.getKey());
        }
        taskManager.removeTasks(keys, deleteFiles);
    }

    /**
     * Code 5 marks the task as paused by the user.
     */
    public void pauseTask(T task) {
        if (taskManager != null) {
            taskManager.setTaskStatus(task, 5);
        }
    }

    /**
     * Queues the task as waiting (-1). The manager decides when it actually starts.
     */
    public void startTask(T task) {
        if (taskManager != null) {
            taskManager.setTaskStatus(task, -1);
        }
    }

    public void pauseAll() {
        if (taskManager != null) {
            taskManager.pause();
        }
    }

    /**
     * Any network state other than OFF counts as available, mobile included.
     */
    public boolean isNetworkAvailable() {
        return NetworkUtils.getNetworkStatus(context) != NetworkStatus.OFF;
    }
}
