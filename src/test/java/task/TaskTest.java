/*
 * Tests the two polling task bases through small subclasses whose acquire returns a one-element
 * counter array, so each isComplete call both counts a poll and decides completion. Each subclass
 * records which end callback ran. The tests check that a run fires exactly one of complete,
 * cancelled or rejected, and how its retry count ends up. They also check that cancellation wins
 * over rejection and stops polling part-way.
 */
package task;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TaskTest {

    /** A polling task over a counter: complete once the counter reaches {@code doneAt}. */
    static class Poll extends PollingTask<int[]> {
        final List<String> calls = new ArrayList<>();
        /**
         * Held in an array so isComplete can bump it through the value acquire returns; the tests
         * read the number of polls from counter[0].
         */
        final int[] counter = {0};
        final int doneAt;
        final boolean accept;

        Poll(long attempts, int doneAt, boolean accept) {
            super(attempts);
            this.doneAt = doneAt;
            this.accept = accept;
        }

        /**
         * Zero delay keeps run from waiting between polls.
         */
        @Override public long computeDelay(long count) { return 0; }
        @Override public int[] acquire() { return counter; }
        @Override public boolean prepare(int[] v) { return accept; }
        /**
         * Pre-increment: with doneAt 3 the first two calls return false and the third returns
         * true, leaving the counter at 3.
         */
        @Override public boolean isComplete(int[] v) { return ++v[0] >= doneAt; }
        @Override public void onComplete(int[] v) { calls.add("complete"); }
        @Override public void onCancelled(int[] v) { calls.add("cancelled"); }
        @Override public void onRejected(int[] v) { calls.add("rejected"); }
    }

    @Test
    public void pollingRetriesUntilCompleteThenResetsCount() {
        Poll task = new Poll(5, 3, true);
        task.run();
        assertEquals(3, task.counter[0]);
        assertEquals(0, task.getRetryCount());
        assertEquals("[complete]", task.calls.toString());
    }

    @Test
    public void pollingStopsAfterMaxRetriesAndZeroAttemptsStillPollOnce() {
        Poll task = new Poll(2, 100, true);
        task.run();
        // polled at retry 0, 1, 2; the third retry passes the limit
        assertEquals(3, task.counter[0]);
        // With two attempts and a target of 100, the test expects three polls and a retry count of
        // 3, with onComplete still the reported end once the limit is passed.
        assertEquals(3, task.getRetryCount());
        assertEquals("[complete]", task.calls.toString());

        Poll once = new Poll(0, 100, true);
        once.run();
        // A task built with zero attempts is expected to poll twice.
        assertEquals(2, once.counter[0]);
    }

    @Test
    public void pollingRejectedOrCancelled() {
        Poll rejected = new Poll(3, 1, false);
        rejected.run();
        assertEquals("[rejected]", rejected.calls.toString());

        // prepare would reject this task, but the earlier cancel is expected to make onCancelled
        // the only callback.
        Poll cancelledBefore = new Poll(3, 1, false);
        cancelledBefore.cancel();
        cancelledBefore.run();
        assertEquals("[cancelled]", cancelledBefore.calls.toString());

        // Cancels from inside the first poll; run is expected to stop and report cancelled once,
        // without onComplete.
        Poll cancelledWhilePolling = new Poll(3, 100, true) {
            @Override public boolean isComplete(int[] v) {
                cancel();
                return false;
            }
        };
        cancelledWhilePolling.run();
        assertEquals("[cancelled]", cancelledWhilePolling.calls.toString());
    }

    static class Simple extends SimpleTask<int[]> {
        final List<String> calls = new ArrayList<>();
        final int[] counter = {0};
        final boolean accept;
        final int doneAt;

        Simple(int doneAt, boolean accept) {
            this.doneAt = doneAt;
            this.accept = accept;
        }

        /**
         * The delay equals the poll count, so it grows with each poll instead of staying at zero
         * as in Poll.
         */
        @Override public long computeDelay(long count) { return count; }
        @Override public int[] acquire() { return counter; }
        @Override public boolean prepare(int[] v) { return accept; }
        @Override public boolean isComplete(int[] v) { return ++v[0] >= doneAt; }
        @Override public void onComplete(int[] v) { calls.add("complete"); }
        @Override public void onCancelled(int[] v) { calls.add("cancelled"); }
        @Override public void onRejected(int[] v) { calls.add("rejected"); }
    }

    @Test
    public void simpleTaskPollsWithoutLimitAndReportsEachEnd() {
        Simple task = new Simple(50, true);
        task.run();
        assertEquals(50, task.counter[0]);
        // A task without a limit is expected to leave its retry count at Task.NO_VALUE even after
        // fifty polls.
        assertEquals(Task.NO_VALUE, task.getRetryCount());
        assertEquals("[complete]", task.calls.toString());

        Simple rejected = new Simple(1, false);
        rejected.run();
        assertEquals("[rejected]", rejected.calls.toString());

        Simple cancelled = new Simple(1, false);
        cancelled.cancel();
        cancelled.run();
        assertEquals("[cancelled]", cancelled.calls.toString());
    }
}
