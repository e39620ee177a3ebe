/*
 * Holds one manager's queue entries and orders them only on request. sorted copies the list and
 * sorts the copy with the pluggable comparator, so the stored order is just insertion order. The
 * DownloadRepository set as factory supplies both new entries for an id and the DownloadTask that
 * runs an entry; createTask stores that task on the entry, and isIdle reads the stored tasks.
 * Every method locks this object, so a find followed by an add cannot interleave with another
 * caller.
 */
package download;

import com.download.v1.DownloadRepository;
import com.download.v1.bean.DownloadQueueItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import core.DownloadTask;
import downloadtask.DownloadItem;
import downloadtask.TaskComparator;

/**
 * The queue of one manager: its entries in comparator order, and the factory that makes the
 * executor of an entry.
 */
public class SortedTaskList<B extends DownloadItem> {

    private final List<DownloadQueueItem<B>> items = new ArrayList<DownloadQueueItem<B>>();
    private TaskComparator<DownloadQueueItem<B>> comparator;
    private DownloadRepository<B> taskFactory;

    public synchronized void setComparator(TaskComparator<DownloadQueueItem<B>> comparator) {
        this.comparator = comparator;
    }

    public synchronized void setTaskFactory(DownloadRepository<B> taskFactory) {
        this.taskFactory = taskFactory;
    }

    public synchronized DownloadQueueItem<B> find(String id) {
        for (DownloadQueueItem<B> item : items) {
            if (item.getName().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Adds the entry the factory makes for this id, unless one is there already.
     */
    public synchronized DownloadQueueItem<B> add(String id) {
        DownloadQueueItem<B> item = find(id);
        // With no factory set, an unknown id yields null and nothing is added.
        if (item == null && taskFactory != null) {
            item = taskFactory.createQueueItem(id);
        }
        // The contains check keeps one entry per object even when the factory returns one that is
        // already listed.
        if (item != null && !items.contains(item)) {
            items.add(item);
        }
        return item;
    }

    public synchronized void add(DownloadQueueItem<B> item) {
        if (find(item.getName()) == null) {
            items.add(item);
        }
    }

    public synchronized DownloadQueueItem<B> remove(String id) {
        DownloadQueueItem<B> item = find(id);
        // An unknown id removes nothing and returns null.
        items.remove(item);
        return item;
    }

    /**
     * The entries in queue order; current is the entry that runs now, or null.
     */
    public synchronized List<DownloadQueueItem<B>> sorted(final DownloadQueueItem<B> current) {
        List<DownloadQueueItem<B>> list = new ArrayList<DownloadQueueItem<B>>(items);
        if (comparator != null) {
            Collections.sort(list, new Comparator<DownloadQueueItem<B>>() {
                @Override
                public int compare(DownloadQueueItem<B> o1, DownloadQueueItem<B> o2) {
                    // The same entry compares equal without asking the comparator. current is
                    // passed through so that the comparator can rank the running entry.
                    return o1 == o2 ? 0 : comparator.compare(o1, o2, current);
                }
            });
        }
        return list;
    }

    /**
     * Makes the executor of an entry through the factory.
     */
    public synchronized DownloadTask<B> createTask(DownloadQueueItem<B> item) {
        // Overwrites any earlier task on the entry; a null result counts as no task in isIdle.
        item.task = taskFactory == null ? null : taskFactory.createTask(item.getName());
        return item.task;
    }

    public synchronized void clear() {
        items.clear();
    }

    public synchronized boolean isIdle() {
        for (DownloadQueueItem<B> item : items) {
            if (item.task != null) {
                return false;
            }
        }
        return true;
    }
}
