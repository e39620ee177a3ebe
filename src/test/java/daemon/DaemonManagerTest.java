/*
 * Checks that DaemonManager stores recorded lines as files under filesDir/daemon and sends them in
 * batches through the configured uploader, retrying and keeping a file until the callback accepts
 * it. It also checks that init deletes files older than keepDays and drops older files once the
 * total size passes maxFileSize. The uploader lambda logs each batch in uploads and answers
 * success only after more than failures calls have been made. waitFor polls these effects, since
 * the uploads finish while the test thread waits.
 */
package daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DaemonManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final File dir = new File(context.getFilesDir(), "daemon");
    /**
     * Synchronized because the test thread reads the list while it waits for uploads made away
     * from it.
     */
    private final List<List<String>> uploads = Collections.synchronizedList(new ArrayList<List<String>>());

    /**
     * Each test gets the same limits: three retries, batches of two lines, 100 bytes kept, 30 days
     * kept.
     */
    private DaemonConfig config(int failures, boolean answer) {
        return new DaemonConfig.Builder(context).enable(true).retryCount(3).batchSize(2)
                .maxFileSize(100).keepDays(30)
                .uploader((records, callback) -> {
                    uploads.add(records);
                    if (answer) {
                        // With failures 4, calls 1 to 4 see size at most 4 and are refused, and
                        // call 5 (size 5 > 4) is accepted; with answer false the callback is never
                        // called.
                        callback.onResult(uploads.size() > failures);
                    }
                }).build();
    }

    @Test
    public void batchesAreUploadedOldestFirstWithRetriesAndKeptUntilAccepted() throws Exception {
        DaemonManager.init(config(4, true));
        DaemonManager.record("a");
        DaemonManager.record("b");            // a full batch: written, then sent
        waitFor(() -> uploads.size() == 4);   // first try + 3 retries, all refused
        // The pause shows no fifth try follows once the retries are spent.
        Thread.sleep(100);
        assertEquals(4, uploads.size());
        assertEquals(Arrays.asList("a", "b"), uploads.get(3));
        assertEquals(1, dir.list().length);   // kept for the next time

        DaemonManager.record("c");
        DaemonManager.record("d");
        waitFor(() -> dir.list().length == 0);
        // The kept a,b file goes first as upload 5, which is accepted, and c,d follows as upload
        // 6.
        assertEquals(Arrays.asList("a", "b"), uploads.get(4));
        assertEquals(Arrays.asList("c", "d"), uploads.get(5));
    }

    @Test
    public void filesPastTheKeepDaysOrOverTheSizeAreDroppedOldestFirst() throws Exception {
        dir.mkdirs();
        File old = write("1_old.log", "x");
        // 31 days back is past the 30 keepDays.
        old.setLastModified(System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000);
        // Fifty characters plus the newline make 51 bytes per file.
        File first = write("2_a.log", "01234567890123456789012345678901234567890123456789");
        File second = write("3_b.log", "98765432109876543210987654321098765432109876543210");

        // Failures 0 with answer false: the single upload is logged but never answered.
        DaemonManager.init(config(0, false));
        waitFor(() -> uploads.size() == 1);
        assertFalse(old.exists());
        assertFalse(first.exists());          // 51 + 51 bytes are over the 100 kept
        assertTrue(second.exists());
        assertEquals(Collections.singletonList("98765432109876543210987654321098765432109876543210"), uploads.get(0));
    }

    /**
     * Writes one line plus a newline, which makes the file sizes the test relies on.
     */
    private File write(String name, String line) throws IOException {
        File file = new File(dir, name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(line + "\n");
        }
        return file;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 polls of 10 ms, about two seconds, before the final check fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
