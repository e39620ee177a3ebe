package persistence;

import com.download.v1.bean.ApkDownloadObject;
import com.download.v1.bean.DownloadObject;
import com.download.v1.bean.ShortVideoObject;
import com.download.v1.bean.VideoDownObject;

/**
 * The kind of queue a stored task belongs to, with the bean class its rows are read into.
 */
public enum TaskQueue {
    /**
     * name() is stored in the queue column, so renaming a constant leaves its stored rows unread.
     */
    APK(ApkDownloadObject.class),
    VIDEO(VideoDownObject.class),
    SHORT_VIDEO(ShortVideoObject.class);

    public final Class<? extends DownloadObject> beanClass;

    TaskQueue(Class<? extends DownloadObject> beanClass) {
        this.beanClass = beanClass;
    }
}
