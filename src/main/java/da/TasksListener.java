package da;

/**
 * Listener over the queue entries of a download scheduler.
 */
public interface TasksListener<T> {
}
