/*
 * Turns successive cumulative byte totals into a bytes-per-second rate. The rate is recomputed
 * once at least intervalMillis has passed, or after any elapsed time while it is 0; otherwise the
 * last rate is returned.
 */
package speed;

import android.os.SystemClock;

public class SpeedCalculator implements SpeedCounter {

    private int speed;//byte
    private long lastTotal;
    private long lastSampleTime;
    private int intervalMillis = 5;

    @Override
    public void reset() {
        this.speed = 0;
        this.lastSampleTime = 0;
    }

    @Override
    public int sample(long total) {
        if (intervalMillis <= 0) {
            return 0;
        }
        boolean publish = false;
        // The first sample after creation or reset only records a baseline and returns the current
        // speed, which is 0 after reset.
        if (lastSampleTime == 0) {
            publish = true;
        } else {
            long mills = SystemClock.uptimeMillis() - lastSampleTime;
            if (mills >= intervalMillis || speed == 0 && mills > 0) {
                // Scaled to per-second before dividing, so changes under 1 KB/s still count.
                speed = (int) ((total - lastTotal) * 1000 / mills);
                speed = Math.max(0, speed);
                publish = true;
            }
        }
        if (publish) {
            lastTotal = total;
            lastSampleTime = SystemClock.uptimeMillis();
        }
        return speed;
    }
}
