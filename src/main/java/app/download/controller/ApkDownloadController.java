/*
 * Mirrors the APK download tasks held by a DownloadTaskManager into a filtered local list, and
 * turns the manager's events into callbacks, system notifications, package installs and dialogs.
 * The controller is built with a null manager, and init must run before task queries return
 * manager data. After init, InnerListener receives every manager event, reloads taskList and sets
 * the static needRefresh flag. The next getAllTasks call then filters that list once and caches
 * it. Registered ApkDownloadStatusCallbacks get each change as a DownloadTask plus an int code.
 * DownloadUiHelper shows dialogs only while a registered activity is still alive.
 */
package app.download.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;

import app.download.notify.ApkDownloadNotifier;
import storage.ProgressUtils;
import sync.TaskSynchronizer;
import com.mirovex.commponent.download.ApkDownloadStatusCallback;
import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.download.DownloadTask;
import com.mirovex.commponent.download.DownloadListener;
import com.download.v1.DownloadManager;
import com.download.v1.DownloadTaskManager;
import com.download.v1.bean.ApkDownloadObject;
import com.download.v1.bean.DownloadObject;
import com.download.v1.thread.BackgroundTask;
import com.download.v1.utils.DialogUtils;
import com.example.kgdownload.R;
import core.PreferenceHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

public class ApkDownloadController extends BaseDownloadController<ApkDownloadObject> {

    public static final String TAG = "ApkDownloadController";

    public static final int MAX_RETRY_COUNT = 15;
    // a flag to tell if the local task list need to refresh
    private static boolean needRefresh = false;

    /**
     * onProgress resets this to 0 on each non-null progress event.
     */
    public static int downloadingCount = 0;

	private DownloadUiHelper uiHelper;

	/**
	 * Keyed by a caller-chosen string; registering an existing key replaces the earlier callback.
	 */
	private Map<String, ApkDownloadStatusCallback> callbackMap;

    private TaskSynchronizer taskSynchronizer = new TaskSynchronizer();

    /**
     * DownloadServiceManager passes a null manager here; the real one arrives later through init.
     */
    public ApkDownloadController(DownloadTaskManager<ApkDownloadObject> taskManager, Context context) {
        super(context, taskManager);
        taskSynchronizer.init();
        callbackMap = new HashMap<String, ApkDownloadStatusCallback>();

    }

	/**
	 * Called by DownloadServiceManager once the download service binds. It replaces the manager,
	 * attaches a new InnerListener so later events reach this controller, and marks the task cache
	 * dirty.
	 */
	public void init(DownloadTaskManager<ApkDownloadObject> taskManager) {
        DebugLog.d(TAG, "#start init VideoDownloadController");
        this.taskManager = taskManager;

        listener = new InnerListener();
        this.taskManager.addListener(listener);

        this.taskManager.setWifiOnly(false);

        reloadTasks();
        DebugLog.d(TAG, "#end init VideoDownloadController");
    }

	/**
     * reload tasks from the task manager
     */
    private void reloadTasks() {
        // The raw list may still hold unwanted modes or finished tasks whose files are gone, so it
        // is only flagged here and filtered lazily by getAllTasks.
        taskList = taskManager.getTasks();
        needRefresh = true;
    }

    public void updateTaskTime(String taskId, long time) {

        // A null or empty id is ignored, and nothing is sent to the manager.
        if (TextUtils.isEmpty(taskId)) {

            return ;
        }

        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "updateDownloadTaskProgress++++++++");
            DebugLog.w(TAG, "taskId=" + taskId);
            DebugLog.w(TAG, "endTime=" + time);
            DebugLog.w(TAG, "updateDownloadTaskProgress++++++++");
        }

        if (taskManager != null) {

            List<String> list = new ArrayList<String>();
            list.add(taskId);
            // Sends a single-element id list to the manager with update kind 21 and the given
            // time; this does nothing before init.
            taskManager.updateTasks(list, 21, time);


        }
    }

    /**
     * 批量任务
     * @param context
     * @param taskInfos
     * @return
     */
    public List<ApkDownloadObject> createAndAddTasks(Context context, List<DownloadTask> taskInfos) {

    	// Builds one ApkDownloadObject per DownloadTask, reusing generic object fields to carry
    	// APK data, and then hands the whole batch to the manager. It returns null when the input
    	// is empty or no manager is set yet. position adds 1, 2, 3… ms to the current time, so
    	// items in one batch get distinct, increasing createTime values; for example, a clock of
    	// 1000 gives 1001, 1002, 1003. A null taskInfos throws at the loop.
    	int position = 0;
        List<ApkDownloadObject> list = new ArrayList<ApkDownloadObject>();
        for(DownloadTask task : taskInfos) {
            ApkDownloadObject object = new ApkDownloadObject(task.downloadUrl,"01");
            object.alias = task.packageName;
            object.title = task.downloadUrl;
            object.displayName = task.appName;
            object.extra = task.category;
            object.url = TextUtils.isEmpty(task.iconUrl) ? "" : task.iconUrl;
            // With an empty versionName, fileName falls back to downloadUrl. customFileName below
            // then ends up equal to fileName in both cases.
            object.fileName = TextUtils.isEmpty(task.versionName) ? task.downloadUrl : task.versionName;
            // An empty channel falls back to the default download directory from ProgressUtils.
            object.directory = TextUtils.isEmpty(task.channel) ? ProgressUtils.getDefaultDirectory(this.context) : task.channel;
            object.pausedReason = DownloadObject.PausedReason.MANUALLY;
            object.displayType = DownloadObject.DisplayType.SINGLE_EPISODE;
            object.mode = 1;
            object.customFileName = TextUtils.isEmpty(task.versionName) ? object.fileName : task.versionName;
            // An empty apkId keeps whatever headers value the constructor set.
            object.headers = (TextUtils.isEmpty(task.apkId)) ? object.headers : task.apkId;
            object.createTime = System.currentTimeMillis()+ ++position;
            object.updateTime = object.createTime;

            // These fields are reused to store task metadata. toTaskInfo reads the same fields
            // back, so both mappings must change together.
            object.errorCode = task.priority;
            object.token = task.sourceName;
            object.weight = task.sortIndex;
            object.scanCode = task.retryCount;

            object.duration = task.createTime;

            object.referer = task.extraInfo;
            object.category = task.extraPath;
            object.tags = task.extraUrl;

            // Every new object starts with status code 0 and mode 1, and mode 1 is one of the
            // modes getAllTasks keeps.
            object.setStatusCode(0);

            list.add(object);
        }

        if (!CollectionUtil.empty(list)) {
        	if (taskManager != null) {
        		DebugLog.d(TAG,
        				"addDownloadTaskForBatch is start!");

        		taskManager.hasTasks(list);

        	} else {
        		DebugLog.d(TAG,
        				"bindRemoteDownloadService is start!");
        		// Without a manager, the batch is dropped and the service bind is started instead.
        		// Callers get null and must submit again once init has run.
        		DownloadServiceManager.getInstance(this.context).bindRemoteService(
        				context);
        		list = null;
        	}
        } else {
        	list = null;
        }

        return list;
	}


	/**
	 * Reverses the field mapping of createAndAddTasks and returns null for a null object. fileName
	 * comes back as fallbackName and headers as description, not as versionName or apkId.
	 */
	public static DownloadTask toTaskInfo(DownloadObject object) {

		DownloadTask task = null;
		if(object != null) {
			task = new DownloadTask();
			task.downloadUrl = object.videoId;
			task.appName = object.displayName;
			task.packageName = object.alias;
			task.category = object.extra;
			task.iconUrl = object.url;
			task.fallbackName = object.fileName;
			task.directory = object.directory;
			task.priority = object.errorCode;
			task.sourceName = object.token;
			task.createTime = object.duration;

			task.description = object.headers;

			task.extraInfo = object.referer;

			task.retryCount = object.scanCode;
			task.sortIndex = object.weight;

			task.status = object.status;
			task.totalSize = object.totalSize;
			task.progress = object.progress;

			task.extraPath = object.category;
			task.extraUrl = object.tags;
		}


		return task;
	}



	/**
	 * Delegates to the inherited startDownloadTask with no specific task, so the choice of tasks
	 * to requeue is made there.
	 */
	public void restartUnfinished(boolean retryAllFailed) {

        // 未完成（暂停、失败、等待）的任务重新排队下载
        startDownloadTask(null, context, true, false);
    }


    public void pauseAll(){
    	// Does nothing before init.
    	if (taskManager != null) {
    		taskManager.pause();
    	}

    }

    /**
     * 添加数据接口($公共接口)
     * @param taskParam
     * @param callback
     */

    public void addTask(Context context, DownloadTask taskParam, DownloadListener callback) {
        // A null task is ignored, and the callback is then never invoked.
        if (taskParam != null) {
        	List<DownloadTask> items = new ArrayList<DownloadTask>();
        	items.add(taskParam);
        	addTasksAsync(context, items, callback);

        }
    }


	/**
     * 添加数据接口($公共接口)
     *
     * @param dataList
     * @param callback
     */
    public void addTasksAsync(Context context, List<DownloadTask> dataList, DownloadListener callback) {
    	//--$1, 无context时使用下载管理器的context
        Context appContext = context == null ? DownloadManager.getInstance().getContext() : context.getApplicationContext();

    	//--$2, 在后台任务中创建并添加任务
    	new BackgroundTask<Void, Void, List<ApkDownloadObject>>() {
    		@Override
    		public boolean isBackground() {
    			return true;
    		}

			@Override
    		public List<ApkDownloadObject> doInBackground(Void[] params) {
    			// Runs the batch build and the manager hand-off off the UI thread.
    			return createAndAddTasks(appContext, dataList);
    		}

    		@Override
    		public void onPostExecute(List<ApkDownloadObject> result) {


    			// The result is null when nothing was queued, so listeners must handle a null
    			// list.
    			if(callback !=null){
    				callback.onResult(result);
    			}
    		}

        }.execute(new Void[0]);

    }

	public void registerCallback(String key, ApkDownloadStatusCallback callback) {
		callbackMap.put(key, callback);
	}

	public void unregisterCallback(String key) {
		callbackMap.remove(key);
	}

	public ApkDownloadStatusCallback getCallback(String key) {
		return callbackMap.get(key);
	}

	/**
	 * Keeps a single DownloadUiHelper for the controller's lifetime and only swaps the activity it
	 * holds weakly, so dialogs go to the most recently registered activity.
	 */
	public void registerActivity(Activity activity) {

		DebugLog.d(TAG, "registerIEnvironmentCall:" + activity);
		if(uiHelper == null) {
			uiHelper = new DownloadUiHelper(activity);
		} else {
			uiHelper.setActivity(activity);
		}

	}

	public void unregisterActivity(Activity activity) {
	}


    /**
     * Matches on alias, which createAndAddTasks fills from the package name. The loop never
     * breaks, so the last match wins; for example, aliases [a, b, a] searched with a return the
     * third task. Returns null when nothing matches.
     */
    public DownloadObject findTaskById(String taskId) {
	    DownloadObject task = null;
	    List<DownloadObject> list = getValidTasks();
	    if(list != null) {
    	    for(int index = 0;index < list.size();index ++) {
    	        task = TextUtils.equals(list.get(index).alias,taskId)? list.get(index) : task;
    	    }
	    }
	    return task;
    }


	/**
	 * Matches on getKey() rather than alias, again keeping the last match. A finished task whose
	 * file is gone is dropped from the cache, queued for deletion and reported as null.
	 */
	public DownloadObject getTaskWithFileCheck(String key) {
		DownloadObject download = null;
		int index = -1;
		List<ApkDownloadObject> list = getAllTasks();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getKey().equals(key)) {
				download = list.get(i);
				index = i;
			}
		}

		if(download != null && index > -1) {
			if(isFinishedFileMissing(download)) {
				DebugLog.i(TAG, "下载完成，文件不存在，无效：" + download.fileName);
				// getAllTasks always returns taskList itself, so the index found above is valid
				// for taskList.
				taskList.remove(index);
				removeTask(download, false);
				download = null;
			}
		}
		return download;
	}

    public boolean isFinishedFileMissing(final DownloadObject download) {
        // True only for FINISHED tasks whose file at directory/fileName no longer exists.
        // Unfinished tasks are never treated as missing.
        return download.status == DownloadStatus.FINISHED && !new File(download.directory, download.fileName).exists();
    }


    /**
     * Like findTaskById but over all cached tasks without the file check; the last alias match
     * wins.
     */
    public DownloadObject findApkTask(String taskId) {
        DownloadObject task = null;
        List<ApkDownloadObject> list = getAllTasks();

        for(int index=0;index < list.size();index ++) {
            task = TextUtils.equals(list.get(index).alias,taskId)? list.get(index) : task;
        }
        return task;

    }

	public void removeTask(DownloadObject download,boolean noCheck) {
		List<DownloadObject> list = new ArrayList<DownloadObject>();
		list.add(download);
		// Deletion is asynchronous and has no completion callback, so the task may still exist
		// right after this returns.
		removeTasksAsync(list, null, noCheck);
	}

	public void removeTasksAsync(List<DownloadObject> tasks, final DownloadListener callback,boolean noCheck) {
	    // tasks must be non-null, and each element must be an ApkDownloadObject, or the cast in
	    // the background task throws.
	    DebugLog.d(TAG, TAG + "-->removeDownloadTaskAsync : "+ tasks.size());
		new BackgroundTask<Void, Void, Void>() {
			@Override
			public Void doInBackground(Void[] params) {
			    List<ApkDownloadObject> objects = new ArrayList<ApkDownloadObject>();
                for(DownloadObject object : tasks) {
                    objects.add((ApkDownloadObject)object);
                }
                DebugLog.d(TAG, TAG + "-->: "+ objects.size());
				deleteTasks(objects,noCheck);
				return null;
			}

			@Override
			public void onPostExecute(Void callbackObj) {
				super.onPostExecute(callbackObj);
				if(callback != null){
					// The callback always receives null, once deletion has run.
					callback.onResult(null);
				}
			}
		}.execute(new Void[0]);

	}


	public List<DownloadObject> getUnfinishedTasks() {
		List<DownloadObject> list = new ArrayList<DownloadObject>();
        List<ApkDownloadObject> temList = getAllTasks();
		for(int index = 0;index < temList.size();index ++) {
			// Everything not FINISHED counts, including paused, waiting and failed tasks.
			if(temList.get(index).status != DownloadStatus.FINISHED) {
				list.add(temList.get(index));
			}
		}
		return list;
	}

	public List<DownloadObject> getValidTasks() {
		List<DownloadObject> list = new ArrayList<DownloadObject>();
		List<ApkDownloadObject> tmp = getAllTasks();
		for (ApkDownloadObject download : tmp) {
			if (!isFinishedFileMissing(download)) {
				list.add(download);
			}
		}
		return list;
	}

	/**
	 * Returns the cached list itself, not a copy, so changes callers make to it change the cache.
	 * When the cache is dirty, it rebuilds it: only modes 1, 4 and 2 are kept, and finished tasks
	 * with missing files are queued for deletion. For example, modes [1, 3, 4] with no missing
	 * files leave the first and third tasks.
	 */
	public List<ApkDownloadObject> getAllTasks() {

		if(!needRefresh) {
            return taskList;
        } else{
		    List<ApkDownloadObject> list = new ArrayList<ApkDownloadObject>();
            // Iterates a snapshot, so the loop is not disturbed if taskList is replaced or changed
            // while it runs.
            List<ApkDownloadObject> templist = new ArrayList<ApkDownloadObject>(taskList);
    		for(ApkDownloadObject object : templist) {
                // 只保留mode为1、4、2的任务
                if(object.mode == 1||object.mode == 4||object.mode == 2) {
                }else {
                    continue;
                }
    			if(isFinishedFileMissing(object)) {
    			    DebugLog.i(TAG, "下载完成，文件不存在，无效：" + object.fileName);
    			    removeTask(object, false);
    			} else {
    				list.add(object);
    			}
    		}
    		// Cleared only after filtering finishes, so the next call returns the filtered list
    		// unchanged.
    		needRefresh = false;
    		taskList = list;
        }

		return taskList ;
	}


	public int getUnfinishedCount() {
		return getUnfinishedTasks().size();
	}

	public int getTaskCount() {
	    int count = 0;
		try {
		    // Any exception while reading the list makes the count 0.
		    count = getAllTasks().size();
	    } catch (Exception e) {
		}
		return count;
	}
	/**
	 * 通知各注册的接口,状态发生了变化
	 */
	private void notifyStatusChanged(ApkDownloadObject downloadObject, int what) {
		// A null object gives a null task; list-level events such as 4614 and 4616 send null that
		// way. Callbacks are called in HashMap order, which is unspecified.
		DownloadTask task = toTaskInfo(downloadObject);
		if(callbackMap != null && !callbackMap.isEmpty()){
			Iterator<Map.Entry<String, ApkDownloadStatusCallback>> it=callbackMap.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry<String, ApkDownloadStatusCallback> entry = it.next();
				DebugLog.w(TAG, " handlerMessageRefreshUI notifyDownloadStatusChanged key = " + entry.getKey()
						+ " , what = " + what + " ,apk = " + task);
				entry.getValue().notifyDownloadStatusChanged(task, what);
			}
		}
    }

	public void release() {
		// Before init this does nothing at all, and registered callbacks are kept.
		if (taskManager != null) {
			taskManager.removeListener(listener);
			taskList.clear();
			taskManager.pause();
	        callbackMap.clear();
		}
    }

	/**
	 * set task status
	 *
	 * @param taskId
	 * @param status
	 */
	public void restartTask(ApkDownloadObject task) {
		// Delegates to the inherited startTask.
		startTask(task);
	}

	public void setTasksEnabled(boolean enabled) {
		if (enabled) {
			// Enabling asks the inherited startDownloadTask to start with no specific task;
			// disabling pauses everything through the manager.
			startDownloadTask(null, context, false, true);
		} else {
			pauseAll();
		}
	}

	public void setTaskStatus(ApkDownloadObject task, int status) {
		DebugLog.d(TAG, "setTaskStatus");
		if (taskManager != null) {
			taskManager.setTaskStatus(task, status);
		}
	}

	/**
	 * Receives the manager's events. It keeps taskList in step, sends code 4613 for per-task
	 * changes and 4614 or 4616 for list changes to callbacks, and posts 4609 to the inherited
	 * handler.
	 */
	private class InnerListener implements
			com.download.v1.DownloadListener<ApkDownloadObject> {

		private void updateTaskStatus(ApkDownloadObject task, int downloadStatus) {
			// indexOf relies on the object's equals. Copying into the cached instance keeps the
			// same object current for anyone holding it. Tasks that are not cached are ignored and
			// send no callback.
			int index=taskList.indexOf(task);
		    if(index!=-1){
		    	ApkDownloadObject temp = taskList.get(index);
		    	temp.copyFrom(task);
		        DebugLog.w(TAG, " InnerListener :  downloadStatus == "
		                + task.status);
		        notifyStatusChanged(task,4613);
		    }
		}
		public void refreshTaskList(){
			taskList = taskManager.getTasks();
            needRefresh = true;
            // Each reload also tells callbacks with a null task and code 4614.
            notifyStatusChanged(null,4614);
		}
		@Override
		public void onLoad(List<ApkDownloadObject> taskList) {
		    refreshTaskList();
            Message msg = handler.obtainMessage(4609, null);
            // obj is the onLoad parameter, which shadows the field of the same name.
            msg.obj = taskList;
            msg.sendToTarget();
		}

		@Override
		public void onAdd(List<ApkDownloadObject> tasks) {
            if (taskManager != null) {
            	DebugLog.w(TAG, " InnerListener :  downloadStatus == "
                        + "onAdd ");

            	refreshTaskList();
            	// Unlike onLoad, this message carries no list.
            	handler.obtainMessage(4609, null).sendToTarget();

                for (ApkDownloadObject task : tasks) {
                    // Shows a waiting notification for each added task.
                    ApkDownloadNotifier.getInstance(context).notifyWaiting(task);
                }
            }
        }

		@Override
		public void onDelete(List<ApkDownloadObject> tasks) {
			DebugLog.e(TAG, " ==>>onDelete " + (taskManager == null));
			if (taskManager != null) {
			    refreshTaskList();
			    // Callbacks get 4614 from the reload first and then 4616.
			    notifyStatusChanged(null,4616);
                for (ApkDownloadObject task : tasks) {
                    ApkDownloadNotifier.getInstance(context).cancelDownloadNotification(task);

                }


			}
		}


		@Override
		public void onUpdate(List<ApkDownloadObject> tasks, int what) {

			DebugLog.d(TAG, "onUpdate key:" +what);
			if(tasks != null) {
				DebugLog.d(TAG, "onUpdate:" +tasks.size());
			}
			if (taskManager != null) {

	            // tasks and what are only logged; the whole list is reloaded.
	            refreshTaskList();

			}
		}

		@Override
		public void onStart(ApkDownloadObject task) {
			DebugLog.d(TAG, "onStart status == " + (task.status.ordinal()));
			// The cache and callbacks are updated before the notification is posted.
			updateTaskStatus(task, 0);
			ApkDownloadNotifier.getInstance(context).notifyStarted(task);
		}

		@Override
		public void onPause(ApkDownloadObject task) {

			DebugLog.d(TAG, "onStart status == " + (task.status.ordinal()));
			updateTaskStatus(task, 0);
			ApkDownloadNotifier.getInstance(context).notifyState(task);
		}

		@Override
		public void onPauseAll(){
			DebugLog.d(TAG, "onPauseAll == " );
			refreshTaskList();
		}

		@Override
		public void onNoDowningTask(){}

		@Override
		public void onProgress(ApkDownloadObject task) {

			if (task != null) {
				downloadingCount = 0;
				DebugLog.d(TAG, "onDownloading status == "
						+ (task.status.ordinal()));
				// Progress updates the cached copy, sends callback code 4613 and refreshes the
				// notification on every event.
				updateTaskStatus(task, 0);
				ApkDownloadNotifier.getInstance(context).notifyState(task);
			}
		}

		@Override
		public void onComplete(ApkDownloadObject task) {

			// The cached copy is not updated here; only callbacks are told.
			notifyStatusChanged(task,4613);

			DebugLog.e(TAG, task.fileName + "onComplete " + task.getFilePath());
			// Installs the finished file, then reports the install result with the package alias
			// and swaps the progress notification for a completion one.
			boolean installed = AppUtils.install(context, task.getFilePath());
			com.mirovex.commponent.download.DownloadManager.getInstance().notifyFinished(task.alias, installed);
			ApkDownloadNotifier.getInstance(context).cancelDownloadNotification(task);
			ApkDownloadNotifier.getInstance(context).notifyComplete(task);
		}

		@Override
		public void onError(ApkDownloadObject task) {

			DebugLog.d(TAG, task.fileName + "on error" + task.displayName);
            // Errors only update the cache and callbacks; no notification is posted.
            updateTaskStatus(task, 0);
		}


		@Override
		public void onFinishAll() {
		}


		@Override
		public void onNoNetwork() {
			DebugLog.d(TAG, "onNoNetwork");
			// Acts only while unfinished tasks exist. It turns auto-running off, stops running
			// tasks with reason 7, and shows a dialog if an activity is registered.
			if (taskManager != null && getUnfinishedCount() > 0) {
				setAutoRunning(false);
				stopAllRunningTasks(7);
				if (uiHelper != null)
					uiHelper.showNetworkError();
				ApkDownloadNotifier.getInstance(context).notifyNetworkDisconnected();
			}
		}

		@Override
		public void onNetworkNotWifi() {
			DebugLog.d(TAG, "onNetworkNotWifi");
			// Only shows the prompt; DownloadUiHelper decides whether to stop downloads.
			if (taskManager != null && getUnfinishedCount() > 0) {
				if (uiHelper != null)
					uiHelper.showMobileNetTip();
			}
		}

		@Override
		public void onNetworkWifi() {
			DebugLog.d(TAG, "onNetworkWifi");
			if (taskManager != null) {
				DebugLog.d(TAG, "onNetworkWifi>>>hasTaskRunning");
				// onWifiConnected in DownloadUiHelper has an empty body.
				if (uiHelper != null)
					uiHelper.onWifiConnected();
			}
		}

		@Override
		public void onSdCardFull(ApkDownloadObject currentTask) {
			DebugLog.d(TAG, "onSDFull");
			if (taskManager != null) {
				DebugLog.d(TAG, "onNetworkWifi>>>hasTaskRunning");

				// Stops downloads with reason 9 and marks the current task by setting displayName
				// to "-1008" before reloading. The dialog below appears even when currentTask is
				// null.
				if(currentTask != null ) {
					setAutoRunning(false);
					stopAllRunningTasks(9);
					currentTask.displayName = "-1008";
					refreshTaskList();
				}

				if(uiHelper != null){
					uiHelper.showSdcardFull();
				}

			}
		}

		@Override
		public void onMountedSdCard() {
			ApkDownloadNotifier.getInstance(context).cancelNetworkNotification();
		}

		@Override
		public void onUnmountedSdCard(boolean removed) {
			// The storage-removed notice is shown only when the card was removed while unfinished
			// tasks exist; otherwise the network notification is cancelled.
			if(removed && getUnfinishedCount() > 0){
				ApkDownloadNotifier.getInstance(context).notifyStorageRemoved();
			} else {
				ApkDownloadNotifier.getInstance(context).cancelNetworkNotification();
			}
		}

		@Override
		public void onPrepare() {
			DebugLog.d(TAG, "onPrepare");
			// Reloads the list, then asks the inherited startDownloadTask to start with no
			// specific task.
			refreshTaskList();
			startDownloadTask(null,context, false, false);
		}
	}

	public static interface TasksLoadedCallback {
        void onTasksLoaded(List<ApkDownloadObject> tasks);
    }

	public static interface OnEmptyListener {
        void onEmpty();
    }

	/**
	 * Holds the activity weakly so it can still be collected. Each dialog method does nothing once
	 * that activity is gone or none is set.
	 */
	public static class DownloadUiHelper implements NetworkStateCallback {

		private WeakReference<Activity> activityRef;
		public DownloadUiHelper(Activity activity) {
			if(activity != null) {
				activityRef = new WeakReference<Activity>(activity);
			}
		}

		public void setActivity(Activity activity) {
			if(activity == null) {
				// A null activity clears the reference, so later dialogs are skipped.
				activityRef = null;
			} else {
				activityRef = new WeakReference<Activity>(activity);
			}
		}

		@Override
		public void showNetworkError() {
			if (activityRef != null) {
				Activity activity = activityRef.get();
				if(activity != null) {
					// A single-button dialog whose listeners are empty, so pressing the button
					// just closes it.
					DialogUtils.showDialog(
							activity,
							activity.getResources().getString(R.string.kg_down_net_error_tips),
							activity.getResources().getString(R.string.kg_down_know),
							null,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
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
		public void onWifiConnected() {
		}
		@Override
		public void showMobileNetTip() {
			if (activityRef != null) {
				Activity activity = activityRef.get();
				if(activity != null) {
					boolean wifiOnly = PreferenceHelper.getInstance().getBoolean(
							"setting_only_download_in_wifi", false);

					// This reduces to wifiOnly || DownloadManager.isEnabled(); for example,
					// wifiOnly false with downloads disabled shows nothing. Downloads are disabled
					// before the dialog appears. Yes turns APK auto-running on; No turns it off
					// and stops running tasks with reason 8.
					if (wifiOnly
							|| (!wifiOnly && DownloadManager
									.isEnabled())) {

						DownloadManager.setEnabled(false);

						DialogUtils
								.showDialog(
										activity,
										DownloadManager
												.getInstance()
												.getContext()
												.getResources()
												.getString(
														R.string.kg_down_mobile_net_download_tips),
										DownloadManager
												.getInstance()
												.getContext()
												.getResources()
												.getString(R.string.kg_down_yes),
										DownloadManager
												.getInstance()
												.getContext()
												.getResources()
												.getString(R.string.kg_down_no),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												DownloadManager
														.getInstance()
														.getApkStore()
														.setAutoRunning(
																true);
											}
										},
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												DownloadManager
														.getInstance()
														.getApkStore()
														.setAutoRunning(
																false);
												DownloadManager
														.getInstance()
														.getApkStore()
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
				if(activity != null) {
					// Text comes from the download manager's context, while the dialog is attached
					// to the activity.
					DialogUtils
					.showDialog(
							activity,
							DownloadManager
									.getInstance()
									.getContext()
									.getResources()
									.getString(
											R.string.kg_down_sdcard_is_full_error_tips),
							DownloadManager
									.getInstance()
									.getContext()
									.getResources()
									.getString(R.string.kg_down_know),
							null,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}, null, null, new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
								}
							});
				}

			}
		}
	}

}
