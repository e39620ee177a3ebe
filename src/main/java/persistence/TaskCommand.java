/*
 * Base for persistence commands. execute runs the subclass's run against the database, turns a
 * RuntimeException into a null result, and reports to the listener, if one is set, with code -1
 * for null and 0 otherwise.
 */
package persistence;

import com.download.v1.bean.DownloadObject;

import java.util.ArrayList;
import java.util.List;

import callback.TaskCallbacks;

/**
 * One database command over the tasks of a queue; the result goes to the listener, if any.
 */
public abstract class TaskCommand {

    protected final TaskQueue queue;
    protected final List<DownloadObject> items;
    private final TaskCallbacks.CallbackListener listener;

    protected TaskCommand(TaskQueue queue, List<? extends DownloadObject> items, TaskCallbacks.CallbackListener listener) {
        this.queue = queue;
        // The list is copied, so later changes to the caller's list do not reach the command; null
        // becomes an empty list.
        this.items = items == null ? new ArrayList<DownloadObject>() : new ArrayList<DownloadObject>(items);
        this.listener = listener;
    }

    protected abstract Object run(downloadcore.TaskQueue db);

    public void execute(downloadcore.TaskQueue db) {
        Object result;
        try {
            result = run(db);
        } catch (RuntimeException e) {
            e.printStackTrace();
            result = null;
        }
        if (listener != null) {
            listener.onResult(result == null ? -1 : 0, result);
        }
    }
}
