/*
 * Writes the command's copied item list through the database and returns that list, so the
 * listener sees code 0 unless update throws.
 */
package persistence;

import com.download.v1.bean.DownloadObject;

import java.util.List;

import callback.TaskCallbacks;

/**
 * Writes the current state of stored tasks.
 */
public class UpdateTasksCommand extends TaskCommand {

    public UpdateTasksCommand(TaskQueue queue, List<? extends DownloadObject> items, TaskCallbacks.CallbackListener listener) {
        super(queue, items, listener);
    }

    @Override
    protected Object run(downloadcore.TaskQueue db) {
        db.update(items);
        return items;
    }
}
