package da;

/**
 * Filter over the beans of a download scheduler.
 */
public interface TaskFilter<B> {
}
