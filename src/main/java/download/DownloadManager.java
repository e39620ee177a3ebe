/*
 * Declares the operations of a download task manager whose tasks are DownloadQueueItem wrappers
 * around B. Callers find, add, update, refresh and remove tasks by id, index, url or list; attach
 * filters, task listeners and DownloadCallback instances; set a task's state or auto-install
 * choice; and query state such as running, stopped, empty, Wi-Fi-only or pending. Only signatures
 * are declared, so ordering and threading rules rest with each implementation.
 */
package download;

import com.download.v1.DownloadRepository;

import com.download.v1.bean.DownloadQueueItem;

import downloadtask.TaskComparator;
import da.TaskFilter;
import downloadtask.DownloadItem;
import da.TasksListener;

import java.util.List;

/**
 * 下载的任务管理接口类
 */
public interface DownloadManager<B extends DownloadItem> {
    DownloadQueueItem<B> findTask(String taskId);

    TaskFilter<B> getFilter();

    String getTaskId(DownloadQueueItem<B> task);

    void updateTask(DownloadQueueItem<B> task, boolean sortList);

    void addTaskListener(DownloadRepository<B> listener);

    void setFilter(TaskFilter<B> filter);

    /**
     * 设置任务的状态
     */
    void setState(B task, int state);

    /**
     * add all listener
     */
    void addTasksListener(TasksListener<DownloadQueueItem<B>> listener);

    /**
     * set status listener
     */
    void setStatusListener(TaskComparator<DownloadQueueItem<B>> listener);

    void addCallback(DownloadCallback<B> callback);

    void addTasks(List<DownloadQueueItem<B>> tasks);

    void setEnabled(boolean isEnableTask);

    boolean hasTask(int threadIndex);

    /**
     * Identifies the task by both an index and a url and reports the outcome as a boolean.
     */
    boolean cancelTask(int task_index, String url);

    /**
     * 设置是否自动安装
     *
     * @param alias               下载的apk 的alias
     * @param isAutoInstallNotify 是否自动安装
     */
    boolean setAutoInstall(String alias, boolean isAutoInstallNotify);

    TasksListener<DownloadQueueItem<B>> getListeners();

    void deleteTask(int id);

    void removeCallback(DownloadCallback<B> callback);

    void deleteTaskById(String id);

    void removeTasks(List<DownloadQueueItem<B>> list);

    boolean contains(final DownloadQueueItem<B> task);

    boolean removeFilter(final TaskFilter<B> filter);

    /**
     * 获取后台任务列表
     */
    List<DownloadQueueItem<B>> getAllTasks();

    void refreshTask(DownloadQueueItem<B> task);

    void removeTaskByUrl(String alias);

    void removeTasksById(List<String> videoIds);

    boolean hasDownloadFilter(TaskFilter<B> filter);

    boolean isRunning();

    boolean isTaskRunning(String id);

    boolean isEmpty();

    boolean isTaskCompleted(String id);

    boolean isLoading();

    boolean isTaskDownloaded(String id);

    boolean isWifiOnly();

    boolean isInitialized();

    void reset();

    /**
     * 得到任务是否停止
     */
    boolean isStopped();

    List<DownloadCallback<B>> getCallbacks();

    boolean isSilent();

    boolean isRestoring();

    boolean isNetworkEnabled();

    int getTaskCount();

    boolean hasPendingTasks();
}
