/*
 * Buffers log lines in memory, writes each batch to its own file under the app's files directory,
 * and uploads those files oldest first through the configured Uploader. Every file operation and
 * upload step runs on one single-thread executor, so the uploading flag and the directory are
 * touched only from that thread. The in-memory buffer is guarded by its own lock. Until init runs,
 * or while the config is disabled, record and flush do nothing.
 */
package daemon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 日志落盘与上传：记录攒满一批写成一个文件，按文件从旧到新上传，失败重试 retryCount 次，
 * 超过 keepDays 天或总大小超过 maxFileSize 的旧文件丢弃。文件读写和上传都在一个后台线程里排队。
 */
public class DaemonManager {

    private static final String TAG = "DaemonManager";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static DaemonManager sInstance;

    private final DaemonConfig config;
    private final File dir;
    private final List<String> buffer = new ArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set while one file is in flight, so a second flush cannot start a parallel upload of the
     * same oldest file.
     */
    private boolean uploading;

    private DaemonManager(DaemonConfig config) {
        this.config = config;
        this.dir = new File(config.context.getFilesDir(), "daemon");
    }

    public static synchronized void init(DaemonConfig config) {
        sInstance = new DaemonManager(config);
        if (config.enable) {
            // Cleaning first drops stale or excess files before the first upload picks the oldest
            // one.
            sInstance.executor.execute(sInstance::clean);
            sInstance.executor.execute(sInstance::uploadNext);
        }
    }

    /**
     * 记一条日志；满一批时落盘并上传
     */
    public static void record(String line) {
        DaemonManager manager = sInstance;
        if (manager == null || !manager.config.enable) {
            return;
        }
        synchronized (manager.buffer) {
            manager.buffer.add(line);
            // With batchSize 3, the first two lines only go into the buffer and the third triggers
            // a flush.
            if (manager.buffer.size() < manager.config.batchSize) {
                return;
            }
        }
        flush();
    }

    /**
     * 不足一批的也落盘，然后上传
     */
    public static void flush() {
        DaemonManager manager = sInstance;
        if (manager == null || !manager.config.enable) {
            return;
        }
        final List<String> batch;
        synchronized (manager.buffer) {
            // Copying and clearing under the lock hands this batch to the executor while new
            // records go into an empty buffer.
            batch = new ArrayList<>(manager.buffer);
            manager.buffer.clear();
        }
        manager.executor.execute(() -> {
            if (!batch.isEmpty()) {
                manager.write(batch);
            }
            manager.clean();
            manager.uploadNext();
        });
    }

    private void write(List<String> batch) {
        dir.mkdirs();
        // Milliseconds first make names sort by age, and the nanoTime suffix separates two files
        // written in the same millisecond.
        File file = new File(dir, System.currentTimeMillis() + "_" + System.nanoTime() + ".log");
        try (FileWriter writer = new FileWriter(file)) {
            for (String line : batch) {
                // Newlines inside a record become spaces, so each record reads back as exactly one
                // line.
                writer.write(line.replace('\n', ' '));
                writer.write('\n');
            }
        } catch (IOException e) {
            DebugLog.e(TAG, "write ", e.toString());
        }
    }

    /**
     * 文件名以写入时间开头，按名字排序即从旧到新
     */
    private File[] files() {
        File[] files = dir.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private void clean() {
        long now = System.currentTimeMillis();
        long total = 0;
        File[] files = files();
        for (File file : files) {
            // With keepDays 2, a file last modified more than 172,800,000 ms ago is deleted; the
            // files that survive add up into total.
            if (now - file.lastModified() > config.keepDays * DAY_MS) {
                file.delete();
            } else {
                total += file.length();
            }
        }
        // The second pass deletes from the oldest surviving file until total fits maxFileSize. The
        // exists check skips files already deleted in the first pass.
        for (File file : files) {
            if (total <= config.maxFileSize) {
                break;
            }
            if (file.exists()) {
                total -= file.length();
                file.delete();
            }
        }
    }

    private void uploadNext() {
        if (uploading || config.uploader == null) {
            return;
        }
        File[] files = files();
        if (files.length == 0) {
            return;
        }
        uploading = true;
        upload(files[0], read(files[0]), 0);
    }

    private void upload(File file, List<String> records, int attempt) {
        // The result is posted back to the executor, so retry, deletion and the next upload run on
        // the manager's thread whatever thread the uploader answers on.
        config.uploader.upload(records, success -> executor.execute(() -> {
            if (success) {
                file.delete();
            } else if (attempt < config.retryCount) {
                upload(file, records, attempt + 1);
                return;
            }
            // 失败且重试用完：文件留着，下次 flush 再传
            uploading = false;
            // After a success the next oldest file goes out at once. After a final failure the
            // chain stops until the next flush or init.
            if (success) {
                uploadNext();
            }
        }));
    }

    private List<String> read(File file) {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            DebugLog.e(TAG, "read ", e.toString());
        }
        return lines;
    }
}
