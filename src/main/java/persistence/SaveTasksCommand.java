package persistence;

import com.download.v1.bean.DownloadObject;

import java.util.List;

import callback.TaskCallbacks;

/**
 * Stores new tasks of a queue; the listener gets result code -1 when that fails.
 */
public class SaveTasksCommand extends TaskCommand {

    public SaveTasksCommand(TaskQueue queue, TaskCallbacks.CallbackListener listener, List<? extends DownloadObject> items) {
        super(queue, items, listener);
    }

    @Override
    protected Object run(downloadcore.TaskQueue db) {
        // null after any failed insert makes execute report -1. Rows already inserted stay.
        return db.save(queue, items) ? items : null;
    }
}
