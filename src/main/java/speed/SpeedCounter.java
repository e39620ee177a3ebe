/*
 * Contract for turning cumulative byte totals into a current transfer rate.
 */
package speed;

public interface SpeedCounter {
    public void reset();

    public int sample(long total);
}
