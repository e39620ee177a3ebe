/*
 * Deletes the command's copied item list through the database and returns that list, so the
 * listener gets code 0 unless delete throws.
 */
package persistence;

import com.download.v1.bean.DownloadObject;

import java.util.List;

import callback.TaskCallbacks;

/**
 * Removes stored tasks.
 */
public class DeleteTasksCommand extends TaskCommand {

    public DeleteTasksCommand(TaskQueue queue, List<? extends DownloadObject> items, TaskCallbacks.CallbackListener listener) {
        super(queue, items, listener);
    }

    @Override
    protected Object run(downloadcore.TaskQueue db) {
        db.delete(items);
        return items;
    }
}
