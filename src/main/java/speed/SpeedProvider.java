/*
 * Hands out a SpeedCounter to callers that need a transfer rate.
 */
package speed;

public interface SpeedProvider {
    public SpeedCounter getCounter();
}
