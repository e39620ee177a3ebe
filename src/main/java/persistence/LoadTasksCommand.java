package persistence;

import callback.TaskCallbacks;

/**
 * Reads the stored tasks of a queue; the listener gets an ArrayList of beans.
 */
public class LoadTasksCommand extends TaskCommand {

    public LoadTasksCommand(TaskQueue queue, TaskCallbacks.CallbackListener listener) {
        super(queue, null, listener);
    }

    @Override
    protected Object run(downloadcore.TaskQueue db) {
        // An empty queue gives an empty list, which still reports code 0.
        return db.load(queue);
    }
}
