package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** The tests' one wait: runs the main looper until a condition holds or a deadline passes. */
public final class MainLooper {

    private MainLooper() {
    }

    /** Idles the main looper and checks, every 20 ms; false once {@code millis} have passed without it. */
    public static boolean idleUntil(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // The condition is checked after each idle and once more after the deadline, so even a
            // 0 ms wait checks it once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // idle runs only what is already due; the sleep gives other threads time to post.
            Thread.sleep(20);
        }
    }
}
