/*
 * Contract shared by the video, short-video and APK managers. It covers lifecycle control,
 * Wi-Fi-only and retry settings, listener registration, and adding, removing, updating and
 * querying tasks, keyed by item type B and by string video ids.
 */
package com.download.v1;

import downloadtask.DownloadItem;
import downloadtask.TaskComparator;
import com.download.v1.bean.DownloadQueueItem;

import java.util.List;

public interface DownloadTaskManager<B extends DownloadItem> {

	/**
	 * Scheduling states: 0 is idle, 1 is running, 2 is waiting.
	 */
	int STATE_IDLE = 0;
	int STATE_RUNNING = 1;
	int STATE_WAITING = 2;

	/**
	 * Has the same value as STATE_RUNNING, so a check against either constant matches the same
	 * state.
	 */
	int STATE_ACTIVE = 1;

	int DEFAULT_ID = 0;

	void start();
	void restart();
	void stop();
	void pause();

	void setWifiOnly(boolean wifiOnly);
	boolean isWifiOnly();

	void setAutoRetry(boolean autoRetry);
	boolean isAutoRetry();
	void setRetryCount(int n);

	void setComparator(TaskComparator<B> comparator);

	boolean isPaused();
	boolean isRunning();
	boolean isStopped();
	boolean isInitialized();
	boolean isLoading();
	boolean isEmpty();

	void addListener(DownloadListener<B> listener);
	void removeListener(DownloadListener<B> listener);

	boolean containsTask(String videoId);
	void addTasks(List<B> tasks);

	boolean hasTasksWithStatus(List<B> tasks, int status);
	boolean hasTaskWithStatus(int status);
	boolean setTaskStatusById(int status, String videoId);
	boolean updateTasks(List<String> videoIds, int what, Object value);
	boolean addTask(DownloadQueueItem<B> task);
	void deleteTask(DownloadQueueItem<B> task);
	boolean removeTasks(List<String> videoIds, boolean deleteFiles);
	boolean removeTask(String videoId, boolean deleteFiles);


	boolean hasTasks(List<B> list);

	/**
	 * DownloadCenterService leaves the foreground only when all three managers return false here.
	 */
	boolean hasActiveTask();
	int getActiveCount();

	void setMaxTasks(int maxTasks);

	List<B> getTasks();
	List<B> getFailedTasks();

	boolean isTaskDownloading(String videoId);
	void setTaskStatus(B task, int status);

	boolean isTaskFinished(String videoId);

}
