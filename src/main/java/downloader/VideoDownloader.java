/*
 * Sets up the video downloader on BaseDownloader. It binds a fresh SortedTaskList to the VIDEO
 * queue, a name provider keyed by the bean's key, and a factory for queue entries and tasks. Each
 * factory call looks the bean up through nameProvider, so an unknown id yields null and no entry
 * or task is made.
 */
package downloader;

import android.content.Context;

import com.download.v1.BaseDownloader;
import com.download.v1.DownloadRepository;
import com.download.v1.bean.DownloadQueueItem;
import com.download.v1.bean.VideoDownObject;

import app.download.apk2.HlsDownloadTask;
import core.DownloadTask;
import download.SortedTaskList;
import persistence.DownloadListener;
import persistence.TaskQueue;
import store.TaskNameProvider;

/**
 * Downloader for videos (m3u8 index and segments), run by HlsDownloadTask.
 */
public class VideoDownloader extends BaseDownloader<VideoDownObject> {

    public VideoDownloader(final Context context, final DownloadListener persistenceManager) {
        super(new SortedTaskList<VideoDownObject>(), context, persistenceManager, TaskQueue.VIDEO);
        // nameProvider is assigned before the factory is set, and the factory reads that field
        // each time it is called.
        this.nameProvider = new TaskNameProvider() {
            @Override
            public String getKey(Object task) {
                // Any task object other than a VideoDownObject throws ClassCastException here.
                return ((VideoDownObject) task).getKey();
            }

            @Override
            public String getType() {
                return "VIDEO";
            }
        };
        this.taskList.setTaskFactory(new DownloadRepository<VideoDownObject>() {
            @Override
            public DownloadTask<VideoDownObject> createTask(String videoId) {
                VideoDownObject bean = (VideoDownObject) nameProvider.getObject(videoId);
                // The task receives the persistence listener passed to the constructor as well as
                // the bean.
                return bean == null ? null : (DownloadTask) new HlsDownloadTask(context, bean, persistenceManager);
            }

            @Override
            public DownloadQueueItem<VideoDownObject> createQueueItem(String id) {
                VideoDownObject bean = (VideoDownObject) nameProvider.getObject(id);
                // The new entry starts with the bean's stored status code.
                return bean == null ? null : new DownloadQueueItem<VideoDownObject>(id, bean.getStatusCode());
            }
        });
    }
}
