package downloadtask;

/**
 * Orders queue entries; current is the entry running now, or null.
 */
public interface TaskComparator<T> {

    /**
     * Same sign rules as Comparator.compare. SortedTaskList never calls it with o1 == o2.
     */
    int compare(T o1, T o2, T current);
}
