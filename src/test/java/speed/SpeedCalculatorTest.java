package speed;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Robolectric's shadow clock sets every elapsed time below, so each expected speed is exact.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedCalculatorTest {

    @Test
    public void speedIsBytesPerSecondOverTheElapsedInterval() {
        SpeedCounter counter = new SpeedCalculator();
        assertEquals(0, counter.sample(1000));      // baseline only
        ShadowSystemClock.advanceBy(Duration.ofMillis(2));
        assertEquals(999500, counter.sample(2999)); // 1999 * 1000 / 2
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertEquals(999500, counter.sample(5000)); // inside the interval: kept
        ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        assertEquals(0, counter.sample(2999));      // a smaller total never goes negative

        // reset drops the baseline, so the next sample again only sets one.
        counter.reset();
        assertEquals(0, counter.sample(100));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertEquals(100000, counter.sample(200));  // speed 0 samples at any elapsed time
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        // 16584 - 200 = 16384 bytes over 20000 ms: 16384 * 1000 / 20000 = 819.2, truncated to 819.
        assertEquals(819, counter.sample(16584));   // under 1 KB/s is not cut to 0
    }
}
