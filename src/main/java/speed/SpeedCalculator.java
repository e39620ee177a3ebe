package speed;

import android.os.SystemClock;

/**
 * Turns successive cumulative byte totals into a bytes-per-second figure, recomputed at most once
 * per interval.
 */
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
        // The first call after reset only records the baseline total and time; with no interval to
        // divide by, speed stays 0.
        if (lastSampleTime == 0) {
            publish = true;
        } else {
            long mills = SystemClock.uptimeMillis() - lastSampleTime;
            // Outside the interval a sample is still taken while speed is 0, so a stall that read
            // 0 picks up new bytes on the next call with any elapsed time.
            if (mills >= intervalMillis || speed == 0 && mills > 0) {
                // Integer division happens before scaling to per-second, so a 1999-byte change
                // over 2 ms gives 999 * 1000 = 999000, and a change smaller than the elapsed
                // millis gives 0.
                speed = 1000 * (int) ((total - lastTotal) / mills);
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
