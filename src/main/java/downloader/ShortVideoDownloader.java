/*
 * Sets up the short video downloader on BaseDownloader. It binds a fresh SortedTaskList to the
 * SHORT_VIDEO queue, a name provider keyed by the bean's key, and a factory that turns a known id
 * into a queue entry or a SingleHttpDownloadTask. Both factory methods look the bean up through
 * nameProvider at call time, so an id with no bean yields null and nothing is queued or run.
 */
package downloader;

import android.content.Context;

import com.download.v1.BaseDownloader;
import com.download.v1.DownloadRepository;
import com.download.v1.bean.DownloadQueueItem;
import com.download.v1.bean.ShortVideoObject;

import app.download.apk2.SingleHttpDownloadTask;
import core.DownloadTask;
import download.SortedTaskList;
import persistence.DownloadListener;
import persistence.TaskQueue;
import store.TaskNameProvider;

/**
 * Downloader for short videos and single files, run by SingleHttpDownloadTask.
 */
public class ShortVideoDownloader extends BaseDownloader<ShortVideoObject> {

    public ShortVideoDownloader(final Context context, final DownloadListener persistenceManager) {
        super(new SortedTaskList<ShortVideoObject>(), context, persistenceManager, TaskQueue.SHORT_VIDEO);
        this.nameProvider = new TaskNameProvider() {
            @Override
            public String getKey(Object task) {
                // Any task object other than a ShortVideoObject throws ClassCastException here.
                return ((ShortVideoObject) task).getKey();
            }

            @Override
            public String getType() {
                return "SHORT_VIDEO";
            }
        };
        this.taskList.setTaskFactory(new DownloadRepository<ShortVideoObject>() {
            @Override
            public DownloadTask<ShortVideoObject> createTask(String videoId) {
                ShortVideoObject bean = (ShortVideoObject) nameProvider.getObject(videoId);
                return bean == null ? null : (DownloadTask) new SingleHttpDownloadTask(context, bean, persistenceManager);
            }

            @Override
            public DownloadQueueItem<ShortVideoObject> createQueueItem(String id) {
                ShortVideoObject bean = (ShortVideoObject) nameProvider.getObject(id);
                // The new entry starts with the bean's stored status code.
                return bean == null ? null : new DownloadQueueItem<ShortVideoObject>(id, bean.getStatusCode());
            }
        });
    }
}
